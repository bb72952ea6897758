/*
 * Declares the Retrofit endpoints the app calls on its shop backend's REST API. These cover
 * tokens, signup and login, dashboard and menus, catalogue and search, and cart and wishlist. They
 * also cover addresses and shipping estimates, coupons and gift cards, checkout and payment,
 * orders, reviews, OTP and account updates. Each method only describes a request: Retrofit builds
 * the implementation and returns a Call that the caller must execute or enqueue before anything is
 * sent. Several methods share one endpoint. They differ only in which parameters they send, or in
 * whether the response is typed as model lists, a raw JsonElement tree or an unparsed
 * ResponseBody.
 */
package com.dramerix.naheedpk.interfaces;

import com.google.gson.JsonElement;
import com.dramerix.naheedpk.models.AppMenu.Identifier;
import com.dramerix.naheedpk.models.Cart.CartDetail;
import com.dramerix.naheedpk.models.Checkout.State;
import com.dramerix.naheedpk.models.Dashboard.AllCategory;
import com.dramerix.naheedpk.models.Dashboard.Template;
import com.dramerix.naheedpk.models.Dashboard.TemplateDatum;
import com.dramerix.naheedpk.models.LandingPage.Page;
import com.dramerix.naheedpk.models.LoginApi;
import com.dramerix.naheedpk.models.MyAccount.MyAddress;
import com.dramerix.naheedpk.models.MyAddress.Area;
import com.dramerix.naheedpk.models.MyReviews.ReviewDetail;
import com.dramerix.naheedpk.models.Product.Product;
import com.dramerix.naheedpk.models.ProductDetail.ProductDetail;
import com.dramerix.naheedpk.models.Search.SearchResult;
import com.dramerix.naheedpk.models.Shipping.AddressUpdate;
import com.dramerix.naheedpk.models.Shipping.ShippmentMethod;
import com.dramerix.naheedpk.models.TrackOrder.Track;

import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/**
 * Paths without a leading slash resolve under the base URL's own path. Paths starting with a slash
 * resolve from the host root. The two styles reach the same server path only when the base URL has
 * no path of its own.
 */
public interface ApiInterface {


    /**
     * The LoginApi model goes as the request body, serialized by whatever converter the Retrofit
     * instance has. The token comes back typed as a plain String rather than a JSON model.
     */
    @POST("index.php/rest/V1/integration/admin/token")
    Call<String> token(@Body LoginApi loginApi);

    /**
     * Sends neither body nor parameters; the guest token also comes back as a String.
     */
    @POST("index.php/rest/V1/dramerix-customapi/guesttoken")
    Call<String> tokenFrontend();

    @POST("index.php/rest/V1/dramerix-customapi/signup")
    @Multipart
    Call<JsonElement> signup(@Part("email") RequestBody email, @Part("firstname") RequestBody firstname,
                             @Part("lastname") RequestBody lastname, @Part("gender") RequestBody gender,
                             @Part("phone") RequestBody phone, @Part("password") RequestBody password
                             );

    /**
     * Only two multipart parts are sent, and the identifier goes in the part named email_phone.
     */
    @POST("index.php/rest/V1/dramerix-customapi/login")
    @Multipart
    Call<JsonElement> login(@Part("email_phone") RequestBody email_phone, @Part("password") RequestBody password);

    @GET("index.php/rest/V1/dramerix-customapi/appdashboard")
    Call<List<Template>> appDashboard();

    @GET("index.php/rest/V1/dramerix-customapi/getappmenu")
    Call<JsonElement> getappMenu();

    /**
     * The identifier query picks the static page, and the body parses as a list of Identifier
     * models.
     */
    @GET("index.php/rest/V1/dramerix-customapi/static/page")
    Call<List<Identifier>> page(@Query("identifier") String identifier);

    /**
     * Every map entry becomes a query parameter rather than body content, and an empty map sends
     * none. Retrofit rejects a null map, key or value with an exception when the call is built.
     */
    @POST("index.php/rest/V1/carts/mine/shipping-information")
    Call<JsonElement> shippinginformation(@QueryMap Map<String, String> params);

