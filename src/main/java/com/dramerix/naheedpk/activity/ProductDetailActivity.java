/*
 * Shows one product fetched by the id in the launching intent and lets a logged-in customer add it
 * to the cart, change its quantity, buy it, wishlist it, share it and review it. onCreate first
 * disables the bottom buttons, syncs them with the locally stored cart, wires every listener and
 * then requests the product detail; the detail callback fills the views, seeds the shared form map
 * with the sku and a quantity of 1, and enables the buttons. The add, plus and minus handlers all
 * post that same map, adding the session quote_id first. When the server rejects the saved
 * quote_id, they fetch a new one and replay their own click. onResume and onRestart keep the
 * counter and badge in step with changes made on other screens through public static flags, a
 * local broadcast receiver and the stored cart.
 */
package com.dramerix.naheedpk.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.BulletSpan;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.DialogFragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsConstants;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.dramerix.naheedpk.BaseActivity;
import com.dramerix.naheedpk.MyApp;
import com.dramerix.naheedpk.R;
import com.dramerix.naheedpk.adapter.CarouselPagerAdapter;
import com.dramerix.naheedpk.adapter.ProductInfoAdapter;
import com.dramerix.naheedpk.adapter.ReviewAdapter;
import com.dramerix.naheedpk.client.ApiClient;
import com.dramerix.naheedpk.dialog.MyReviewFragment;
import com.dramerix.naheedpk.helper.Constants;
import com.dramerix.naheedpk.helper.Utils;
import com.dramerix.naheedpk.interfaces.CounterInterface;
import com.dramerix.naheedpk.models.Cart.CartDetail;
import com.dramerix.naheedpk.models.Cart.Item;
import com.dramerix.naheedpk.models.ProductDetail.BreadCrumb;
import com.dramerix.naheedpk.models.ProductDetail.ConfigCombination;
import com.dramerix.naheedpk.models.ProductDetail.ProductDetail;
import com.dramerix.naheedpk.views.MyFlowLayout;
import com.dramerix.naheedpk.views.MyToast;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Of the clicks in this screen, only the inline review form's submit button is routed through this
 * class's onClick. Every other listener is an anonymous class created in onCreate.
 */
