package com.dramerix.naheedpk.activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.dramerix.naheedpk.BaseActivity;
import com.dramerix.naheedpk.MyApp;
import com.dramerix.naheedpk.R;
import com.dramerix.naheedpk.client.ApiClient;
import com.dramerix.naheedpk.fragment.EditAddressFragment;
import com.dramerix.naheedpk.helper.Utils;
import com.dramerix.naheedpk.models.Cart.CartDetail;
import com.dramerix.naheedpk.models.Checkout.AdditionalAddress;
import com.dramerix.naheedpk.models.Checkout.State__1;
import com.dramerix.naheedpk.models.Loyalty.LoyaltyPoint;
import com.dramerix.naheedpk.models.MyAddress.Area_;
import com.dramerix.naheedpk.models.Shipping.ShippmentMethod;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Handles every click on the checkout screen in one onClick, dispatched by view id. The Next
 * button moves through three steps, chosen by which container is currently visible.
 */
public class CheckoutActivity extends BaseActivity
        implements View.OnClickListener,TextWatcher {

    RecyclerView.Adapter adapter;
    /**
     * When non-null, the saved-address paths take every address field from this object instead of
     * the form.
     */
    AdditionalAddress additionalAddress;
    private Button btn_discount;
    private Button btn_gift;
    Button btn_loyalty;
    private Button btn_new_address;
    Button btn_next;
    private Button btn_see;
    CardView card_container;
    EditText edt_address_1;
    EditText edt_address_2;
    private EditText edt_discount;
    EditText edt_first_name;
    private EditText edt_gift_card;
    EditText edt_last_name;
    EditText edt_loyalty_discount;
    EditText edt_phone_number;
    LinearLayout linear_area;
    LinearLayout linear_balance;
    LinearLayout linear_discount;
    LinearLayout linear_gift_card;
    LinearLayout linear_loyalty;
    LinearLayout linear_payment_method;
    LinearLayout linear_recyclerview;
    ProgressDialog pd;
    ProgressBar progress_circular;
    NestedScrollView scrollView;
    /**
     * Holds the chosen shipping carrier's title. It is compared case-insensitively against each
     * method's getCarrierTitle().
     */
    String selectedString;
    Spinner spinner_area;
    Spinner spinner_city;
    Spinner spinner_state;
    TextView txt_discount_code;
    TextView txt_error_address;
    TextView txt_error_area;
    TextView txt_error_city;
    TextView txt_error_first_name;
    TextView txt_error_last_name;
    TextView txt_error_phone_number;
    TextView txt_error_province;
    TextView txt_estimated_amount;
    TextView txt_gift_card;
    TextView txt_loyalty_available;
    TextView txt_loyalty_error;
    TextView txt_loyalty_points;
    TextView txt_loyalty_success;
    /**
     * These flags track whether each collapsible section is open. They stay separate from view
     * visibility, which lags behind until the slide animation finishes.
     */
    private boolean isDiscountVisible = false;
    private boolean isGiftVisible = false;
    private boolean isLoyaltyVisible = false;
    /**
     * The list starts empty, so the title-matching loops below simply do nothing until shipping
     * methods are loaded.
     */
    List<ShippmentMethod> shippmentMethods = new ArrayList<>();
    private boolean isSubmitedOnce = false;

    /**
     * The whole body sits in one try block, so a cast, parse or null failure here is printed and
     * the rest of the click is dropped. Code inside the Retrofit callbacks runs later, outside
     * this try, so this catch does not cover it.
     */
    @Override
    public void onClick(final View v) {
        try {
                // The order of the visibility checks below matters. The new-address form
                // (card_container) is tested first, then the saved-address list
                // (linear_recyclerview), then the payment step. Only the first visible one acts.
                if(v.getId() == R.id.btn_next){
                    if (card_container.getVisibility() == View.VISIBLE) {
                        // Set before validation runs, so it stays true even if this attempt fails.
                        isSubmitedOnce = true;
                        // All errors are cleared and every field is reset to grey first. A field
                        // fixed since the last attempt then loses its red state, and only fields
                        // still failing are marked below.
                        txt_error_phone_number.setVisibility(View.GONE);
                        txt_error_first_name.setVisibility(View.GONE);
                        txt_error_last_name.setVisibility(View.GONE);
                        txt_error_address.setVisibility(View.GONE);
                        txt_error_city.setVisibility(View.GONE);
                        txt_error_province.setVisibility(View.GONE);
                        txt_error_area.setVisibility(View.GONE);
                        edt_first_name.setBackground(getResources().getDrawable(R.drawable.drawable_edit_text_grey));
                        edt_last_name.setBackground(getResources().getDrawable(R.drawable.drawable_edit_text_grey));
                        edt_address_1.setBackground(getResources().getDrawable(R.drawable.drawable_edit_text_grey));
                        spinner_city.setBackground(getResources().getDrawable(R.drawable.drawable_edit_text_grey));
                        spinner_state.setBackground(getResources().getDrawable(R.drawable.drawable_edit_text_grey));
                        edt_phone_number.setBackground(getResources().getDrawable(R.drawable.drawable_edit_text_grey));
                        spinner_area.setBackground(getResources().getDrawable(R.drawable.drawable_edit_text_grey));
                        if (TextUtils.isEmpty(edt_first_name.getText())) {
                            edt_first_name.setBackground(getResources().getDrawable(R.drawable.drawable_edit_text_red));
                            txt_error_first_name.setVisibility(View.VISIBLE);
                        }
                        if (TextUtils.isEmpty(edt_last_name.getText())) {
                            edt_last_name.setBackground(getResources().getDrawable(R.drawable.drawable_edit_text_red));
                            txt_error_last_name.setVisibility(View.VISIBLE);
                        }
                        if (TextUtils.isEmpty(edt_address_1.getText())) {
                            edt_address_1.setBackground(getResources().getDrawable(R.drawable.drawable_edit_text_red));
                            txt_error_address.setVisibility(View.VISIBLE);
                        }
                        // The placeholder city is recognised by its label text, ignoring case.
                        // State and area placeholders are recognised by the value "-1" instead.
                        if (spinner_city.getSelectedItem().toString().equalsIgnoreCase("Choose a city")) {
                            spinner_city.setBackground(getResources().getDrawable(R.drawable.drawable_edit_text_red));
                            txt_error_city.setVisibility(View.VISIBLE);
                        }
                        if (((State__1) spinner_state.getSelectedItem()).getValue().equalsIgnoreCase("-1")) {
                            spinner_state.setBackground(getResources().getDrawable(R.drawable.drawable_edit_text_red));
                            txt_error_province.setVisibility(View.VISIBLE);
                        }
                        // The error shows when the phone is empty, shorter than 11 characters, or
                        // does not start with "03". Longer values are not flagged here. The
                        // exact-length rule is applied in shouldSubmit below.
                        if(TextUtils.isEmpty(edt_phone_number.getText()) || edt_phone_number.getText().length() < 11 || !edt_phone_number.getText().toString().startsWith("03")){
                            edt_phone_number.setBackground(getResources().getDrawable(R.drawable.drawable_edit_text_red));
                            txt_error_phone_number.setVisibility(View.VISIBLE);
                        }
                        // The area error is shown only while the area row is visible. Submission
                        // uses a separate Karachi-based rule.
                        if (linear_area.getVisibility() == View.VISIBLE && ((Area_) spinner_area.getSelectedItem()).getValue().equalsIgnoreCase("-1")) {
                            spinner_area.setBackground(getResources().getDrawable(R.drawable.drawable_edit_text_red));
                            txt_error_area.setVisibility(View.VISIBLE);
                        }

                        toggleInputError(edt_first_name,txt_error_first_name);
                        toggleInputError(edt_last_name,txt_error_last_name);
                        toggleInputError(edt_address_1,txt_error_address);
                        toggleInputError(edt_phone_number,txt_error_phone_number);

                        // Scrolls back to the top of the form on every attempt, whether or not
                        // validation passed.
                        scrollView.scrollTo(0,edt_first_name.getBottom());
                        
                        // The map is built before shouldSubmit is checked, so every spinner
                        // selection is read even when the form is invalid. If the area spinner has
                        // no selection, getValue() throws and the outer catch ends the click.
                        Map<String, String> addressList=new HashMap<>();
                        // Keys use bracketed form-field names. The billing block mirrors the
                        // shipping block field for field, and country is always "PK".
                        addressList.put("addressInformation[shipping_address][region_id]",((State__1) spinner_state.getSelectedItem()).getValue());
                        addressList.put("addressInformation[shipping_address][region]",((State__1) spinner_state.getSelectedItem()).getLabel());
                        addressList.put("addressInformation[shipping_address][country_id]","PK");
                        addressList.put("addressInformation[shipping_address][street][0]",edt_address_1.getText().toString());
                        addressList.put("addressInformation[shipping_address][street][1]",edt_address_2.getText().toString());
                        addressList.put("addressInformation[shipping_address][firstname]",edt_first_name.getText().toString());
                        addressList.put("addressInformation[shipping_address][lastname]",edt_last_name.getText().toString());
                        // The email is the session's "username" value, not a form field.
                        addressList.put("addressInformation[shipping_address][email]",Utils.restoreSession(getApplicationContext()).get("username").toString());
                        addressList.put("addressInformation[shipping_address][telephone]",edt_phone_number.getText().toString());
                        addressList.put("addressInformation[shipping_address][extension_attributes][advanced_conditions][city]",spinner_city.getSelectedItem().toString());
                        //Billing Address
                        addressList.put("addressInformation[billing_address][region_id]",((State__1) spinner_state.getSelectedItem()).getValue());
                        addressList.put("addressInformation[billing_address][region]",((State__1) spinner_state.getSelectedItem()).getLabel());
                        addressList.put("addressInformation[billing_address][country_id]","PK");
                        addressList.put("addressInformation[billing_address][street][0]",edt_address_1.getText().toString());
                        addressList.put("addressInformation[billing_address][street][1]",edt_address_2.getText().toString());
                        addressList.put("addressInformation[billing_address][firstname]",edt_first_name.getText().toString());
                        addressList.put("addressInformation[billing_address][lastname]",edt_last_name.getText().toString());
                        addressList.put("addressInformation[billing_address][email]",Utils.restoreSession(getApplicationContext()).get("username").toString());
                        addressList.put("addressInformation[billing_address][telephone]",edt_phone_number.getText().toString());
                        addressList.put("addressInformation[billing_address][extension_attributes][advanced_conditions][city]",spinner_city.getSelectedItem().toString());

                        // Matches the chosen carrier by title, ignoring case. If several methods
                        // share the title, the last one wins. If none match, the carrier and
                        // method codes are left out of the map.
                        for(int i=0; i<shippmentMethods.size(); i++){
                            if(shippmentMethods.get(i).getCarrierTitle().equalsIgnoreCase(selectedString)){
                                addressList.put("addressInformation[shipping_carrier_code]",shippmentMethods.get(i).getCarrierCode());
                                addressList.put("addressInformation[shipping_method_code]",shippmentMethods.get(i).getMethodCode());
                            }
                        }

                        // The city is sent twice, once under advanced_conditions and once as the
                        // plain city field, for both addresses.
                        addressList.put("addressInformation[billing_address][city]",spinner_city.getSelectedItem().toString());
                        addressList.put("addressInformation[shipping_address][city]",spinner_city.getSelectedItem().toString());

                        addressList.put("addressInformation[shipping_address][customAttributes][area]",((Area_) spinner_area.getSelectedItem()).getValue());
                        addressList.put("addressInformation[billing_address][customAttributes][area]",((Area_) spinner_area.getSelectedItem()).getValue());

                        String selectedCity = spinner_city.getSelectedItem().toString();
                        String selectState = ((State__1) spinner_state.getSelectedItem()).getValue();
                        String selectArea = ((Area_) spinner_area.getSelectedItem()).getValue();

                        // This is the real gate for submission, and it is stricter than the
                        // red-field checks above. The phone must be exactly 11 characters after
                        // trimming. A 12-character number starting with "03" shows no error but
                        // still blocks submission. An area is required only when the city is
                        // Karachi, matched case-insensitively, no matter whether linear_area is
                        // visible.
                        boolean shouldSubmit = !(selectedCity.equalsIgnoreCase("choose a city")) && !selectState.equalsIgnoreCase("-1") && !TextUtils.isEmpty(edt_first_name.getText().toString()) && !TextUtils.isEmpty(edt_last_name.getText().toString()) &&
                                             !TextUtils.isEmpty(edt_address_1.getText().toString()) && !selectState.equalsIgnoreCase("-1") &&
                                        edt_phone_number.getText().toString().trim().length() == 11 && edt_phone_number.getText().toString().startsWith("03") &&
                                !(selectedCity.equalsIgnoreCase("karachi") && selectArea.equalsIgnoreCase("-1"));

                        // The progress dialog is shown only once the address passes shouldSubmit.
                        // The cart, payment-method and discount fetches start together.
                        if(shouldSubmit) {
                            pd.show();
                            fetchCartDetails(true);
                            fetchPaymentMethod(addressList);
                            fetchDiscountCoupon();
                        }
                    }else if(linear_recyclerview.getVisibility() == View.VISIBLE){
                        // Loyalty points are looked up only when the session holds a non-empty
                        // loyalty_id. Otherwise the loyalty header is hidden.
                        if(Utils.restoreSession(this).containsKey("loyalty_id")) {
                            if (!TextUtils.isEmpty(Utils.restoreSession(this).get("loyalty_id").toString())) {
                                ApiClient.getInstance().getLoyalty().enqueue(new retrofit2.Callback<JsonElement>() {
                                    @Override
                                    public void onResponse(Call<JsonElement> call, final retrofit2.Response<JsonElement> response) {
                                        // Takes only the first element of the returned array. An
                                        // empty array makes get(0) throw inside this callback.
                                        String loyalty = response.body().getAsJsonArray().toString();
                                        List<LoyaltyPoint> loyaltyPoints;
                                        Gson gson = new Gson();
                                        Type type = new TypeToken<List<LoyaltyPoint>>() {
                                        }.getType();
                                        loyaltyPoints = gson.fromJson(loyalty, type);
                                        LoyaltyPoint loyaltyPoint = loyaltyPoints.get(0);

                                        // Stores the fresh id and points in the session. The
                                        // loyalty button handler later reads "points" from there
                                        // as the available balance.
                                        Utils.saveSession("loyalty_id", loyaltyPoint.getLoyaltyId(), MyApp.getContext());
                                        Utils.saveSession("points", loyaltyPoint.getPoints(), MyApp.getContext());
                                        if (!TextUtils.isEmpty(loyaltyPoint.getPoints()) && Integer.parseInt(loyaltyPoint.getPoints()) > 0) {
                                            txt_loyalty_points.setVisibility(View.VISIBLE);
                                        }
                                        txt_loyalty_available.setText(Utils.restoreSession(MyApp.getContext()).get("points").toString());
                                        // The points were already applied on the server, so the
                                        // field is locked and the button switches to remove mode.
                                        // The mixed-case label still works because the button
                                        // handler compares its text case-insensitively.
                                        if (Integer.parseInt(loyaltyPoint.getAppliedPoints()) > 0) {
                                            edt_loyalty_discount.setText(String.valueOf(loyaltyPoint.getAppliedPoints()));
                                            edt_loyalty_discount.setEnabled(false);
                                            btn_loyalty.setText("Remove Points");
                                        }
                                    }

                                    @Override
                                    public void onFailure(Call<JsonElement> call, Throwable t) {

                                    }
                                });
                            }
                        }else{
                            txt_loyalty_points.setVisibility(View.GONE);
                        }
                            // The dialog is shown on every tap in the saved-address step, before
                            // the shipping-method loop runs.
                            pd.show();
                            // fetchCartDetails(true) runs once per entry in shippmentMethods, not
                            // once per click. With three methods it is called three times. Payment
                            // and discount fetches happen only for the entry whose title matches
                            // selectedString.
                            for(int i=0; i<shippmentMethods.size(); i++){
                                fetchCartDetails(true);
                                if(shippmentMethods.get(i).getCarrierTitle().equalsIgnoreCase(selectedString)){
                                    Map<String, String> addressList=new HashMap<>();
                                    // With no saved address selected, fetchPaymentMethod below
                                    // still runs, but with an empty map.
                                    if(additionalAddress != null) {
                                        addressList.put("addressInformation[shipping_address][region_id]", additionalAddress.getRegionId());
                                        addressList.put("addressInformation[shipping_address][region]", additionalAddress.getRegion());
                                        addressList.put("addressInformation[shipping_address][country_id]", "PK");
                                        addressList.put("addressInformation[shipping_address][street][0]", additionalAddress.getStreet1());
                                        addressList.put("addressInformation[shipping_address][street][1]", additionalAddress.getStreet2());
                                        addressList.put("addressInformation[shipping_address][firstname]", additionalAddress.getFirstname());
                                        addressList.put("addressInformation[shipping_address][lastname]", additionalAddress.getLastname());
                                        addressList.put("addressInformation[shipping_address][email]", Utils.restoreSession(getApplicationContext()).get("username").toString());
                                        addressList.put("addressInformation[shipping_address][telephone]", additionalAddress.getPhone());
                                        addressList.put("addressInformation[shipping_address][extension_attributes][advanced_conditions][city]", additionalAddress.getCity());
                                        //Billing Address
                                        addressList.put("addressInformation[billing_address][region_id]", additionalAddress.getRegionId());
                                        addressList.put("addressInformation[billing_address][region]", additionalAddress.getRegion());
                                        addressList.put("addressInformation[billing_address][country_id]", "PK");
                                        addressList.put("addressInformation[billing_address][street][0]", additionalAddress.getStreet1());
                                        addressList.put("addressInformation[billing_address][street][1]", additionalAddress.getStreet2());
                                        addressList.put("addressInformation[billing_address][firstname]", additionalAddress.getFirstname());
                                        addressList.put("addressInformation[billing_address][lastname]", additionalAddress.getLastname());
                                        addressList.put("addressInformation[billing_address][email]", Utils.restoreSession(getApplicationContext()).get("username").toString());
                                        addressList.put("addressInformation[billing_address][telephone]", additionalAddress.getPhone());
                                        addressList.put("addressInformation[billing_address][extension_attributes][advanced_conditions][city]", additionalAddress.getCity());

                                        // The carrier and method codes come from the matching
                                        // entry at index i.
                                        addressList.put("addressInformation[shipping_carrier_code]", shippmentMethods.get(i).getCarrierCode());
                                        addressList.put("addressInformation[shipping_method_code]", shippmentMethods.get(i).getMethodCode());

                                        addressList.put("addressInformation[billing_address][city]", additionalAddress.getCity());
                                        addressList.put("addressInformation[shipping_address][city]", additionalAddress.getCity());

                                        addressList.put("addressInformation[shipping_address][customAttributes][area]", additionalAddress.getArea());
                                        addressList.put("addressInformation[billing_address][customAttributes][area]", additionalAddress.getArea());


                                    }
                                    fetchPaymentMethod(addressList);
                                    fetchDiscountCoupon();
                                }
                            }
                    }
                    else if(linear_payment_method.getVisibility() == View.VISIBLE){
                        // Places the order first. The address is saved only while adapter has not
                        // been set.
                        placeOrder();
                        if (adapter == null) {
                            saveAddress(true);
                        }
                    }
                } else if (v.getId() == R.id.btn_loyalty) {
                    // An empty points field shows an inline error instead of calling the server,
                    // in both apply and remove mode.
                    if (!TextUtils.isEmpty(edt_loyalty_discount.getText().toString())) {
                        // The available balance comes from the session value saved by the last
                        // loyalty fetch. It is not updated by this handler.
                        final int availablePoints = Integer.parseInt(Utils.restoreSession(v.getContext()).get("points").toString());
                        int applyPoints = 0;
                        // In remove mode applyPoints stays 0, so applyLoyalty(0) is sent, and the
                        // entered number is ignored.
                        if (btn_loyalty.getText().toString().equalsIgnoreCase("apply")) {
                            // A non-numeric entry throws NumberFormatException here, and the outer
                            // catch ends the click.
                            applyPoints = Integer.parseInt(edt_loyalty_discount.getText().toString().trim());
                        }
                        if (!TextUtils.isEmpty(edt_loyalty_discount.getText().toString())) {
                            final int appliedPoints = applyPoints;
                            ApiClient.getInstance().applyLoyalty(applyPoints).enqueue(new retrofit2.Callback<JsonElement>() {
                                @Override
                                public void onResponse(Call<JsonElement> call, retrofit2.Response<JsonElement> response) {
                                    if (response.isSuccessful()) {
                                        // The server reports failure through an "error" string on
                                        // the first array element. An empty string means success.
                                        String error = response.body().getAsJsonArray().get(0).getAsJsonObject().get("error").getAsString();
                                        if (TextUtils.isEmpty(error)) {
                                            // Shows the balance after this request. For example,
                                            // with 500 available, applying 200 shows 300. Removing
                                            // sends 0, which shows the full 500 again, because the
                                            // session value was never reduced.
                                            txt_loyalty_available.setText(String.valueOf(availablePoints - appliedPoints));
                                            // The success message appears only when points were
                                            // applied, not when they were removed. It fades and is
                                            // hidden after 2000 ms.
                                            if (appliedPoints > 0) {
                                                txt_loyalty_success.setVisibility(View.VISIBLE);
                                                Animation anim = AnimationUtils.loadAnimation(CheckoutActivity.this, R.anim.fade_out);
                                                txt_loyalty_success.startAnimation(anim);
                                                // Handler() binds to the current thread's looper.
                                                // Retrofit delivers this callback on the main
                                                // thread, so the hide runs on the UI thread.
                                                new Handler().postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        txt_loyalty_success.setVisibility(View.GONE);
                                                    }
                                                }, 2000);
                                            }
                                            // Flips the button between apply and remove only after
                                            // the server accepted the request. A rejected request
                                            // leaves the field and the label unchanged.
                                            if (btn_loyalty.getText().toString().equalsIgnoreCase("apply")) {
                                                edt_loyalty_discount.setEnabled(false);
                                                btn_loyalty.setText("Remove Points".toUpperCase());
                                            }else{
                                                edt_loyalty_discount.setEnabled(true);
                                                btn_loyalty.setText("apply".toUpperCase());
                                                edt_loyalty_discount.getText().clear();
                                            }
                                            // Refreshes the shown total from the first cart entry.
                                            // An empty cart list makes get(0) throw inside this
                                            // callback.
                                            ApiClient.getInstance().cartDetails().enqueue(new Callback<List<CartDetail>>() {
                                                @Override
                                                public void onResponse(Call<List<CartDetail>> call, Response<List<CartDetail>> response) {
                                                    if (response.isSuccessful()) {
                                                        txt_estimated_amount.setText(response.body().get(0).getGrandTotal());
                                                    }
                                                }

                                                @Override
                                                public void onFailure(Call<List<CartDetail>> call, Throwable t) {

                                                }
                                            });
                                            // Rebuilds the address and shipping-method map and
                                            // re-requests payment methods after the points change.
                                            // The form fields are used when no saved address is
                                            // set, and additionalAddress otherwise.
                                            Map<String, String> addressList = new HashMap<>();
                                            if (additionalAddress == null) {
                                                addressList.put("addressInformation[shipping_address][region_id]", ((State__1) spinner_state.getSelectedItem()).getValue());
                                                addressList.put("addressInformation[shipping_address][region]", ((State__1) spinner_state.getSelectedItem()).getLabel());
                                                addressList.put("addressInformation[shipping_address][country_id]", "PK");
                                                addressList.put("addressInformation[shipping_address][street][0]", edt_address_1.getText().toString());
                                                addressList.put("addressInformation[shipping_address][street][1]", edt_address_2.getText().toString());
                                                addressList.put("addressInformation[shipping_address][firstname]", edt_first_name.getText().toString());
                                                addressList.put("addressInformation[shipping_address][lastname]", edt_last_name.getText().toString());
                                                addressList.put("addressInformation[shipping_address][email]", Utils.restoreSession(getApplicationContext()).get("username").toString());
                                                addressList.put("addressInformation[shipping_address][telephone]", edt_phone_number.getText().toString());
                                                addressList.put("addressInformation[shipping_address][extension_attributes][advanced_conditions][city]", spinner_city.getSelectedItem().toString());
                                                //Billing Address
                                                addressList.put("addressInformation[billing_address][region_id]", ((State__1) spinner_state.getSelectedItem()).getValue());
                                                addressList.put("addressInformation[billing_address][region]", ((State__1) spinner_state.getSelectedItem()).getLabel());
                                                addressList.put("addressInformation[billing_address][country_id]", "PK");
                                                addressList.put("addressInformation[billing_address][street][0]", edt_address_1.getText().toString());
                                                addressList.put("addressInformation[billing_address][street][1]", edt_address_2.getText().toString());
                                                addressList.put("addressInformation[billing_address][firstname]", edt_first_name.getText().toString());
                                                addressList.put("addressInformation[billing_address][lastname]", edt_last_name.getText().toString());
                                                addressList.put("addressInformation[billing_address][email]", Utils.restoreSession(getApplicationContext()).get("username").toString());
                                                addressList.put("addressInformation[billing_address][telephone]", edt_phone_number.getText().toString());
                                                addressList.put("addressInformation[billing_address][extension_attributes][advanced_conditions][city]", spinner_city.getSelectedItem().toString());

                                                for (int i = 0; i < shippmentMethods.size(); i++) {
                                                    if (shippmentMethods.get(i).getCarrierTitle().equalsIgnoreCase(selectedString)) {
                                                        addressList.put("addressInformation[shipping_carrier_code]", shippmentMethods.get(i).getCarrierCode());
                                                        addressList.put("addressInformation[shipping_method_code]", shippmentMethods.get(i).getMethodCode());
                                                    }
                                                }

                                                addressList.put("addressInformation[billing_address][city]", spinner_city.getSelectedItem().toString());
                                                addressList.put("addressInformation[shipping_address][city]", spinner_city.getSelectedItem().toString());

                                                addressList.put("addressInformation[shipping_address][customAttributes][area]", ((Area_) spinner_area.getSelectedItem()).getValue());
                                                addressList.put("addressInformation[billing_address][customAttributes][area]", ((Area_) spinner_area.getSelectedItem()).getValue());

                                            } else {

                                                for (int i = 0; i < shippmentMethods.size(); i++) {
                                                    fetchCartDetails(true);
                                                    if (shippmentMethods.get(i).getCarrierTitle().equalsIgnoreCase(selectedString)) {
                                                        if (additionalAddress != null) {
                                                            addressList.put("addressInformation[shipping_address][region_id]", additionalAddress.getRegionId());
                                                            addressList.put("addressInformation[shipping_address][region]", additionalAddress.getRegion());
                                                            addressList.put("addressInformation[shipping_address][country_id]", "PK");
                                                            addressList.put("addressInformation[shipping_address][street][0]", additionalAddress.getStreet1());
                                                            addressList.put("addressInformation[shipping_address][street][1]", additionalAddress.getStreet2());
                                                            addressList.put("addressInformation[shipping_address][firstname]", additionalAddress.getFirstname());
                                                            addressList.put("addressInformation[shipping_address][lastname]", additionalAddress.getLastname());
                                                            addressList.put("addressInformation[shipping_address][email]", Utils.restoreSession(getApplicationContext()).get("username").toString());
                                                            addressList.put("addressInformation[shipping_address][telephone]", additionalAddress.getPhone());
                                                            addressList.put("addressInformation[shipping_address][extension_attributes][advanced_conditions][city]", additionalAddress.getCity());
                                                            //Billing Address
                                                            addressList.put("addressInformation[billing_address][region_id]", additionalAddress.getRegionId());
                                                            addressList.put("addressInformation[billing_address][region]", additionalAddress.getRegion());
                                                            addressList.put("addressInformation[billing_address][country_id]", "PK");
                                                            addressList.put("addressInformation[billing_address][street][0]", additionalAddress.getStreet1());
                                                            addressList.put("addressInformation[billing_address][street][1]", additionalAddress.getStreet2());
                                                            addressList.put("addressInformation[billing_address][firstname]", additionalAddress.getFirstname());
                                                            addressList.put("addressInformation[billing_address][lastname]", additionalAddress.getLastname());
                                                            addressList.put("addressInformation[billing_address][email]", Utils.restoreSession(getApplicationContext()).get("username").toString());
                                                            addressList.put("addressInformation[billing_address][telephone]", additionalAddress.getPhone());
                                                            addressList.put("addressInformation[billing_address][extension_attributes][advanced_conditions][city]", additionalAddress.getCity());

                                                            addressList.put("addressInformation[shipping_carrier_code]", shippmentMethods.get(i).getCarrierCode());
                                                            addressList.put("addressInformation[shipping_method_code]", shippmentMethods.get(i).getMethodCode());

                                                            addressList.put("addressInformation[billing_address][city]", additionalAddress.getCity());
                                                            addressList.put("addressInformation[shipping_address][city]", additionalAddress.getCity());

                                                            addressList.put("addressInformation[shipping_address][customAttributes][area]", additionalAddress.getArea());
                                                            addressList.put("addressInformation[billing_address][customAttributes][area]", additionalAddress.getArea());
                                                        }
                                                    }
                                                }
                                            }
                                            fetchPaymentMethod(addressList);
                                        } else {
                                            // Shows the server's error text, then fades it and
                                            // hides it after 2000 ms.
                                            txt_loyalty_error.setText(error);
                                            txt_loyalty_error.setVisibility(View.VISIBLE);
                                            Animation anim = AnimationUtils.loadAnimation(CheckoutActivity.this, R.anim.fade_out);
                                            txt_loyalty_error.startAnimation(anim);
                                            new Handler().postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    txt_loyalty_error.setVisibility(View.GONE);
                                                }
                                            }, 2000);
                                        }
                                    }

                                }

                                @Override
                                public void onFailure(Call<JsonElement> call, Throwable t) {

                                }
                            });
                        }
                    } else {
                        // The message fades and is hidden after 2000 ms, like the server error
                        // path.
                        txt_loyalty_error.setText("Please enter loyalty point");
                        txt_loyalty_error.setVisibility(View.VISIBLE);
                        Animation anim = AnimationUtils.loadAnimation(CheckoutActivity.this, R.anim.fade_out);
                        txt_loyalty_error.startAnimation(anim);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                txt_loyalty_error.setVisibility(View.GONE);
                            }
                        }, 2000);
                    }
                } else if(v.getId()==R.id.txt_discount_code){
                    Animation anim;
                    // The isDiscountVisible flag flips right away, but the layout's visibility
                    // changes only when the animation ends. This is why the flag, not
                    // getVisibility(), decides the next toggle.
                    if(!isDiscountVisible){
                        anim = AnimationUtils.loadAnimation(v.getContext(), R.anim.slide_down);
                        anim.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                linear_discount.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });

                        isDiscountVisible = true;
                        // The arrow points up while the section is open and down while it is
                        // closed.
                        txt_discount_code.setCompoundDrawablesWithIntrinsicBounds(null, null, v.getContext().getResources().getDrawable(R.drawable.ic_arrow_up), null);
                    }else {
                        anim = AnimationUtils.loadAnimation(v.getContext(), R.anim.slide_up);
                        anim.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                linear_discount.setVisibility(View.GONE);
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });

                        isDiscountVisible = false;
                        txt_discount_code.setCompoundDrawablesWithIntrinsicBounds(null, null, v.getContext().getResources().getDrawable(R.drawable.ic_arrow_down),null);
                    }
                    linear_discount.startAnimation(anim);
                } else if(v.getId()==R.id.txt_loyalty_points){
                    Animation anim;
                    // Same open and close pattern as the discount section, driven by
                    // isLoyaltyVisible.
                    if(!isLoyaltyVisible){
                        anim = AnimationUtils.loadAnimation(v.getContext(), R.anim.slide_down);
                        anim.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                linear_loyalty.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });

                        isLoyaltyVisible = true;
                        txt_loyalty_points.setCompoundDrawablesWithIntrinsicBounds(null, null, v.getContext().getResources().getDrawable(R.drawable.ic_arrow_up), null);
                    }else {
                        anim = AnimationUtils.loadAnimation(v.getContext(), R.anim.slide_up);
                        anim.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                linear_loyalty.setVisibility(View.GONE);
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });

                        isLoyaltyVisible = false;
                        txt_loyalty_points.setCompoundDrawablesWithIntrinsicBounds(null, null, v.getContext().getResources().getDrawable(R.drawable.ic_arrow_down),null);
                    }
                    linear_loyalty.startAnimation(anim);
                }
                else if(v.getId()==R.id.btn_discount){
                    // The Apply and Remove actions are told apart by the button label, ignoring
                    // case. Applying needs a non-empty code. The code field is hidden and the
                    // spinner shown while the request runs.
                    if(btn_discount.getText().toString().equalsIgnoreCase("apply discount code")){
                        if(!TextUtils.isEmpty(edt_discount.getText())) {
                            edt_discount.setVisibility(View.GONE);
                            progress_circular.setVisibility(View.VISIBLE);
                            applyDiscount();
                        }
                    }
                    else{
                        removeDiscount();
                    }

                    // The total refresh and the payment-method refetch below run on every tap of
                    // this button, including when an empty code field meant nothing was applied.
                    ApiClient.getInstance().cartDetails().enqueue(new Callback<List<CartDetail>>() {
                        @Override
                        public void onResponse(Call<List<CartDetail>> call, Response<List<CartDetail>> response) {
                            if(response.isSuccessful()){
                                txt_estimated_amount.setText(response.body().get(0).getGrandTotal());
                            }
                        }

                        @Override
                        public void onFailure(Call<List<CartDetail>> call, Throwable t) {

                        }
                    });

                    Map<String, String> addressList = new HashMap<>();

                    // Uses the form fields when no saved address is chosen, and additionalAddress
                    // otherwise. This matches the map built for the Next and loyalty paths.
                    if (additionalAddress == null) {

                        addressList.put("addressInformation[shipping_address][region_id]", ((State__1) spinner_state.getSelectedItem()).getValue());
                        addressList.put("addressInformation[shipping_address][region]", ((State__1) spinner_state.getSelectedItem()).getLabel());
                        addressList.put("addressInformation[shipping_address][country_id]", "PK");
                        addressList.put("addressInformation[shipping_address][street][0]", edt_address_1.getText().toString());
                        addressList.put("addressInformation[shipping_address][street][1]", edt_address_2.getText().toString());
                        addressList.put("addressInformation[shipping_address][firstname]", edt_first_name.getText().toString());
                        addressList.put("addressInformation[shipping_address][lastname]", edt_last_name.getText().toString());
                        addressList.put("addressInformation[shipping_address][email]", Utils.restoreSession(getApplicationContext()).get("username").toString());
                        addressList.put("addressInformation[shipping_address][telephone]", edt_phone_number.getText().toString());
                        addressList.put("addressInformation[shipping_address][extension_attributes][advanced_conditions][city]", spinner_city.getSelectedItem().toString());
                        //Billing Address
                        addressList.put("addressInformation[billing_address][region_id]", ((State__1) spinner_state.getSelectedItem()).getValue());
                        addressList.put("addressInformation[billing_address][region]", ((State__1) spinner_state.getSelectedItem()).getLabel());
                        addressList.put("addressInformation[billing_address][country_id]", "PK");
                        addressList.put("addressInformation[billing_address][street][0]", edt_address_1.getText().toString());
                        addressList.put("addressInformation[billing_address][street][1]", edt_address_2.getText().toString());
                        addressList.put("addressInformation[billing_address][firstname]", edt_first_name.getText().toString());
                        addressList.put("addressInformation[billing_address][lastname]", edt_last_name.getText().toString());
                        addressList.put("addressInformation[billing_address][email]", Utils.restoreSession(getApplicationContext()).get("username").toString());
                        addressList.put("addressInformation[billing_address][telephone]", edt_phone_number.getText().toString());
                        addressList.put("addressInformation[billing_address][extension_attributes][advanced_conditions][city]", spinner_city.getSelectedItem().toString());

                        for (int i = 0; i < shippmentMethods.size(); i++) {
                            if (shippmentMethods.get(i).getCarrierTitle().equalsIgnoreCase(selectedString)) {
                                addressList.put("addressInformation[shipping_carrier_code]", shippmentMethods.get(i).getCarrierCode());
                                addressList.put("addressInformation[shipping_method_code]", shippmentMethods.get(i).getMethodCode());
                            }
                        }

                        addressList.put("addressInformation[billing_address][city]", spinner_city.getSelectedItem().toString());
                        addressList.put("addressInformation[shipping_address][city]", spinner_city.getSelectedItem().toString());

                        addressList.put("addressInformation[shipping_address][customAttributes][area]", ((Area_) spinner_area.getSelectedItem()).getValue());
                        addressList.put("addressInformation[billing_address][customAttributes][area]", ((Area_) spinner_area.getSelectedItem()).getValue());

                    } else {

                        // As on the Next path, fetchCartDetails(true) runs once per shipping
                        // method, and only a title match fills the map.
                        for (int i = 0; i < shippmentMethods.size(); i++) {
                            fetchCartDetails(true);
                            if (shippmentMethods.get(i).getCarrierTitle().equalsIgnoreCase(selectedString)) {
                                if (additionalAddress != null) {
                                    addressList.put("addressInformation[shipping_address][region_id]", additionalAddress.getRegionId());
                                    addressList.put("addressInformation[shipping_address][region]", additionalAddress.getRegion());
                                    addressList.put("addressInformation[shipping_address][country_id]", "PK");
                                    addressList.put("addressInformation[shipping_address][street][0]", additionalAddress.getStreet1());
                                    addressList.put("addressInformation[shipping_address][street][1]", additionalAddress.getStreet2());
                                    addressList.put("addressInformation[shipping_address][firstname]", additionalAddress.getFirstname());
                                    addressList.put("addressInformation[shipping_address][lastname]", additionalAddress.getLastname());
                                    addressList.put("addressInformation[shipping_address][email]", Utils.restoreSession(getApplicationContext()).get("username").toString());
                                    addressList.put("addressInformation[shipping_address][telephone]", additionalAddress.getPhone());
                                    addressList.put("addressInformation[shipping_address][extension_attributes][advanced_conditions][city]", additionalAddress.getCity());
                                    //Billing Address
                                    addressList.put("addressInformation[billing_address][region_id]", additionalAddress.getRegionId());
                                    addressList.put("addressInformation[billing_address][region]", additionalAddress.getRegion());
                                    addressList.put("addressInformation[billing_address][country_id]", "PK");
                                    addressList.put("addressInformation[billing_address][street][0]", additionalAddress.getStreet1());
                                    addressList.put("addressInformation[billing_address][street][1]", additionalAddress.getStreet2());
                                    addressList.put("addressInformation[billing_address][firstname]", additionalAddress.getFirstname());
                                    addressList.put("addressInformation[billing_address][lastname]", additionalAddress.getLastname());
                                    addressList.put("addressInformation[billing_address][email]", Utils.restoreSession(getApplicationContext()).get("username").toString());
                                    addressList.put("addressInformation[billing_address][telephone]", additionalAddress.getPhone());
                                    addressList.put("addressInformation[billing_address][extension_attributes][advanced_conditions][city]", additionalAddress.getCity());

                                    addressList.put("addressInformation[shipping_carrier_code]", shippmentMethods.get(i).getCarrierCode());
                                    addressList.put("addressInformation[shipping_method_code]", shippmentMethods.get(i).getMethodCode());

                                    addressList.put("addressInformation[billing_address][city]", additionalAddress.getCity());
                                    addressList.put("addressInformation[shipping_address][city]", additionalAddress.getCity());

                                    addressList.put("addressInformation[shipping_address][customAttributes][area]", additionalAddress.getArea());
                                    addressList.put("addressInformation[billing_address][customAttributes][area]", additionalAddress.getArea());
                                }
                            }
                        }
                    }
                    fetchPaymentMethod(addressList);
                } else if (v.getId() == R.id.txt_gift_card) {
                    Animation anim;
                    // Same open and close pattern as the discount section, driven by
                    // isGiftVisible.
                    if (!isGiftVisible) {
                        anim = AnimationUtils.loadAnimation(v.getContext(), R.anim.slide_down);
                        anim.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                linear_gift_card.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });

                        isGiftVisible = true;
                        txt_gift_card.setCompoundDrawablesWithIntrinsicBounds(null, null, v.getContext().getResources().getDrawable(R.drawable.ic_arrow_up), null);
                    } else {
                        anim = AnimationUtils.loadAnimation(v.getContext(), R.anim.slide_up);
                        anim.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                linear_gift_card.setVisibility(View.GONE);
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });

                        isGiftVisible = false;
                        txt_gift_card.setCompoundDrawablesWithIntrinsicBounds(null, null, v.getContext().getResources().getDrawable(R.drawable.ic_arrow_down), null);
                    }
                    linear_gift_card.startAnimation(anim);
                } else if (v.getId() == R.id.btn_see) {
                    linear_balance.setVisibility(View.GONE);
                    // seeBalance runs only when txt_gift_card has text. The balance row is hidden
                    // first either way.
                    if(!TextUtils.isEmpty(txt_gift_card.getText().toString())) {
                        seeBalance();
                    }
                } else if (v.getId() == R.id.btn_gift) {
                    // The gift card is applied only when a code was entered. The address map and
                    // payment-method refetch follow the same form-or-saved-address rule as the
                    // discount button.
                    if(!TextUtils.isEmpty(edt_gift_card.getText().toString())) {
                        applyCoupons();
                        Map<String, String> addressList = new HashMap<>();
                        if (additionalAddress == null) {
                            addressList.put("addressInformation[shipping_address][region_id]", ((State__1) spinner_state.getSelectedItem()).getValue());
                            addressList.put("addressInformation[shipping_address][region]", ((State__1) spinner_state.getSelectedItem()).getLabel());
                            addressList.put("addressInformation[shipping_address][country_id]", "PK");
                            addressList.put("addressInformation[shipping_address][street][0]", edt_address_1.getText().toString());
                            addressList.put("addressInformation[shipping_address][street][1]", edt_address_2.getText().toString());
                            addressList.put("addressInformation[shipping_address][firstname]", edt_first_name.getText().toString());
                            addressList.put("addressInformation[shipping_address][lastname]", edt_last_name.getText().toString());
                            addressList.put("addressInformation[shipping_address][email]", Utils.restoreSession(getApplicationContext()).get("username").toString());
                            addressList.put("addressInformation[shipping_address][telephone]", edt_phone_number.getText().toString());
                            addressList.put("addressInformation[shipping_address][extension_attributes][advanced_conditions][city]", spinner_city.getSelectedItem().toString());
                            //Billing Address
                            addressList.put("addressInformation[billing_address][region_id]", ((State__1) spinner_state.getSelectedItem()).getValue());
                            addressList.put("addressInformation[billing_address][region]", ((State__1) spinner_state.getSelectedItem()).getLabel());
                            addressList.put("addressInformation[billing_address][country_id]", "PK");
                            addressList.put("addressInformation[billing_address][street][0]", edt_address_1.getText().toString());
                            addressList.put("addressInformation[billing_address][street][1]", edt_address_2.getText().toString());
                            addressList.put("addressInformation[billing_address][firstname]", edt_first_name.getText().toString());
                            addressList.put("addressInformation[billing_address][lastname]", edt_last_name.getText().toString());
                            addressList.put("addressInformation[billing_address][email]", Utils.restoreSession(getApplicationContext()).get("username").toString());
                            addressList.put("addressInformation[billing_address][telephone]", edt_phone_number.getText().toString());
                            addressList.put("addressInformation[billing_address][extension_attributes][advanced_conditions][city]", spinner_city.getSelectedItem().toString());

                            for (int i = 0; i < shippmentMethods.size(); i++) {
                                if (shippmentMethods.get(i).getCarrierTitle().equalsIgnoreCase(selectedString)) {
                                    addressList.put("addressInformation[shipping_carrier_code]", shippmentMethods.get(i).getCarrierCode());
                                    addressList.put("addressInformation[shipping_method_code]", shippmentMethods.get(i).getMethodCode());
                                }
                            }

                            addressList.put("addressInformation[billing_address][city]", spinner_city.getSelectedItem().toString());
                            addressList.put("addressInformation[shipping_address][city]", spinner_city.getSelectedItem().toString());

                            addressList.put("addressInformation[shipping_address][customAttributes][area]", ((Area_) spinner_area.getSelectedItem()).getValue());
                            addressList.put("addressInformation[billing_address][customAttributes][area]", ((Area_) spinner_area.getSelectedItem()).getValue());

                        } else {

                            for (int i = 0; i < shippmentMethods.size(); i++) {
                                fetchCartDetails(true);
                                if (shippmentMethods.get(i).getCarrierTitle().equalsIgnoreCase(selectedString)) {
                                    if (additionalAddress != null) {
                                        addressList.put("addressInformation[shipping_address][region_id]", additionalAddress.getRegionId());
                                        addressList.put("addressInformation[shipping_address][region]", additionalAddress.getRegion());
                                        addressList.put("addressInformation[shipping_address][country_id]", "PK");
                                        addressList.put("addressInformation[shipping_address][street][0]", additionalAddress.getStreet1());
                                        addressList.put("addressInformation[shipping_address][street][1]", additionalAddress.getStreet2());
                                        addressList.put("addressInformation[shipping_address][firstname]", additionalAddress.getFirstname());
                                        addressList.put("addressInformation[shipping_address][lastname]", additionalAddress.getLastname());
                                        addressList.put("addressInformation[shipping_address][email]", Utils.restoreSession(getApplicationContext()).get("username").toString());
                                        addressList.put("addressInformation[shipping_address][telephone]", additionalAddress.getPhone());
                                        addressList.put("addressInformation[shipping_address][extension_attributes][advanced_conditions][city]", additionalAddress.getCity());
                                        //Billing Address
                                        addressList.put("addressInformation[billing_address][region_id]", additionalAddress.getRegionId());
                                        addressList.put("addressInformation[billing_address][region]", additionalAddress.getRegion());
                                        addressList.put("addressInformation[billing_address][country_id]", "PK");
                                        addressList.put("addressInformation[billing_address][street][0]", additionalAddress.getStreet1());
                                        addressList.put("addressInformation[billing_address][street][1]", additionalAddress.getStreet2());
                                        addressList.put("addressInformation[billing_address][firstname]", additionalAddress.getFirstname());
                                        addressList.put("addressInformation[billing_address][lastname]", additionalAddress.getLastname());
                                        addressList.put("addressInformation[billing_address][email]", Utils.restoreSession(getApplicationContext()).get("username").toString());
                                        addressList.put("addressInformation[billing_address][telephone]", additionalAddress.getPhone());
                                        addressList.put("addressInformation[billing_address][extension_attributes][advanced_conditions][city]", additionalAddress.getCity());

                                        addressList.put("addressInformation[shipping_carrier_code]", shippmentMethods.get(i).getCarrierCode());
                                        addressList.put("addressInformation[shipping_method_code]", shippmentMethods.get(i).getMethodCode());

                                        addressList.put("addressInformation[billing_address][city]", additionalAddress.getCity());
                                        addressList.put("addressInformation[shipping_address][city]", additionalAddress.getCity());
                                        addressList.put("addressInformation[shipping_address][customAttributes][area]", additionalAddress.getArea());
                                        addressList.put("addressInformation[billing_address][customAttributes][area]", additionalAddress.getArea());
                                    }
                                }
                            }
                        }
                        fetchPaymentMethod(addressList);
                    }
                }else if(v.getId() == R.id.btn_new_address) {
                    // Opens the address editor as a dialog fragment under the tag "myDialog".
                    EditAddressFragment bottomSheetDialog = new EditAddressFragment();
                    bottomSheetDialog.show(getSupportFragmentManager(), "myDialog");
                }
            }catch (Exception e){
                e.printStackTrace();
            }

        }

}