    /**
     * The int is written as the points query value, so 150 becomes points=150.
     */
    @POST("index.php/rest/V1/loyaltypoints/apply")
    Call<JsonElement> applyLoyalty(@Query("points") int point);

    /**
     * This sync call and loyaltyNsmSync below hit different paths and take no parameters.
     */
    @GET("index.php/rest/V1/dramerix-customapi/loyalty/sync")
    Call<JsonElement> loyaltyDramerixSync();

    @GET("index.php/rest/V1/loyaltypoints/sync")
    Call<JsonElement> loyaltyNsmSync();



    /**
     * The leading slash makes this resolve from the host root, as do the other slash-prefixed
     * paths below.
     */
    @GET("/index.php/rest/V1/dramerix-customapi/loyalty/get")
    Call<JsonElement> getLoyalty();



    @GET("/index.php/rest/V1/dramerix-customapi/getallappcategories")
    Call<List<AllCategory>> getallCategories();





    @POST("index.php/rest/V1/dramerix-customapi/cartview")
    Call<List<CartDetail>> cartDetails();

    /**
     * Overloads of one endpoint: this form adds parent_id, while the next omits the query
     * entirely.
     */
    @GET("index.php/rest/V1/dramerix-customapi/categories")
    Call<JsonElement> category(@Query("parent_id") int parentId);

    @GET("index.php/rest/V1/dramerix-customapi/categories")
    Call<JsonElement> category();

    @GET("index.php/rest/V1/dramerix-customapi/product")
    Call<List<ProductDetail>> productDetail(@Query("id") String productid);

    /**
     * Fixed-parameter form of productlist. productDynamic, productFilter and productFilterApply
     * hit the same path with a free map. productFilter keeps the raw ResponseBody for callers that
     * parse it themselves.
     */
    @GET("index.php/rest/V1/dramerix-customapi/productlist")
    Call<List<Product>> product(@Query("category_id") int category_id, @Query("page") int page, @Query("sort_by") String sortby);

    @GET("index.php/rest/V1/dramerix-customapi/productlist")
    Call<List<Product>> productDynamic(@QueryMap Map<String, String> params);

    @GET("index.php/rest/V1/dramerix-customapi/productlist")
    Call<ResponseBody> productFilter(@QueryMap Map<String, String> params);

    /**
     * The search path is declared twice: a map-driven form parsed to Product lists, and a q/page
     * form that returns the raw body.
     */
    @GET("index.php/rest/V1/dramerix-customapi/search")
    Call<List<Product>> dynamicSearchDetails(@QueryMap Map<String, String> params);

    @GET("index.php/rest/V1/dramerix-customapi/search")
    Call<ResponseBody> searchDetails(@Query("q") String searchKey, @Query("page") int page);

    /**
     * Manufacturer list twice: this form returns the raw body, and the next parses the same
     * request into Product models.
     */
    @GET("index.php/rest/V1/dramerix-customapi/manufacturer/list")
    Call<ResponseBody> manufacturerFilter(@QueryMap Map<String, String> params);

    @GET("index.php/rest/V1/dramerix-customapi/manufacturer/list")
    Call<List<Product>> manufacturer(@QueryMap Map<String, String> params);

    @GET("index.php/rest/V1/dramerix-customapi/productlist")
    Call<List<Product>> productFilterApply(@QueryMap Map<String, String> params);

    /**
     * The same states endpoint is read as raw JSON here and as a State list below.
     */
    @GET("index.php/rest/V1/dramerix-customapi/customshipmentstates")
    Call<JsonElement> customshipmentstates();

    @GET("index.php/rest/V1/dramerix-customapi/customshipmentstates")
    Call<List<State>> states();