public class ProductDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Public static flags read in onResume when isRefreshed is set: isAddCart replays the Add to
     * Cart click and also stops that handler from showing myProgress, and isLogout puts the Add to
     * Cart button back in place of the counter. isLogin is set when a logged-out user taps the
     * wishlist and is sent to login.
     */
    public static boolean isRefreshed, isAddCart, isLogin, isLogout;
    private RecyclerView recycler_reviews;
    private ViewPager viewPager;
    /**
     * Multipart bodies: requestqty always holds "1" and is built in initViews, and requestsku is
     * rebuilt from the sku each time product detail arrives.
     */
    private RequestBody requestqty,requestsku;
    private ImageView image_wishlist, image_facebook, image_twitter, image_whatsapp;
    private TextView txt_brand,txt_cut_price,txtDiscount, textHere, txt_product_description_heading, txt_customer_rating, txt_product_name, txt_price, txt_rating, txt_product_description, btn_add_review, txt_customer_reviews, txt_name, txt_attribute;
    TextView txt_product_highlight_heading;
    private RelativeLayout relativeViewPager, relativeProductDescription, relativeProductReviews;
    private LinearLayout relativeProductInformation,linearSize, linearReviews, linear_view_highlight;
    private RelativeLayout linearRating;
    private ScrollView scrollView;
    private ImageView imageView_karachi;
    private LinearLayout linear_bullet;
    private Button btn_add_cart, btn_buy_now;
    private View separator4, separator6, separatorSize;
    private RatingBar ratingBar, ratingProductBar;
    private MyFlowLayout flw1;
    private ListView list_product_info;
    CounterInterface counterInterface;
    ShareDialog shareDialog;
    /**
     * One dot per gallery page, built only when the carousel has more than one page; the page
     * listener marks only the current page's dot as selected.
     */
    private ImageView[] imageView;
    private EditText edt_nick, edt_summary, edt_review;
    private Button btn_submit, btn_plus, btn_minus;
    private Spinner spinner_size;
    /**
     * Rebuilt from the session on every onResume while a customer_id is stored, so they follow a
     * login that happened on another screen.
     */
    private RequestBody requestquoteid,requestcustomerid;
    private LinearLayout linear_qty, linear_bottom;
    private TextView txt_qty;
    /**
     * title starts empty, takes the intent's productName and is then replaced by the fetched name.
     * sku and productUrl stay null until the detail response sets them, and productUrl is what the
     * share buttons send.
     */
    private String title="",productId, sku, token,productUrl;
    /**
     * Regular price as an int from Utils.getIntCurrency, or 0 when that throws; it is sent as the
     * value of both add-to-cart analytics events.
     */
    private int price=0;
    private ProgressBar progressBar,btn_progressBar, btn_count_progressBar;
    private BroadcastReceiver mMessageReceiver;
    private Intent intent;
    private TableLayout tableInventory;
    private RelativeLayout relativeProductHighlight;
    private Vibrator vibrator;
    /**
     * Set by Buy Now. The next successful add or plus clears it and opens the cart screen.
     */
    private boolean isBuyPressed = false;
    private Button btn_view_cart;
    private TextView textviewBreadCrumbs;
    private CarouselPagerAdapter carouselPagerAdapter;
    private ImageView imagePlaceHolder;
    private TextView txt_size;
    /**
     * Index of the chosen size in the in-stock list built when the dialog opens, with -1 meaning
     * none; reopening the dialog pre-checks the radio button whose id equals it.
     */
    private int selectedIndex = -1;
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Form fields for the addCart and removeCart calls. Product detail sets cartItem[sku] and
     * cartItem[qty]="1", each request first writes cartItem[quote_id], and picking a size adds the
     * option id and value. Because qty is always "1", each plus adds exactly one unit.
     */
    Map<String, String> map = new HashMap<>();
    /**
     * Half the screen width in pixels, set in onCreate and applied to the View Cart button each
     * time replaceButton runs.
     */
    int btn_buy_width = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When Utils.checkIfGuest returns true, onCreate stops here, before any layout is set or
        // any listener is wired.
        if (Utils.checkIfGuest(this))
            return;

        // Runs before initViews, which builds the ShareDialog that the Facebook button uses.
        FacebookSdk.sdkInitialize(this);
        setContentView(R.layout.activity_product_detail);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        // Binds every view field. All the code below reads these fields, so this call has to come
        // first.
        initViews();

        // half the screen width, used for the View Cart button
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        // For example, a screen 1080 px wide gives a View Cart width of 540 px.
        btn_buy_width = displaymetrics.widthPixels / 2;

        // The bottom buttons and the counter stay disabled until product detail arrives; the
        // detail callback enables each child again. Until then a tap cannot post a map that has no
        // sku yet.
        for (int i = 0; i < linear_bottom.getChildCount(); i++) {
            View child = linear_bottom.getChildAt(i);
            child.setEnabled(false);
        }
        for (int i = 0; i < linear_qty.getChildCount(); i++) {
            View child = linear_qty.getChildAt(i);
            child.setEnabled(false);
        }

        // The intent extras are read only after the views are bound; the cart sync and every
        // request below use productId as it is set here.
        intent = getIntent();
        if (intent != null) {
            productId = intent.getStringExtra("productId");
            title = intent.getStringExtra("productName");
        }
        // Built now with the intent's product name so the bar has a title while loading; the
        // detail callback rebuilds it with the fetched name.
        createToolbar();

        linear_bullet.requestFocus();
        // Opens MyReviewFragment under the tag "MyReview", passing it the product id and the
        // current title.
        btn_add_review.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogFragment dialogFragment = new MyReviewFragment();
                Bundle bundle = new Bundle();
                bundle.putString("productId", productId);
                bundle.putString("productName", title);
                dialogFragment.setArguments(bundle);
                dialogFragment.show(getSupportFragmentManager(), "MyReview");
            }
        });
        Typeface tfBold = ResourcesCompat.getFont(this, R.font.proximanova_bold);
        txt_brand.setTypeface(tfBold);

        Typeface tf = ResourcesCompat.getFont(this, R.font.proximanova_regular);
        txt_product_name.setTypeface(tf);

        // With FOCUS_BEFORE_DESCENDANTS the ScrollView takes focus ahead of its children, such as
        // the review form's EditText fields.
        scrollView.setFocusableInTouchMode(true);
        scrollView.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);

        // Syncs the buttons with the locally stored cart. A cart item with this productId enables
        // both buttons and shows its quantity; the counter only replaces the button when the item
        // has no options. replaceButton runs for each item up to the first match. productId must
        // have come from the launching intent.
        if (Utils.restoreSession(ProductDetailActivity.this).containsKey("customer_id")) {
            List<CartDetail> cartDetails = Utils.restoreCart(ProductDetailActivity.this);
            if (cartDetails != null) {
                boolean inCart = false;
                for (CartDetail detail : cartDetails) {
                    // A stored cart entry that has a non-empty error shows that error in a toast
                    // and is skipped; the others are searched for this product.
                    if (TextUtils.isEmpty(detail.getError())) {
                        for (Item item : detail.getItems()) {
                            if (productId.equalsIgnoreCase(item.getProductId())) {
                                btn_add_cart.setEnabled(true);
                                btn_buy_now.setEnabled(true);

                                if (item.getItemOptions().size() == 0) {
                                    btn_add_cart.setVisibility(View.GONE);
                                    linear_qty.setVisibility(View.VISIBLE);
                                }

                                txt_qty.setText(item.getQty().toString());
                                inCart = true;
                                replaceButton(true);
                            } else if (!inCart) {
                                replaceButton(false);
                            }
                        }
                    } else
                        MyToast.makeText(ProductDetailActivity.this, "Error: " + detail.getError(), Toast.LENGTH_SHORT, MyToast.Type.ERROR).show();
                }
            }
        }
        // Opens the cart screen. This button slides in and out through replaceButton as the
        // quantity counter moves between zero and a positive count.
        btn_view_cart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(view.getContext(), CartDetailActivity.class);
                startActivity(intent);
            }
        });
        btn_add_cart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {

                if (Utils.checkIfGuest(ProductDetailActivity.this))
                    return;

                // myProgress is shown only for a user's own tap; the click that onResume replays
                // while isAddCart is set leaves it hidden.
                if (!isAddCart)
                    myProgress.setVisibility(View.VISIBLE);

                if (Utils.restoreSession(getApplicationContext()).containsKey("customer_id")) {

                    boolean apply = false;
                    // Three cases. If the size row is shown and no size is chosen, the view
                    // scrolls toward the price, "Check Size" is shown and no request is sent. If a
                    // size is chosen, the request goes out and the button stays as it is. If there
                    // is no size row, the badge and button are swapped for a button spinner before
                    // the request.
                    if (linearSize.getVisibility()==View.VISIBLE) {
                        if (TextUtils.isEmpty(txt_size.getText().toString())) {
                            // Asks the parent chain to bring txt_price into view, which scrolls
                            // the page back up to the price and the size row.
                            txt_size.getParent().requestChildFocus(txt_price,txt_price);
                            Utils.showError(view.getContext(), "Check Size", Gravity.TOP);
                            btn_add_cart.setEnabled(true);
                        }else
                            apply = true;
                    }else if (linearSize.getVisibility()==View.GONE){

                        textCartItemCount.setVisibility(View.GONE);
                        btn_add_cart.setVisibility(View.GONE);
                        btn_progressBar.setVisibility(View.VISIBLE);
                        btn_add_cart.setEnabled(false);
                        apply = true;
                    }


                    if (apply) {

                        // The quote_id is read from the session at click time, not cached, because
                        // the retry path below may have replaced it just before replaying this
                        // click.
                        map.put("cartItem[quote_id]", Utils.restoreSession(ProductDetailActivity.this).get("quote_id").toString());
                        ApiClient.getInstance().addCart(map).enqueue(new Callback<JsonElement>() {
                            @Override
                            public void onResponse(@NonNull Call<JsonElement> call,
                                                   @NonNull Response<JsonElement> response) {

                                // A successful response whose body is a JSON array carries a
                                // status object whose "error" string decides the next step; any
                                // other body shape is treated as a successful add.
                                if (response.isSuccessful()) {

                                    JsonParser parser = new JsonParser();
                                    JsonElement jsonElement = response.body();
                                    if (jsonElement.isJsonArray()) {
                                        btn_add_cart.setEnabled(true);
                                        // Only the first element of the array is read.
                                        JsonObject jsonObject = parser.parse(jsonElement.toString()).getAsJsonArray().get(0).getAsJsonObject();
                                        String error = jsonObject.get("error").getAsString();


                                        // An error equal to "no such entity with cartId = " plus
                                        // the stored quote_id means the saved quote_id is no
                                        // longer accepted. A new quote id is fetched and saved,
                                        // then the click is replayed so the request goes out again
                                        // with it. If that fetch fails, nothing is retried; the
                                        // button is restored and the error shown.
                                        if (error.equalsIgnoreCase("no such entity with cartId = " + Utils.restoreSession(ProductDetailActivity.this).get("quote_id").toString())) {
                                            ApiClient.getInstance().quoteId().enqueue(new Callback<JsonElement>() {
                                                @Override
                                                public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                                                    if (response.isSuccessful()) {
                                                        Utils.saveSession("quote_id", response.body().getAsString(), ProductDetailActivity.this);
                                                        btn_add_cart.performClick();
                                                    }
                                                }

                                                @Override
                                                public void onFailure(Call<JsonElement> call, Throwable t) {
                                                    t.printStackTrace();
                                                    textCartItemCount.setVisibility(View.VISIBLE);
                                                    myProgress.setVisibility(View.GONE);
                                                    btn_add_cart.setVisibility(View.VISIBLE);
                                                    btn_progressBar.setVisibility(View.GONE);
                                                    MyToast.makeText(ProductDetailActivity.this, "Error: " + t.getMessage(), Toast.LENGTH_SHORT, MyToast.Type.ERROR).show();
                                                }
                                            });
                                        } else {

                                            textCartItemCount.setVisibility(View.VISIBLE);
                                            myProgress.setVisibility(View.GONE);
                                            btn_add_cart.setVisibility(View.VISIBLE);
                                            btn_progressBar.setVisibility(View.GONE);
                                        }
                                    } else {
                                        // The counter is hidden only on a first add. For an item
                                        // without sizes the button is swapped for the counter at
                                        // 1. Setting the text to "1" fires the quantity watcher,
                                        // which slides View Cart in. An item with sizes keeps its
                                        // button and shows a toast, so each later press adds
                                        // another unit.
                                        if (linear_qty.getVisibility() == View.GONE) {

                                            if (linearSize.getVisibility() == View.GONE){
                                                linear_qty.post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        btn_progressBar.setVisibility(View.GONE);
                                                        btn_add_cart.setVisibility(View.GONE);
                                                        linear_qty.setVisibility(View.VISIBLE);
                                                        txt_qty.setText("1");
                                                    }
                                                });

                                            }else
                                                MyToast.makeText(view.getContext(), "Successfully added to cart.", Toast.LENGTH_SHORT, MyToast.Type.SUCCESS).show();

                                            // One-shot 200 ms buzz; VibrationEffect exists only
                                            // from API 26, so older devices use the plain duration
                                            // call.
                                            if (Build.VERSION.SDK_INT >=  Build.VERSION_CODES.O) {
                                                vibrator.vibrate(VibrationEffect.createOneShot(200, VibrationEffect.DEFAULT_AMPLITUDE));
                                            } else {
                                                vibrator.vibrate(200);
                                            }

                                            // Completes a Buy Now press: the cart opens once, and
                                            // the flag is cleared first so a later plain add does
                                            // not open it again.
                                            if (isBuyPressed) {
                                                isBuyPressed = false;
                                                intent = new Intent(getApplicationContext(), CartDetailActivity.class);
                                                startActivity(intent);
                                            }

                                            fetchSummary(true);
                                        }
                                    }

                                    // Analytics run for every 2xx response, whatever branch above
                                    // was taken, always with quantity 1 and the regular price. For
                                    // a sku "ABC", fb_content is [{"id": "ABC", "quantity": 1}].
                                    Bundle fbBundle = new Bundle();
                                    fbBundle.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, Constants.EVENT_PARAM_VALUE_PRODUCT);
                                    fbBundle.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, map.get("cartItem[sku]"));
                                    fbBundle.putString(Constants.EVENT_PARAM_CONTENT_NAME, title);
                                    fbBundle.putString("fb_content", "[{\"id\": \"" + map.get("cartItem[sku]") + "\", \"quantity\": 1}]");
                                    fbBundle.putString(Constants.EVENT_PARAM_VALUE, price + "");
                                    fbBundle.putString(AppEventsConstants.EVENT_PARAM_CURRENCY, Constants.EVENT_PARAM_VALUE_CURRENCY);
                                    Utils.logFbEvent(AppEventsConstants.EVENT_NAME_ADDED_TO_CART, price, fbBundle);

                                    // The same add is logged to Firebase as ADD_TO_CART: currency
                                    // and price on the event bundle, with an ITEMS list holding
                                    // one bundle for the sku and title at quantity 1.
                                    Bundle bundle_firebase = new Bundle();
                                    bundle_firebase.putString(FirebaseAnalytics.Param.CURRENCY, Constants.EVENT_PARAM_VALUE_CURRENCY);
                                    bundle_firebase.putInt(FirebaseAnalytics.Param.VALUE, price);


                                    ArrayList<Bundle> bundles = new ArrayList<>();
                                    Bundle items = new Bundle();
                                    items.putString(FirebaseAnalytics.Param.ITEM_ID, map.get("cartItem[sku]"));
                                    items.putString(FirebaseAnalytics.Param.ITEM_NAME, title);
                                    items.putLong(FirebaseAnalytics.Param.QUANTITY, 1);

                                    bundles.add(items);

                                    bundle_firebase.putParcelableArrayList(FirebaseAnalytics.Param.ITEMS, bundles);

                                    mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.ADD_TO_CART, bundle_firebase);

                                } else {
                                    // A non-2xx response or a network failure reloads the screen
                                    // through Utils.refreshActivity.
                                    Utils.refreshActivity(ProductDetailActivity.this);
                                }

                            }

                            @Override
                            public void onFailure(@NonNull Call<JsonElement> call, @NonNull Throwable t) {
                                t.printStackTrace();
                                Utils.refreshActivity(ProductDetailActivity.this);
                            }
                        });
                    }
                } else {
                    // Without a customer_id the user goes to login. The screen tag and product
                    // extras go with the intent so this product can be reopened afterwards.
                    Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                    intent.putExtra("screen", "productdetailactivity");
                    intent.putExtra("productId", productId);
                    intent.putExtra("productName", title);
                    startActivity(intent);
                }
            }
        });
        image_wishlist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (Utils.restoreSession(ProductDetailActivity.this).containsKey("customer_id")) {
                    // Adds productId to the wishlist. A 2xx body is read as an array whose first
                    // object holds "error" and "success" strings; an empty error shows the success
                    // text and a 700 ms buzz, and otherwise the error text is shown.
                    ApiClient.getInstance().addWishlist(productId).enqueue(new Callback<JsonElement>() {
                        @Override
                        public void onResponse(@NonNull Call<JsonElement> call, @NonNull Response<JsonElement> response) {

                            if (response.isSuccessful()) {
                                JsonObject jsonObject = response.body().getAsJsonArray().get(0).getAsJsonObject();
                                String error = jsonObject.get("error").getAsString();
                                String success = jsonObject.get("success").getAsString();

                                if (TextUtils.isEmpty(error)) {
                                    MyToast.makeText(ProductDetailActivity.this, "" + success, Toast.LENGTH_SHORT, MyToast.Type.SUCCESS).show();
                                    Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);

                                    if (Build.VERSION.SDK_INT >=  Build.VERSION_CODES.O) {
                                        vibrator.vibrate(VibrationEffect.createOneShot(700, VibrationEffect.DEFAULT_AMPLITUDE));
                                    } else {
                                        vibrator.vibrate(700);
                                    }
                                } else {
                                    MyToast.makeText(ProductDetailActivity.this, "" + error, Toast.LENGTH_SHORT, MyToast.Type.ERROR).show();
                                }
                            } else {
                                Utils.refreshActivity(ProductDetailActivity.this);
                            }
                        }

                        @Override
                        public void onFailure(@NonNull Call<JsonElement> call, @NonNull Throwable t) {
                            Utils.refreshActivity(ProductDetailActivity.this);
                        }
                    });
                } else {
                    // Logged-out users are sent to login, and isLogin records that it happened.
                    Intent intent = new Intent(view.getContext(), LoginActivity.class);
                    startActivity(intent);
                    isLogin = true;
                }
            }
        });
        image_facebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // Shares productUrl as a link through the Facebook share dialog; if
                // ShareDialog.canShow reports that link content cannot be shown, the tap does
                // nothing.
                ShareLinkContent shareLinkContent = new ShareLinkContent.Builder()
                        .setContentUrl(Uri.parse(productUrl))
                        .build();

                if (ShareDialog.canShow(ShareLinkContent.class)) {
                    shareDialog.show(shareLinkContent);
                }

            }
        });
        image_twitter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // productUrl is appended as it is to the tweet intent URL, and the result opens in
                // whatever app handles ACTION_VIEW for it.
                Uri uri = Uri.parse("https://twitter.com/intent/tweet?url=" + productUrl);
                startActivity(new Intent(Intent.ACTION_VIEW, uri));
            }
        });
        image_whatsapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends productUrl as plain text to the WhatsApp package only; if
                // Utils.isAppInstalled says the app is missing, a warning toast appears instead.
                if (Utils.isAppInstalled(getApplicationContext(), "com.whatsapp")) {
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.putExtra(Intent.EXTRA_TEXT, productUrl);
                    sendIntent.setType("text/plain");
                    sendIntent.setPackage("com.whatsapp");
                    startActivity(sendIntent);
                } else {
                    MyToast.makeText(ProductDetailActivity.this, "Please install WhatsApp", Toast.LENGTH_SHORT, MyToast.Type.WARNING).show();
                }
            }
        });
        // Adds one more unit with the same map as Add to Cart. The counter text is swapped for its
        // spinner, and plus stays disabled until a 2xx response arrives.
        btn_plus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {

                textCartItemCount.setVisibility(View.GONE);
                myProgress.setVisibility(View.VISIBLE);
                txt_qty.setVisibility(View.GONE);
                btn_count_progressBar.setVisibility(View.VISIBLE);
                btn_plus.setEnabled(false);
                map.put("cartItem[quote_id]", Utils.restoreSession(ProductDetailActivity.this).get("quote_id").toString());
                ApiClient.getInstance().addCart(map).enqueue(new Callback<JsonElement>() {
                    @Override
                    public void onResponse(@NonNull Call<JsonElement> call,
                                           @NonNull Response<JsonElement> response) {

                        if (response.isSuccessful()) {
                            // On a 2xx response plus is enabled again whatever the body says;
                            // after a non-2xx response or a failure the screen reloads instead.
                            btn_plus.setEnabled(true);
                            JsonParser parser = new JsonParser();
                            JsonElement jsonElement = response.body();
                            // An array body restores the counter and badge. An empty error then
                            // does nothing more, so the count stays as it was. A stale quote_id
                            // fetches a new one and replays this click, and any other error is
                            // shown as a toast.
                            if (jsonElement.isJsonArray()) {

                                textCartItemCount.setVisibility(View.VISIBLE);
                                myProgress.setVisibility(View.GONE);
                                txt_qty.setVisibility(View.VISIBLE);
                                btn_count_progressBar.setVisibility(View.GONE);

                                JsonObject jsonObject = parser.parse(jsonElement.toString()).getAsJsonArray().get(0).getAsJsonObject();
                                if (!TextUtils.isEmpty(jsonObject.get("error").getAsString())) {

                                    if (jsonObject.get("error").getAsString().equalsIgnoreCase("no such entity with cartId = " + Utils.restoreSession(ProductDetailActivity.this).get("quote_id").toString())) {
                                        ApiClient.getInstance().quoteId().enqueue(new Callback<JsonElement>() {
                                            @Override
                                            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                                                if (response.isSuccessful()) {
                                                    Utils.saveSession("quote_id", response.body().getAsString(), ProductDetailActivity.this);
                                                    btn_plus.performClick();
                                                }
                                            }

                                            @Override
                                            public void onFailure(Call<JsonElement> call, Throwable t) {
                                                t.printStackTrace();
                                            }
                                        });
                                    } else {
                                        MyToast.makeText(ProductDetailActivity.this, jsonObject.get("error").getAsString(), Toast.LENGTH_SHORT, MyToast.Type.ERROR).show();
                                    }
                                }
                            } else {
                                txt_qty.setVisibility(View.VISIBLE);
                                btn_count_progressBar.setVisibility(View.GONE);
                                // Success raises the shown count by one, for example "2" to "3".
                                // The watcher only slides View Cart in if it is currently gone, so
                                // a visible button is not animated again.
                                int qty = Integer.parseInt(txt_qty.getText().toString()) + 1;
                                txt_qty.setText(String.valueOf(qty));

                                if (Build.VERSION.SDK_INT >=  Build.VERSION_CODES.O) {
                                    vibrator.vibrate(VibrationEffect.createOneShot(200, VibrationEffect.DEFAULT_AMPLITUDE));
                                } else {
                                    vibrator.vibrate(200);
                                }

                                if (isBuyPressed) {
                                    isBuyPressed = false;
                                    intent = new Intent(getApplicationContext(), CartDetailActivity.class);
                                    startActivity(intent);
                                }
                                fetchSummary(true);
                            }
                        } else {
                            Utils.refreshActivity(ProductDetailActivity.this);
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<JsonElement> call, @NonNull Throwable t) {

                        t.printStackTrace();
                        Utils.refreshActivity(ProductDetailActivity.this);

                    }
                });


            }
        });
        // Removes one unit through removeCart with the same map. The counter text is swapped for
        // its spinner and minus stays disabled until the request ends.
        btn_minus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                myProgress.setVisibility(View.VISIBLE);
                textCartItemCount.setVisibility(View.GONE);
                txt_qty.setVisibility(View.GONE);
                btn_count_progressBar.setVisibility(View.VISIBLE);
                btn_minus.setEnabled(false);

                // The quote_id is written only when the session has one; otherwise the map keeps
                // whatever value an earlier request left.
                if (Utils.restoreSession(view.getContext()).containsKey("quote_id"))
                    map.put("cartItem[quote_id]", Utils.restoreSession(ProductDetailActivity.this).get("quote_id").toString());

                ApiClient.getInstance().removeCart(map).enqueue(new Callback<JsonElement>() {
                    @Override
                    public void onResponse(@NonNull Call<JsonElement> call,
                                           @NonNull Response<JsonElement> response) {

                        if (response.isSuccessful()) {
                            btn_minus.setEnabled(true);

                            txt_qty.setVisibility(View.VISIBLE);
                            btn_count_progressBar.setVisibility(View.GONE);
                            JsonObject jsonObject = response.body().getAsJsonArray().get(0).getAsJsonObject();
                            String error = jsonObject.get("error").getAsString();
                            // Two server errors mean the quote is no longer usable: the
                            // stale-cartId message and the invalid-state-change message. Both
                            // fetch a new quote_id and replay this click, and the vibration and
                            // count logic below still run for this response.
                            if (jsonObject.get("error").getAsString().equalsIgnoreCase("no such entity with cartId = " + Utils.restoreSession(ProductDetailActivity.this).get("quote_id").toString())
                                    || jsonObject.get("error").getAsString().equalsIgnoreCase("Unable to subtract from cart : Invalid state change requested")) {
                                ApiClient.getInstance().quoteId().enqueue(new Callback<JsonElement>() {
                                    @Override
                                    public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                                        if (response.isSuccessful()) {
                                            Utils.saveSession("quote_id", response.body().getAsString(), ProductDetailActivity.this);
                                            btn_minus.performClick();
                                        }
                                    }

                                    @Override
                                    public void onFailure(Call<JsonElement> call, Throwable t) {
                                        t.printStackTrace();
                                    }
                                });
                            }

                            // The 150 ms buzz runs for every 2xx response, whether or not the
                            // server reported an error.
                            if (Build.VERSION.SDK_INT >=  Build.VERSION_CODES.O) {
                                vibrator.vibrate(VibrationEffect.createOneShot(150, VibrationEffect.DEFAULT_AMPLITUDE));
                            } else {
                                vibrator.vibrate(150);
                            }

                            // Only an empty error lowers the count, and never below 0. For example
                            // "1" becomes "0", which makes the watcher hide the counter, bring Add
                            // to Cart back and slide View Cart out.
                            if (TextUtils.isEmpty(error.trim())) {
                                int qty = Integer.parseInt(txt_qty.getText().toString());
                                if (qty > 0) {
                                    txt_qty.setText(String.valueOf(qty - 1));
                                    fetchSummary(true);
                                }
                            } else {
                                // The invalid-state-change error has no toast, since the quote
                                // refresh above already handles it; other errors are shown.
                                if (!error.equalsIgnoreCase("Unable to subtract from cart : Invalid state change requested"))
                                    MyToast.makeText(ProductDetailActivity.this, error, Toast.LENGTH_SHORT, MyToast.Type.ERROR).show();
                            }

                        } else {
                            // A non-2xx body is expected to be a JSON object with a "message"
                            // field. Other bodies are caught and only printed.
                            restoreMinusButton();
                            try {
                                JsonElement errorData = new JsonParser().parse(response.errorBody().string());
                                String message = errorData.getAsJsonObject().get("message").getAsString();
                                MyToast.makeText(ProductDetailActivity.this, "Error: " + message, Toast.LENGTH_SHORT, MyToast.Type.ERROR).show();
                            } catch (IOException | RuntimeException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<JsonElement> call, @NonNull Throwable t) {
                        // A network failure restores the counter and badge and shows the
                        // throwable's message.
                        t.printStackTrace();
                        restoreMinusButton();
                        MyToast.makeText(ProductDetailActivity.this, "Error: " + t.getMessage(), Toast.LENGTH_SHORT, MyToast.Type.ERROR).show();
                    }
                });

            }
        });
        // Keeps the buttons in step with the counter text. The text is only ever set from
        // integers, so parseInt gets digits.
        txt_qty.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                int quantity = Integer.parseInt(charSequence.toString());
                // At 0 the counter is hidden and Add to Cart comes back enabled, and View Cart
                // slides out.
                if (quantity == 0) {

                    if (linear_qty.getVisibility() == View.VISIBLE)
                        linear_qty.setVisibility(View.GONE);
                    if (btn_add_cart.getVisibility() == View.GONE){
                        btn_add_cart.setVisibility(View.VISIBLE);
                        btn_add_cart.setEnabled(true);

                    }

                    replaceButton(false);
                } else if (quantity > 0) {

                    if (btn_view_cart.getVisibility() == View.GONE) {
                        replaceButton(true);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        // Buy Now reuses the add paths: a first add when the counter is hidden, otherwise a plus.
        // Setting isBuyPressed beforehand makes that path's success open the cart.
        btn_buy_now.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {

                if (Utils.checkIfGuest(ProductDetailActivity.this))
                    return;

                isBuyPressed = true;
                if (linear_qty.getVisibility() == View.GONE) {
                    btn_add_cart.performClick();
                } else
                    btn_plus.performClick();

            }
        });

        // Fetches the product detail; the response is a list and each entry with a product fills
        // the page.
        ApiClient.getInstance().productDetail(productId).enqueue(new Callback<List<ProductDetail>>() {
            @Override
            public void onResponse(@NonNull Call<List<ProductDetail>> call,
                                   @NonNull Response<List<ProductDetail>> response) {

                if (response.isSuccessful()) {
                    // Hides the loading spinner and shows the scroll view before any content is
                    // filled in.
                    toggleProgressBar();
                    linear_bottom.setEnabled(true);
                    for (final ProductDetail productDetail : response.body()) {
                        if (productDetail.getProduct() != null) {
                            if (productDetail.getProduct().getGalleryImages()!=null) {
                                for (String imageUrls : productDetail.getProduct().getGalleryImages().getImage()) {
                                    // Picasso fetch only warms its cache with each gallery image,
                                    // so the carousel pages built below load faster.
                                    Picasso.get().load(imageUrls).fetch();
                                }
                            }
                            for (int i = 0; i < linear_bottom.getChildCount(); i++) {
                                View child = linear_bottom.getChildAt(i);
                                child.setEnabled(true);
                            }
                            for (int i = 0; i < linear_qty.getChildCount(); i++) {
                                View child = linear_qty.getChildAt(i);
                                child.setEnabled(true);
                            }

                            sku = productDetail.getProduct().getSku();
                            requestsku = RequestBody.create(MediaType.parse("multipart/formdata"), sku);
                            productUrl = productDetail.getProduct().getUrl();
                            // These two entries make the map ready for Add to Cart, plus and
                            // minus; until this point the bottom buttons were disabled.
                            map.put("cartItem[sku]", sku);
                            map.put("cartItem[qty]", "1");

                            // A product with config combinations shows the size row, labelled with
                            // the first configuration's attribute label, such as "Size: ". An
                            // out-of-stock product of this kind keeps Add to Cart disabled.
                            if (productDetail.getProduct().getConfigCombinations()!=null && productDetail.getProduct().getConfigCombinations().size()>0) {

                                if (productDetail.getProduct().getStockStatus().equalsIgnoreCase("Out of Stock"))
                                    btn_add_cart.setEnabled(false);

                                linearSize.setVisibility(View.VISIBLE);
                                separatorSize.setVisibility(View.VISIBLE);

                                txt_attribute.setText(productDetail.getProduct().getConfigurations().get(0).getAttributeLabel()+": ");

                                // The size dialog is rebuilt on every tap, 80% of the screen wide.
                                // Only "In Stock" combinations are listed, and each radio id is
                                // that entry's index in the filtered list.
                                txt_size.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        final Dialog dialog = new Dialog(ProductDetailActivity.this);
                                        dialog.setContentView(R.layout.size_item);

                                        int width = (int) (getResources().getDisplayMetrics().widthPixels*0.80);
                                        int height = getResources().getDisplayMetrics().heightPixels;
                                        dialog.getWindow().setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);

                                        RadioGroup radioGroup = dialog.findViewById(R.id.radioGroup);
                                        // Clears whatever the dialog layout put inside the group,
                                        // so only the radio buttons built below are shown.
                                        radioGroup.removeAllViews();
                                        RadioButton radioButton = null;
                                        final List<ConfigCombination> configCombinations = new ArrayList<>();

                                        for (int i = 0; i < productDetail.getProduct().getConfigCombinations().size(); i++) {
                                            if (productDetail.getProduct().getConfigCombinations().get(i).getStockStatus().equalsIgnoreCase("In Stock")) {
                                                configCombinations.add(productDetail.getProduct().getConfigCombinations().get(i));
                                            }
                                        }
                                       for (int i = 0; i < configCombinations.size(); i++) {
                                            radioButton = new RadioButton(ProductDetailActivity.this);
                                            radioButton.setText(configCombinations.get(i).getItemSize());
                                            radioButton.setId(i);

                                            // The pre-check happens before the change listener is
                                            // attached, so reopening the dialog does not fire the
                                            // listener or dismiss the dialog straight away.
                                            if (radioButton.getId() == selectedIndex)
                                                radioButton.setChecked(true);

                                            radioButton.setPadding(Utils.dpToPx(10),Utils.dpToPx(10),Utils.dpToPx(10),Utils.dpToPx(10));
                                            radioGroup.addView(radioButton);
                                        }

                                       // The listener is attached only when at least one in-stock
                                       // size produced a radio button.
                                       if (radioButton!=null) {
                                           radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                                               @Override
                                               public void onCheckedChanged(RadioGroup group, int checkedId) {
                                                   // checkedId is an index into the filtered list. With
                                                   // combinations [S out, M in, L in] the list is [M,
                                                   // L], so picking L gives id 1: L's size and final
                                                   // price are shown, and its option id and value go
                                                   // into the map under index [0].
                                                   selectedIndex = checkedId;
                                                   txt_size.setText(configCombinations.get(checkedId).getItemSize());
                                                   txt_price.setText(configCombinations.get(selectedIndex).getFinalPrice());
                                                   // A discounted size shows its regular price struck
                                                   // through next to the final price; a size without
                                                   // discount clears that text.
                                                   if (configCombinations.get(selectedIndex).getDiscount()) {
                                                       txt_cut_price.setText(configCombinations.get(selectedIndex).getPrice());
                                                       txt_cut_price.setPaintFlags(txt_cut_price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                                                   } else {
                                                       txt_cut_price.setText("");
                                                   }

                                                   map.put("cartItem[product_option][extension_attributes][configurable_item_options][0][option_id]", configCombinations.get(checkedId).getOptionId().toString());
                                                   map.put("cartItem[product_option][extension_attributes][configurable_item_options][0][option_value]", configCombinations.get(checkedId).getOptionValue().toString());

                                                   dialog.dismiss();
                                               }
                                           });
                                       }


                                        dialog.show();
                                    }
                                });
                            }

                            txt_brand.setText(productDetail.getProduct().getManufacturer());
                            // Tapping the brand opens CategoryActivity filtered by the
                            // manufacturer id, flagged with isManufacturer.
                            txt_brand.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent intent = new Intent(getApplicationContext(), CategoryActivity.class);
                                    intent.putExtra("manufacturer", productDetail.getProduct().getManufacturerId());
                                    intent.putExtra("isManufacturer", true);
                                    startActivity(intent);
                                }
                            });

                            // The fetched name replaces the intent's title for the toolbar, the
                            // review dialog and the analytics events.
                            title = productDetail.getProduct().getName();
                            txt_product_name.setText(productDetail.getProduct().getName());
                            createToolbar();

                            // On discount the regular price is shown struck through. The
                            // percentage badge appears only for a positive percent; for example 25
                            // shows "-25%".
                            if (productDetail.getProduct().getDiscount()) {


                                txt_cut_price.setText(productDetail.getProduct().getPrice());
                                txt_cut_price.setPaintFlags(txt_cut_price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);


                                if (productDetail.getProduct().getDiscountPercent().intValue()>0) {
                                    txtDiscount.setVisibility(View.VISIBLE);
                                    txtDiscount.setText(String.valueOf("-"+productDetail.getProduct().getDiscountPercent()) + "%");
                                }
                            }
                            // price comes from the regular price, not the final price shown in
                            // txt_price.
                            try {
                                price = Utils.getIntCurrency(productDetail.getProduct().getPrice());
                            }catch (Exception e){
                                price = 0;
                            }
                            txt_price.setText(productDetail.getProduct().getFinalPrice());

                            // An empty or "0.0" summary hides the rating row. Otherwise the bar
                            // shows the summary, and the bar and both rating texts act as links to
                            // the reviews section.
                            if (TextUtils.isEmpty(productDetail.getProduct().getReviews().getReviewsSummary()) || productDetail.getProduct().getReviews().getReviewsSummary().equals("0.0")) {
                                linearRating.setVisibility(View.GONE);
                            } else {
                                ratingBar.setRating(Float.parseFloat(productDetail.getProduct().getReviews().getReviewsSummary()));
                                // Returning true consumes every touch, so the user cannot change
                                // the bar; on ACTION_UP the page scrolls to the reviews section's
                                // top.
                                ratingBar.setOnTouchListener(new View.OnTouchListener() {
                                    @Override
                                    public boolean onTouch(View view, MotionEvent motionEvent) {

                                        if (motionEvent.getAction() == MotionEvent.ACTION_UP){
                                            scrollView.scrollTo(0, (int) relativeProductReviews.getY());
                                        }
                                        return true;
                                    }
                                });
                                txt_rating.setOnTouchListener(new View.OnTouchListener() {
                                    @Override
                                    public boolean onTouch(View view, MotionEvent motionEvent) {
                                        if (motionEvent.getAction() == MotionEvent.ACTION_UP){
                                            scrollView.scrollTo(0, (int) relativeProductReviews.getY());
                                        }
                                        return true;
                                    }
                                });
                                txt_customer_rating.setOnTouchListener(new View.OnTouchListener() {
                                    @Override
                                    public boolean onTouch(View view, MotionEvent motionEvent) {

                                        if (motionEvent.getAction() == MotionEvent.ACTION_UP){
                                            scrollView.scrollTo(0, (int) relativeProductReviews.getY());
                                        }
                                        return true;
                                    }
                                });
                                txt_rating.setText(productDetail.getProduct().getReviews().getReviewsSummary());
                                // Fewer than two reviews use the singular, for example "1 Customer
                                // Review"; "3" gives "3 Customer Reviews".
                                if (Integer.parseInt(productDetail.getProduct().getReviews().getReviewsCount())<2)
                                txt_customer_rating.setText(productDetail.getProduct().getReviews().getReviewsCount()+" Customer Review");
                                else
                                txt_customer_rating.setText(productDetail.getProduct().getReviews().getReviewsCount()+" Customer Reviews");
                            }

                            if (!(TextUtils.isEmpty(productDetail.getProduct().getCityIcon()))) {

                                // Up to xxhigh density the city icon is resized to 150 px wide,
                                // with height 0 keeping its aspect ratio; denser screens load it
                                // at full size.
                                if (Utils.getDensity(ProductDetailActivity.this) <= DisplayMetrics.DENSITY_XXHIGH) {
                                    Picasso.get().
                                            load(productDetail.getProduct().getCityIcon()).
                                            resize(150, 0).
                                            into(imageView_karachi);
                                } else {
                                    Picasso.get().load(productDetail.getProduct().getCityIcon())
                                            .into(imageView_karachi);
                                }

                                imageView_karachi.setVisibility(View.VISIBLE);
                            }

                            // The highlights and the description are filled only inside this
                            // branch. When additional info is empty, only the info list and its
                            // separator are hidden, and those two sections stay as the layout
                            // defines them.
                            if (productDetail.getProduct().getAdditionalInfo().size() > 0) {

                                for (int i = 0; i < productDetail.getProduct().getAdditionalInfo().size(); i++) {
                                    // Rows labelled "warranty:" with the value "no" are dropped
                                    // before the list is built.
                                    if (productDetail.getProduct().getAdditionalInfo().get(i).getLabel().equalsIgnoreCase("warranty:")) {
                                        if (productDetail.getProduct().getAdditionalInfo().get(i).getValue().equalsIgnoreCase("no"))
                                            productDetail.getProduct().getAdditionalInfo().remove(i);
                                    }
                                }
                                final ProductInfoAdapter infoAdapter = new ProductInfoAdapter(getApplicationContext(), 0, productDetail.getProduct().getAdditionalInfo());
                                list_product_info.setAdapter(infoAdapter);
                                // Utils.justifyListViewHeightBasedOnChildren is called right after
                                // the adapter is set, so it works on the rows just built.
                                Utils.justifyListViewHeightBasedOnChildren(list_product_info);


                                if (productDetail.getProduct().getShortDescription()!=null && productDetail.getProduct().getShortDescription().size()>0) {
                                    for (String data : productDetail.getProduct().getShortDescription()) {

                                        // Each short-description line becomes one inflated
                                        // highlight row added to linear_view_highlight.
                                        View view = LayoutInflater.from(ProductDetailActivity.this).inflate(R.layout.list_row_highlight, null);
                                        TextView textView = view.findViewById(R.id.textView);
                                        ImageView imageView = view.findViewById(R.id.imageBullet);

                                        SpannableString spannableString = new SpannableString(data);
                                        if (Utils.getDensity(view.getContext()) >= DisplayMetrics.DENSITY_XXHIGH) {
                                            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                                            // The BulletSpan constructor that takes a colour and a
                                            // radius needs API 28, so API 27 and below show the
                                            // row's bullet image with plain text instead.
                                            if (Build.VERSION.SDK_INT <= 27) {

                                                textView.setText(data);
                                                imageView.setVisibility(View.VISIBLE);
                                            } else {
                                                spannableString.setSpan(new BulletSpan(15, Color.parseColor("#717171"), 7), 0, 0, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                                textView.setText(spannableString);
                                            }
                                        } else {

                                            // Below xxhigh density the same API split applies,
                                            // with BulletSpan's default colour and radius on API
                                            // 28 and up.
                                            if (Build.VERSION.SDK_INT <= 27) {

                                                textView.setText(data);
                                                imageView.setVisibility(View.VISIBLE);
                                            } else {
                                                spannableString.setSpan(new BulletSpan(15), 0, 0, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                                textView.setText(spannableString);
                                            }}
                                      linear_view_highlight.addView(view);



                                    }


                                }else{
                                    // With no short description, the highlight section and its
                                    // separator are hidden.
                                    relativeProductHighlight.setVisibility(View.GONE);
                                    findViewById(R.id.separator5).setVisibility(View.GONE);
                                }




                                // The description is HTML rendered through Html.fromHtml, at 15sp
                                // on xxhigh screens and above; without one, its shadow, section
                                // and separator are hidden.
                                if (!(TextUtils.isEmpty(productDetail.getProduct().getDescription()))) {

                                    if (Utils.getDensity(ProductDetailActivity.this) >= DisplayMetrics.DENSITY_XXHIGH)
                                        txt_product_description.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);

                                    txt_product_description.setText(Html.fromHtml(productDetail.getProduct().getDescription()));

                                } else {

                                    findViewById(R.id.shadow5).setVisibility(View.GONE);
                                    relativeProductDescription.setVisibility(View.GONE);
                                    separator6.setVisibility(View.GONE);
                                }

                            } else {
                                list_product_info.setVisibility(View.GONE);
                                separator4.setVisibility(View.GONE);
                            }


                            // Both buttons are enabled once the detail is in, except Add to Cart
                            // for an out-of-stock product with sizes.
                            boolean sizesOutOfStock = productDetail.getProduct().getConfigCombinations() != null && productDetail.getProduct().getConfigCombinations().size() > 0
                                    && productDetail.getProduct().getStockStatus().equalsIgnoreCase("Out of Stock");
                            // Enabled here after the sections are filled.
                            btn_add_cart.setEnabled(!sizesOutOfStock);
                            btn_buy_now.setEnabled(true);

                            if (productDetail.getProduct().getGalleryImages() != null) {
                                // The carousel adapter gets the product id, title and gallery
                                // URLs.
                                carouselPagerAdapter = new CarouselPagerAdapter(ProductDetailActivity.this,productId,title, productDetail.getProduct().getGalleryImages().getImage(),true);
                                // ViewPager raises an offscreen limit below 1 to 1, so
                                // neighbouring pages are still kept.
                                viewPager.setOffscreenPageLimit(0);
                                viewPager.setAdapter(carouselPagerAdapter);
                                // Dots are built only when there is more than one page; each dot
                                // jumps to its page, and the first starts selected.
                                if (viewPager.getAdapter().getCount()>1) {
                                    imageView = new ImageView[viewPager.getAdapter().getCount()];
                                    for (int j = 0; j < viewPager.getAdapter().getCount(); j++) {
                                        imageView[j] = new ImageView(ProductDetailActivity.this);
                                        imageView[j].setImageDrawable(getResources().getDrawable(R.drawable.circle_carousel));
                                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                        params.setMargins(10, 0, 10, 0);
                                        imageView[j].setLayoutParams(params);
                                        linear_bullet.addView(imageView[j]);
                                    }

                                    for (int k = 0; k < imageView.length; k++) {
                                        final int pageCount = k;
                                        imageView[k].setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {

                                                viewPager.setCurrentItem(pageCount, true);
                                            }
                                        });
                                    }
                                    viewPager.setCurrentItem(0, true);
                                    imageView[0].setSelected(true);
                                }
                                viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                                    @Override
                                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                                    }

                                    @Override
                                    public void onPageSelected(int i) {

                                        viewPager.setCurrentItem(i);
                                        // Only the selected page's dot is marked; for page 2 of 4
                                        // the dots read off, off, on, off.
                                        for (int m = 0; m < viewPager.getAdapter().getCount(); m++) {
                                            if (i == m) {
                                                imageView[m].setSelected(true);
                                            } else {
                                                imageView[m].setSelected(false);
                                            }
                                        }
                                    }

                                    @Override
                                    public void onPageScrollStateChanged(int i) {

                                    }
                                });

                            }
                            // Steps of 0.1 show a summary such as 4.3 as given rather than rounded
                            // to half stars. An empty summary counts as 0.
                            String reviewsSummary = productDetail.getProduct().getReviews().getReviewsSummary();
                            float summaryValue = TextUtils.isEmpty(reviewsSummary) ? 0f : Float.parseFloat(reviewsSummary);
                            ratingBar.setStepSize(0.1f);
                            ratingBar.setRating(summaryValue);

                            // With a positive summary, the reviews list is shown when individual
                            // reviews exist. With no rating, the inline review form appears
                            // instead, prefilled with the product name, the dialog button is
                            // hidden and submit is routed to onClick.
                            if (summaryValue>0) {
                                txt_rating.setText(productDetail.getProduct().getReviews().getReviewsSummary());
                                if (productDetail.getProduct().getReviews().getIndividuals().size() > 0) {

                                    recycler_reviews.setVisibility(View.VISIBLE);
                                    recycler_reviews.setNestedScrollingEnabled(false);
                                    ReviewAdapter reviewAdapter = new ReviewAdapter(ProductDetailActivity.this, 0, productDetail.getProduct().getReviews().getIndividuals());
                                    recycler_reviews.setAdapter(reviewAdapter);
                                    // populateGrid gives the list a vertical LinearLayoutManager
                                    // and sets the adapter once more.
                                    populateGrid(recycler_reviews, reviewAdapter, LinearLayoutManager.VERTICAL, 2);
                                }
                            } else {
                                linearReviews.setVisibility(View.VISIBLE);
                                txt_name.setText(txt_product_name.getText().toString());
                                btn_add_review.setVisibility(View.GONE);
                                btn_submit.setOnClickListener(ProductDetailActivity.this);
                            }
                            if (productDetail.getProduct().getBreadCrumbs() != null && productDetail.getProduct().getBreadCrumbs().size() > 0) {

                                // A "Home" crumb with category id -1 goes first; any crumb with id
                                // -1 opens MainActivity, and the others open CategoryActivity with
                                // the id as catId.
                                productDetail.getProduct().getBreadCrumbs().add(0, new BreadCrumb("Home", -1));
                                for (int i = 0; i < productDetail.getProduct().getBreadCrumbs().size(); i++) {

                                    final BreadCrumb breadCrumbs = productDetail.getProduct().getBreadCrumbs().get(i);
                                    // On API 27 and below each crumb is a separate TextView in the
                                    // flow layout, with a "  >  " view after every crumb but the
                                    // last. Newer versions append clickable spans to one TextView.
                                    // For crumbs [Men, Shoes] both show HOME  >  MEN  >  SHOES.
                                    if (Build.VERSION.SDK_INT <= 27){

                                        textviewBreadCrumbs.setVisibility(View.GONE);
                                        flw1.setVisibility(View.VISIBLE);

                                        TextView textView = new TextView(ProductDetailActivity.this);
                                        TextView textView2 = new TextView(ProductDetailActivity.this);

                                        textView.setTextColor(Color.parseColor("#808080"));
                                        textView.setPadding(0, 0, 0, 9);
                                        textView.setAllCaps(true);
                                        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);


                                        textView2.setTextColor(Color.parseColor("#808080"));
                                        textView2.setText("  >  ");
                                        textView.setText(breadCrumbs.getLabel());
                                        textView.setId(i);

                                        flw1.addView(textView);
                                        if (i<productDetail.getProduct().getBreadCrumbs().size()-1)
                                        flw1.addView(textView2);

                                         textView.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {

                                                    Intent intent = new Intent(MyApp.getContext(), breadCrumbs.getCategoryId()==-1 ? MainActivity.class : CategoryActivity.class);
                                                    intent.putExtra("catId", String.valueOf(breadCrumbs.getCategoryId()));
                                                    startActivity(intent);
                                                }
                                            });
                                    }else{
                                        SpannableString ss1 = new SpannableString(breadCrumbs.getLabel().toUpperCase());
                                        // Writes the current text length and the crumb's label to
                                        // the error log for each crumb.
                                        Log.e("Word", textviewBreadCrumbs.getText().length() + " " + i + " " +breadCrumbs.getLabel()  + " " + breadCrumbs.getLabel().length());

                                        // The span covers the label's length in the upper-cased
                                        // copy; it is grey and not underlined.
                                        ss1.setSpan( new ClickableSpan() {
                                            @Override
                                            public void onClick(View textView) {
                                                Intent intent = new Intent(MyApp.getContext(),  breadCrumbs.getCategoryId()==-1 ? MainActivity.class : CategoryActivity.class);
                                                intent.putExtra("catId", String.valueOf(breadCrumbs.getCategoryId()));
                                                startActivity(intent);
                                            }

                                            @Override
                                            public void updateDrawState(TextPaint ds) {
                                                super.updateDrawState(ds);
                                                ds.setColor(Color.GRAY);
                                                ds.setUnderlineText(false);
                                            }
                                        }, 0, breadCrumbs.getLabel().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                        textviewBreadCrumbs.append(ss1);
                                    }
                                    // A ClickableSpan only receives taps once LinkMovementMethod
                                    // is set. These lines and the separator run in both branches;
                                    // on API 27 and below the TextView is hidden, so its text is
                                    // never seen.
                                    textviewBreadCrumbs.setMovementMethod(LinkMovementMethod.getInstance());
                                    textviewBreadCrumbs.setTextColor(Color.GRAY);
                                    textviewBreadCrumbs.setFocusableInTouchMode(false);
                                    if (i<productDetail.getProduct().getBreadCrumbs().size()-1)
                                    textviewBreadCrumbs.append("  >  ");
                                }
                            }
                        }

                    }
                } else {
                    // A non-2xx detail response reloads the screen through Utils.refreshActivity.
                    Utils.refreshActivity(ProductDetailActivity.this);
                }
            }

            @Override
            public void onFailure(@NonNull Call<List<ProductDetail>> call, @NonNull Throwable t) {

                t.printStackTrace();
                // On failure the spinner is removed and the screen reloads; the error toast is
                // then shown.
                toggleProgressBar();
                Utils.refreshActivity(ProductDetailActivity.this);
                MyToast.makeText(ProductDetailActivity.this, "" + t.getMessage(), Toast.LENGTH_SHORT, MyToast.Type.ERROR).show();
            }
        });

    }

    /**
     * Slides View Cart in when visible is true and out when it is false, in 150 ms, each time
     * resizing the button to half the screen width. The visibility changes at the animation's
     * start, and bringToFront puts the shown button above its siblings.
     */
    private void replaceButton(boolean visible) {
        btn_view_cart.getLayoutParams().width = btn_buy_width;
        if (visible) {
            Animation slide_out_down = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
            slide_out_down.setDuration(150);
            btn_view_cart.startAnimation(slide_out_down);
            slide_out_down.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                    btn_view_cart.setVisibility(View.VISIBLE);
                    btn_view_cart.bringToFront();

                }

                @Override
                public void onAnimationEnd(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        } else {
            Animation slide_in_up = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);
            slide_in_up.setDuration(150);
            btn_view_cart.startAnimation(slide_in_up);
            slide_in_up.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                    btn_view_cart.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationEnd(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
    }

    /**
     * Puts the quantity counter and badge back after a minus request ends without success.
     */
    private void restoreMinusButton() {
        btn_minus.setEnabled(true);
        txt_qty.setVisibility(View.VISIBLE);
        btn_count_progressBar.setVisibility(View.GONE);
        myProgress.setVisibility(View.GONE);
        textCartItemCount.setVisibility(View.VISIBLE);
    }

    /**
     * Despite the name it never toggles back: each call hides the loading spinner and shows the
     * content.
     */
    public void toggleProgressBar() {
        progressBar.setVisibility(View.GONE);
        scrollView.setVisibility(View.VISIBLE);
    }


    /**
     * Replaces the default title with a centred, white, 20sp, single-line TextView that ends in an
     * ellipsis. Each call builds a new view, so the second call after the fetch replaces the
     * first.
     */
    private void createToolbar() {

        ActionBar actionBar = getSupportActionBar();
        final TextView textView = new TextView(this);
        textView.setText(title);
        textView.setTextSize(20);
        textView.setLines(1);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setTypeface(ResourcesCompat.getFont(getApplicationContext(), R.font.proximanova_regular), Typeface.NORMAL);
        textView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(Color.WHITE);
        actionBar.setCustomView(textView);
        actionBar.setElevation(0f);
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Any exception in these steps is printed, and the steps after it are skipped, including
        // registering the receiver.
        try {

            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            if (Utils.restoreSession(getApplicationContext()).containsKey("customer_id")) {

                // Both bodies are rebuilt from the session so a login on another screen is
                // reflected here.
                requestquoteid = RequestBody.create(MediaType.parse("multipart/formdata"), Utils.restoreSession(ProductDetailActivity.this).get("quote_id").toString());
                requestcustomerid = RequestBody.create(MediaType.parse("multipart/formdata"), Utils.restoreSession(ProductDetailActivity.this).get("customer_id").toString());

            }

            // isRefreshed is cleared first so the steps below run once per refresh. The options
            // menu is rebuilt, add-to-cart is replayed when isAddCart is set, and after a logout
            // the counter gives way to Add to Cart.
            if (isRefreshed) {

                isRefreshed = false;
                ActivityCompat.invalidateOptionsMenu(this);

                if (isAddCart)
                    btn_add_cart.performClick();

                if (isLogout) {
                    linear_qty.setVisibility(View.GONE);
                    btn_add_cart.setVisibility(View.VISIBLE);
                    isLogout = false;
                }
            }
            // For an isCountUpdated broadcast, the badge shows the new count when logged in. For
            // this product, a positive productQty updates a visible counter; 0 or a missing value
            // restores the Add to Cart button. It is made anew on each resume and replaces the one
            // registered before, staying registered while the cart screen covers this one.
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
            mMessageReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {

                    // The received intent is written to the debug log only.
                    Log.d("ProductDetail", "" + intent.toString());
                    String count = intent.getStringExtra("count");
                    boolean itemUpdated = intent.getBooleanExtra("isCountUpdated", false);
                    String prodId = intent.getStringExtra("productId");
                    if (itemUpdated) {
                        if (Utils.restoreSession(ProductDetailActivity.this.getApplicationContext()).containsKey("customer_id"))
                            textCartItemCount.setText(count);

                        if (!TextUtils.isEmpty(prodId) && prodId.equalsIgnoreCase(productId)) {

                            int quantity = intent.getIntExtra("productQty", 0);
                            if (quantity > 0) {

                                if (linear_qty.getVisibility() == View.VISIBLE)
                                    txt_qty.setText(String.valueOf(quantity));
                            } else {
                                linear_qty.setVisibility(View.GONE);
                                btn_add_cart.setVisibility(View.VISIBLE);
                                btn_add_cart.setEnabled(true);
                            }
                        }
                    }
                }
            };
            // Listens only for the "ProductEvent" action.
            LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, new IntentFilter("ProductEvent"));


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * onRestart runs when this screen returns from being stopped, for example after the cart
     * screen, so the buttons are synced again from the stored cart.
     */
    @Override
    protected void onRestart() {
        super.onRestart();

        if (Utils.restoreSession(ProductDetailActivity.this).containsKey("customer_id")) {
            List<CartDetail> cartDetails = Utils.restoreCart(ProductDetailActivity.this);
            if (cartDetails != null) {
                for (CartDetail cartDetail : cartDetails) {
                    if (TextUtils.isEmpty(cartDetail.getError())) {
                        if (cartDetail.getItems().size()>0){
                        // A non-matching item resets to Add to Cart and hides View Cart; a match
                        // sets the count and breaks. With items [A, this], A resets and this
                        // product then shows its count. With [this, B], the break comes before B.
                        // An empty item list resets too.
                        for (Item item : cartDetail.getItems()) {
                            if (productId.equalsIgnoreCase(item.getProductId())) {
                                btn_buy_now.setEnabled(true);

                                if (item.getItemOptions().size()==0){
                                    btn_add_cart.setVisibility(View.GONE);
                                    linear_qty.setVisibility(View.VISIBLE);
                                }


                                // Setting the count fires the quantity watcher, so a positive
                                // count slides View Cart back in.
                                txt_qty.setText(item.getQty().toString());
                                break;
                            } else {

                                linear_qty.setVisibility(View.GONE);
                                btn_add_cart.setVisibility(View.VISIBLE);
                                btn_add_cart.setEnabled(true);
                                btn_view_cart.setVisibility(View.GONE);

                            }}
                        }else {

                            linear_qty.setVisibility(View.GONE);
                            btn_add_cart.setVisibility(View.VISIBLE);
                            btn_view_cart.setVisibility(View.GONE);
                            btn_add_cart.setEnabled(true);
                        }
                    } else
                        MyToast.makeText(ProductDetailActivity.this, "Error: " + cartDetail.getError(), Toast.LENGTH_SHORT, MyToast.Type.ERROR).show();
                }
            }
        }
    }


    @Override
    protected void onDestroy() {
        // Unregistering here matches the registration made in onResume.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The slide-out transition is used only when the activity is finishing, not when it is
        // merely paused.
        if (isFinishing())
            overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);

    }

    /**
     * Gives the list a LinearLayoutManager in the given orientation, without reversing, and sets
     * the adapter; any exception is printed instead of thrown.
     */
    public void populateGrid(RecyclerView recyclerView, RecyclerView.Adapter adapter, int orientation, int columnCount) {

        try {

            recyclerView.setLayoutManager(new LinearLayoutManager(this, orientation, false));
            recyclerView.setAdapter(adapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void initViews() {

        viewPager = (ViewPager) findViewById(R.id.viewPager);
        image_wishlist = (ImageView) findViewById(R.id.image_wishlist);
        image_facebook = (ImageView) findViewById(R.id.image_facebook);
        image_twitter = (ImageView) findViewById(R.id.image_twitter);
        image_whatsapp = (ImageView) findViewById(R.id.image_whatsapp);
        txt_brand = (TextView) findViewById(R.id.txt_brand);
        txt_product_name = (TextView) findViewById(R.id.textViewProductName);
        txt_price = (TextView) findViewById(R.id.txt_price);
        txt_cut_price = (TextView) findViewById(R.id.txt_cut_price);
        ratingBar = (RatingBar) findViewById(R.id.ratingBar);
        txt_rating = (TextView) findViewById(R.id.txt_rating);
        txtDiscount = (TextView) findViewById(R.id.txtDiscount);
        linear_view_highlight = findViewById(R.id.linear_view_highlight);
        txt_product_description = (TextView) findViewById(R.id.txt_product_description);
        btn_add_review = (TextView) findViewById(R.id.btn_add_review);
        txt_product_description_heading = (TextView) findViewById(R.id.txt_product_description_heading);
        txt_customer_reviews = (TextView) findViewById(R.id.txt_customer_reviews);
        imageView_karachi = (ImageView) findViewById(R.id.imageView_karachi);
        recycler_reviews = (RecyclerView) findViewById(R.id.recycler_reviews);
        relativeViewPager = (RelativeLayout) findViewById(R.id.relativeViewPager);
        relativeProductInformation = (LinearLayout) findViewById(R.id.relativeProductInformation);
        relativeProductHighlight = findViewById(R.id.relativeProductHighlight);
        relativeProductDescription = (RelativeLayout) findViewById(R.id.relativeProductDescription);
        relativeProductReviews = (RelativeLayout) findViewById(R.id.relativeProductReviews);
        linear_bullet = (LinearLayout) findViewById(R.id.linear_bullet);
        list_product_info = (ListView) findViewById(R.id.list_product_info);
        linearReviews = (LinearLayout) findViewById(R.id.linearReviews);
        linearSize = (LinearLayout) findViewById(R.id.linearSize);
        ratingProductBar = (RatingBar) findViewById(R.id.ratingProductBar);
        edt_nick = (EditText) findViewById(R.id.edt_nick);
        edt_review = (EditText) findViewById(R.id.edt_review);
        edt_summary = (EditText) findViewById(R.id.edt_summary);
        btn_submit = (Button) findViewById(R.id.btn_submit);
        btn_add_cart = (Button) findViewById(R.id.btn_add_cart);
        btn_buy_now = (Button) findViewById(R.id.btn_buy_now);
        linear_qty = (LinearLayout) findViewById(R.id.linear_qty);
        btn_plus = (Button) findViewById(R.id.btn_plus);
        btn_minus = (Button) findViewById(R.id.btn_minus);
        txt_qty = (TextView) findViewById(R.id.txt_qty);
        txt_customer_rating = (TextView) findViewById(R.id.txt_customer_rating);
        txt_name = (TextView) findViewById(R.id.txt_name);
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        separator4 = (View) findViewById(R.id.separator4);
        separator6 = (View) findViewById(R.id.separator6);
        separatorSize = (View) findViewById(R.id.separatorSize);
        linearRating = findViewById(R.id.linearRating);
        flw1 = (MyFlowLayout) findViewById(R.id.flw1);
        // The quantity body is fixed at "1", matching the "1" that product detail later puts in
        // the map.
        requestqty = RequestBody.create(MediaType.parse("multipart/formdata"), "1");
        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        btn_progressBar = (ProgressBar) findViewById(R.id.btn_progressBar);
        btn_count_progressBar = (ProgressBar) findViewById(R.id.btn_count_progressBar);

        Typeface tfRegular = ResourcesCompat.getFont(this, R.font.notosans_regular);
        Typeface tfBold = ResourcesCompat.getFont(this, R.font.proximanova_bold);
        // onCreate later sets txt_brand to the bold face, replacing this regular one.
        txt_brand.setTypeface(tfRegular);
        txt_price.setTypeface(tfBold);
        shareDialog = new ShareDialog(this);
        linear_bottom = (LinearLayout) findViewById(R.id.linear_bottom);
        txt_size = findViewById(R.id.txt_size);
        txt_attribute = findViewById(R.id.txt_attribute);
        txt_product_highlight_heading = findViewById(R.id.txt_product_highlight_heading);
        textviewBreadCrumbs = findViewById(R.id.textviewBreadCrumbs);
        textHere = findViewById(R.id.textHere);
        btn_view_cart = (Button) findViewById(R.id.btn_view_cart);

        // At xhigh density (320 dpi) and below the section headings use 18sp; at xxhigh (480 dpi)
        // and above the breadcrumb texts use 16sp. A 400 dpi screen gets neither change.
        if (Utils.getDensity(ProductDetailActivity.this) <= DisplayMetrics.DENSITY_XHIGH){
            txt_product_highlight_heading.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            txt_product_description_heading.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            txt_customer_reviews.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        }

        if (Utils.getDensity(ProductDetailActivity.this) >= DisplayMetrics.DENSITY_XXHIGH) {
            textHere.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            textviewBreadCrumbs.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        }

    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            // The keyboard is hidden first. The review is sent only when nickname, review and
            // summary are all non-blank after trimming, though the untrimmed text is what goes
            // out. The rating is cast to int, so 3.5 stars becomes 3.
            case R.id.btn_submit:

                Utils.hideKeyboard(ProductDetailActivity.this);
                if (!TextUtils.isEmpty(edt_nick.getText().toString().trim())
                        && !TextUtils.isEmpty(edt_review.getText().toString().trim())
                        && !TextUtils.isEmpty(edt_summary.getText().toString().trim())) {

                    ApiClient.getInstance().review(productId, (int) ratingProductBar.getRating(),
                            edt_nick.getText().toString(), edt_summary.getText().toString(), edt_review.getText().toString())
                            .enqueue(new Callback<JsonElement>() {
                                @Override
                                public void onResponse(@NonNull Call<JsonElement> call, @NonNull Response<JsonElement> response) {

                                    // The response's first array object holds "error" and
                                    // "success" strings. An empty error clears the form and resets
                                    // the stars to 0, a non-empty one is shown as a toast, and a
                                    // non-2xx response or a failure reloads the screen.
                                    if (response.isSuccessful()) {
                                        JsonObject jsonObject = response.body().getAsJsonArray().get(0).getAsJsonObject();
                                        String error = jsonObject.get("error").getAsString();
                                        String success = jsonObject.get("success").getAsString();

                                        if (TextUtils.isEmpty(error)) {
                                            MyToast.makeText(ProductDetailActivity.this, "" + success, Toast.LENGTH_SHORT, MyToast.Type.SUCCESS).show();
                                            edt_nick.getText().clear();
                                            edt_summary.getText().clear();
                                            edt_review.getText().clear();
                                            ratingProductBar.setRating(0);
                                        } else {
                                            MyToast.makeText(ProductDetailActivity.this, "" + error, Toast.LENGTH_SHORT, MyToast.Type.ERROR).show();
                                        }
                                    } else {
                                        Utils.refreshActivity(ProductDetailActivity.this);
                                    }
                                }

                                @Override
                                public void onFailure(@NonNull Call<JsonElement> call, @NonNull Throwable t) {

                                    t.printStackTrace();
                                    Utils.refreshActivity(ProductDetailActivity.this);
                                }
                            });
                } else {
                    MyToast.makeText(view.getContext(), "Please fill all fields", Toast.LENGTH_SHORT, MyToast.Type.ERROR).show();
                }
                break;
        }
    }
}