    /**
     * This path has no index.php/rest prefix, so it resolves to a different route under the base
     * URL. The reply maps to a single SearchResult.
     */
    @GET("searchautocomplete/ajax/suggest")
    Call<SearchResult> searchResult(@Query("q") String q);

    /**
     * Like addCart below, all item data goes in the query string built from the map, with no
     * request body.
     */
    @POST("index.php/rest/V1/dramerix-customapi/subtractfromcart")
    Call<JsonElement> removeCart(@QueryMap Map<String, String> params);

    @POST("index.php/rest/V1/carts/mine/items")
    Call<JsonElement> addCart(@QueryMap Map<String, String> params);

    /**
     * encoded = true inserts the value unescaped, so a relative path such as media/a/b.jpg keeps
     * its slashes instead of becoming one percent-escaped segment. The next three methods have
     * exactly the same shape.
     */
    @GET("{image}")
    Call<ResponseBody> images(@Path(value = "image", encoded = true) String image);

    @GET("{url}")
    Call<ResponseBody> productImages(@Path(value = "url", encoded = true) String url);
    @GET("{url}")
    Call<ResponseBody> downloadImages(@Path(value = "url", encoded = true) String url);

    @GET("{url}")
    Call<ResponseBody> categoryImages(@Path(value = "url", encoded = true) String url);

    /**
     * customer_id travels as a multipart part, so callers wrap it in a RequestBody.
     */
    @POST("index.php/rest/V1/dramerix-customapi/cartsummarycount")
    @Multipart
    Call<JsonElement> viewCart(@Part("customer_id") RequestBody customerId);

    /**
     * The page query selects which batch of grid data comes back as TemplateDatum models.
     */
    @GET("rest/V1/dramerix-customapi/dashboardgrids")
    Call<List<TemplateDatum>> dashboardgrids(@Query("page") int page);

    @GET("/index.php/rest/V1/dramerix-customapi/account/mine")
    Call<JsonElement> accountInformation();

    @GET("/index.php/rest/V1/dramerix-customapi/account/dashboard/mine")
    Call<JsonElement> mine();

    @GET("index.php/rest/V1/customers/me")
    Call<JsonElement> cusomtersAddress();

    /**
     * The same address-book endpoint is read as raw JSON here and as a MyAddress list in the next
     * method.
     */
    @GET("index.php/rest/V1/dramerix-customapi/addressbook/mine")
    Call<JsonElement> addressBook();

    @GET("index.php/rest/V1/dramerix-customapi/addressbook/mine")
    Call<List<MyAddress>> addressbook();

    /**
     * The body parses directly as a list of plain city name strings.
     */
    @GET("index.php/rest/V1/dramerix-customapi/customshipmentcities")
    Call<List<String>> customshipmentcities();

    @GET("/index.php/rest/V1/dramerix-customapi/customshipmentareas")
    Call<List<Area>> customshipmentAreas();

    /**
     * Four methods POST to the orders path and differ only in the query they send: id, orderId,
     * page, or id again. The last uses a path without the leading slash, so it resolves under the
     * base URL path instead of the host root.
     */
    @POST("/index.php/rest/V1/dramerix-customapi/orders/mine")
    Call<JsonElement> orderSuccess(@Query("id") String id);

    @POST("/index.php/rest/V1/dramerix-customapi/orders/mine")
    Call<JsonElement> myOrderById(@Query("orderId") String orderId);

    @POST("/index.php/rest/V1/dramerix-customapi/orders/mine")
    Call<JsonElement> orders(@Query("page") int page);

    @POST("index.php/rest/V1/dramerix-customapi/orders/mine")
    Call<JsonElement> orders(@Query("id") String id);

    @GET("/index.php/rest/V1/dramerix-customapi/order/mine/track")
    Call<List<Track>> track(@Query("orderId") String orderId);

    /**
     * Bracketed query names such as orderComment[comment] are sent as literal keys. The checkout
     * methods below use the same naming to spell out nested fields.
     */
    @PUT("index.php/rest/default/V1/carts/mine/set-order-comment")
    Call<String> setorderComment(@Query("orderComment[comment]") String comment);

    /**
     * paymentInformation is overloaded across verbs. This GET form takes an app flag. The POST
     * form sends the payment method plus billing address fields, with the two street lines at
     * indexes 0 and 1.
     */
    @GET("index.php/rest/default/V1/carts/mine/payment-information")
    Call<JsonElement> paymentInformation(@Query("app") String app);

    @GET("index.php/rest/V1/carts/mine/payment-methods")
    Call<JsonElement> paymentmethods();


    @POST("/index.php/rest/V1/carts/mine/payment-information")
    Call<JsonElement> paymentInformation(@Query("paymentMethod[method]") String method, @Query("billing_address[region_id]") String region_id, @Query("billing_address[region]") String region,
                                         @Query("billing_address[country_id]") String country_id, @Query("billing_address[street][0]") String address, @Query("billing_address[street][1]") String address2,
                                         @Query("billing_address[firstname]") String firstname, @Query("billing_address[lastname]") String lastname, @Query("billing_address[email]") String email, @Query("billing_address[telephone]") String phone,
                                         @Query("billing_address[city]") String city);


    /**
     * reviews fetches a page of the list. reviewDetail hits the same path with an id and parses
     * ReviewDetail models.
     */
    @GET("/index.php/rest/V1/dramerix-customapi/reviews/mine")
    Call<JsonElement> reviews(@Query("page") int page);

    @GET("/index.php/rest/V1/dramerix-customapi/reviews/mine")
    Call<List<ReviewDetail>> reviewDetail(@Query("id") String id);

    /**
     * encoded is not set, so the gift card code is percent-escaped into the path, and a code
     * containing a slash stays within one segment.
     */
    @GET("/rest/default/V1/carts/mine/checkGiftCard/{value}")
    Call<JsonElement> checkGiftCard(@Path("value") String giftCard);

    /**
     * PUT applies a coupon named in the path. The DELETE below carries no code and its path ends
     * in a slash.
     */
    @PUT("/rest/default/V1/carts/mine/coupons/{value}")
    Call<JsonElement> coupons(@Path("value") String couponCode);

    @DELETE("/rest/default/V1/carts/mine/coupons/")
    Call<JsonElement> deleteCoupon();

    @DELETE("/rest/default/V1/carts/mine/giftCards/{value}")
    Call<JsonElement> deletegiftCards(@Path("value") String giftCard);

    /**
     * The empty brackets form an array-style key, and each call adds one card.
     */
    @POST("/rest/default/V1/carts/mine/giftCards")
    Call<JsonElement> giftCards(@Query("giftCardAccountData[gift_cards][]") String giftCard);

    @GET("/index.php/rest/V1/dramerix-customapi/manufacturer/page")
    Call<JsonElement> manufactureLanding(@Query("manufacturer") String id);

    @GET("/index.php/rest/V1/dramerix-customapi/landing/page")
    Call<List<Page>> landingPage(@Query("id") String id);

    @POST("/rest/default/V1/carts/mine/totals-information")
    Call<JsonElement> totalsInformation(@Query("addressInformation[shipping_carrier_code]") String shipping_carrier_code, @Query("addressInformation[shipping_method_code]") String shipping_method_code,
                                        @Query("addressInformation[address][countryId]") String countryId,@Query("addressInformation[address][regionId]") String regionId,
                                        @Query("addressInformation[address][region]") String region,@Query("addressInformation[address][postcode]") String post_code,
                                        @Query("addressInformation[address][extension_attributes][advanced_conditions][billing_address_country]") String billingAddress,
                                        @Query("addressInformation[address][extension_attributes][advanced_conditions][city]") String city,
                                        @Query("addressInformation[address][extension_attributes][advanced_conditions][payment_method]") String payment_method,
                                        @Query("addressInformation[address][extension_attributes][advanced_conditions][shipping_address_line][0]") String extension_attributes0,
                                        @Query("addressInformation[address][extension_attributes][advanced_conditions][shipping_address_line][1]") String extension_attributes1
                                        );

    /**
     * Estimates from a saved address, sending its id as a multipart part.
     */
    @Multipart
    @POST("index.php/rest/V1/carts/mine/estimate-shipping-methods-by-address-id")
    Call<List<ShippmentMethod>> estimateshippingmethodsbyaddressid(@Part("addressId") RequestBody addressId);

    /**
     * Same endpoint as estimateshippingmethods1 below: this form sends the four address fields as
     * multipart parts, and that one sends them as query parameters.
     */
    @Multipart
    @POST("index.php/rest/V1/carts/mine/estimate-shipping-methods")
    Call<List<ShippmentMethod>> estimateshippingmethods(@Part("address[city]") RequestBody city,@Part("address[street][0]") RequestBody street1,
                                                        @Part("address[street][1]") RequestBody street2,@Part("address[country_id]") RequestBody country_id);

    @POST("index.php/rest/V1/carts/mine/estimate-shipping-methods")
    Call<List<ShippmentMethod>> estimateshippingmethods1(@Query("address[city]") String city,@Query("address[street][0]") String street1,
                                                         @Query("address[street][1]") String street2,@Query("address[country_id]") String country_id);


    /**
     * addnewaddress is overloaded. This form sends the ten fields as query parameters, and the
     * next sends them as multipart parts. Both send the default billing and shipping flags as
     * strings.
     */
    @POST("index.php/rest/V1/dramerix-customapi/addnewaddress")
    Call<JsonElement> addnewaddress(@Query("firstname") String firstname,@Query("lastname") String lastname,@Query("region_id") String region_id,
                                    @Query("street_1") String street_1,
                                    @Query("street_2") String street_2,@Query("telephone") String telephone,
                                    @Query("city") String city,@Query("area") String area,@Query("is_default_billing") String is_default_billing,@Query("is_default_shipping") String is_default_shipping
                                    );

    @POST("index.php/rest/V1/dramerix-customapi/addnewaddress")
    @Multipart
    Call<JsonElement> addnewaddress(@Part("firstname") RequestBody firstname,@Part("lastname") RequestBody  lastname,@Part("region_id") RequestBody  region_id,
                                    @Part("street_1") RequestBody  street_1,
                                    @Part("street_2") RequestBody street_2,@Part("telephone") RequestBody telephone,
                                    @Part("city") RequestBody  city,@Part("area") RequestBody  area,@Part("is_default_billing") RequestBody  is_default_billing,@Part("is_default_shipping") RequestBody  is_default_shipping
                                    );


    /**
     * Two updateaddress overloads. Only this one sends address_id, and the second omits it.
     */
    @POST("index.php/rest/V1/dramerix-customapi/updateaddress")
    @Multipart
    Call<List<AddressUpdate>> updateaddress(@Part("firstname") RequestBody firstname,@Part("lastname") RequestBody  lastname,@Part("region_id") RequestBody  region_id,
                                            @Part("street_1") RequestBody  street_1,
                                            @Part("street_2") RequestBody street_2,@Part("address_id") RequestBody addressId,
                                            @Part("telephone") RequestBody  telephone,@Part("city") RequestBody  city,@Part("area") RequestBody  area
    );

    @POST("index.php/rest/V1/dramerix-customapi/updateaddress")
    @Multipart
    Call<List<AddressUpdate>> updateaddress(@Part("firstname") RequestBody firstname,@Part("lastname") RequestBody  lastname,@Part("region_id") RequestBody  region_id,
                                            @Part("street_1") RequestBody  street_1,
                                            @Part("street_2") RequestBody street_2,
                                            @Part("telephone") RequestBody  telephone,@Part("city") RequestBody  city,@Part("area") RequestBody  area
    );

    /**
     * POST with no body to carts/mine, with the reply read as raw JSON.
     */
    @POST("index.php/rest/V1/carts/mine")
    Call<JsonElement> quoteId();

    /**
     * reorderById and reorderById2 share a path but name the order parameter orderId and id
     * respectively.
     */
    @POST("/index.php/rest/V1/dramerix-customapi/customer/reorder")
    Call<JsonElement> reorderById(@Query("orderId") String orderId);

    @POST("/index.php/rest/V1/dramerix-customapi/get_payment_params")
    Call<JsonElement> getPaymentParams(@Query("id") String id);

    @POST("/index.php/rest/V1/dramerix-customapi/customer/reorder")
    Call<JsonElement> reorderById2(@Query("id") String id);

    @POST("/index.php/rest/V1/dramerix-customapi/order/source")
    Call<JsonElement> source(@Query("id") String id, @Query("source") String source);

    @FormUrlEncoded
    @POST("/index.php/rest/V1/dramerix-customapi/reset/password")
    Call<JsonElement> updatePassword(@Query("phone") String phone, @Field("otp") String otp,@Field("password") String password);

    @POST("/index.php/rest/V1/dramerix-customapi/review/add")
    Call<JsonElement> review(@Query("product_id") String productId, @Query("rating") int rating, @Query("name") String name,@Query("summary") String summary, @Query("review") String message);

    @GET("/index.php/rest/V1/dramerix-customapi/wishlist/mine/add")
    Call<JsonElement> addWishlist(@Query("product_id") String productId);

    @GET("/index.php/rest/V1/dramerix-customapi/wishlist/mine/remove")
    Call<JsonElement> removeWishlist(@Query("product_id") String productId);

    @GET("/index.php/rest/V1/dramerix-customapi/wishlist/mine")
    Call<JsonElement> viewWishlist();

    @FormUrlEncoded
    @POST("/index.php/rest/V1/dramerix-customapi/account/mine/update")
    Call<JsonElement> updateaccountEmail(@Query("firstname") String firstname, @Query("lastname") String lastname, @Query("gender") String gender, @Query("email") String email, @Field("current_password") String current_password);

    @FormUrlEncoded
    @POST("/index.php/rest/V1/dramerix-customapi/account/mine/update")
    Call<JsonElement> updateaccountPhone(@Query("firstname") String firstname, @Query("lastname") String lastname, @Query("gender") String gender, @Query("phone") String phone, @Field("current_password") String current_password);

    @FormUrlEncoded
    @POST("/index.php/rest/V1/dramerix-customapi/account/mine/update")
    Call<JsonElement> updateaccountPassword(@Query("firstname") String firstname, @Query("lastname") String lastname, @Query("gender") String gender, @Field("password") String password, @Field("confirm_password") String confirm_password, @Field("current_password") String current_password);


    @POST("/index.php/rest/V1/dramerix-customapi/account/mine/update")
    Call<JsonElement> updateaccountInformation(@Query("firstname") String firstname, @Query("lastname") String lastname, @Query("gender") String gender);

    @FormUrlEncoded
    @POST("/index.php/rest/V1/dramerix-customapi/account/mine/update")
    Call<JsonElement> updateaccountAll(@Query("firstname") String firstname, @Query("lastname") String lastname, @Query("gender") String gender, @Field("password") String password, @Field("confirm_password") String confirm_password, @Field("current_password") String current_password,
                                       @Query("email") String email, @Query("phone") String phone);

    /**
     * sendotp receives phone, type and resend, all as query strings.
     */
    @POST("/index.php/rest/V1/dramerix-customapi/sendotp")
    Call<JsonElement> forgotPassword(@Query("phone") String phone,@Query("type") String type,@Query("resend") String resend);

    /**
     * As in updatePassword, password and otp travel in the form body while phone and type stay in
     * the query.
     */
    @FormUrlEncoded
    @POST("/index.php/rest/V1/dramerix-customapi/verifyotp")
    Call<JsonElement> verifyOTP(@Query("phone") String phone, @Field("password") String password, @Field("otp") String otp,@Query("type") String type);




}
