package com.dramerix.naheedpk.activity;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import com.google.gson.JsonElement;
import com.dramerix.naheedpk.BaseActivity;
import com.dramerix.naheedpk.MyApp;
import com.dramerix.naheedpk.R;
import com.dramerix.naheedpk.adapter.ListCartAdapter;
import com.dramerix.naheedpk.adapter.OrderSummaryAdapter;
import com.dramerix.naheedpk.client.ApiClient;
import com.dramerix.naheedpk.models.Cart.CartDetail;
import com.dramerix.naheedpk.models.Checkout.State__1;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Checkout screen: cart summary, shipping address, shipping and payment methods, and discount,
 * gift card and loyalty entry.
 */
public class CheckoutActivity extends BaseActivity implements View.OnClickListener, TextWatcher {

    LinearLayout linear_main;
    LinearLayout linear_recyclerview;
    ProgressBar progressBar;
    private Button btn_new_address;
    Button btn_next;
    CardView card_container;
    CardView card_footer;
    CardView card_payment_method;
    String regionId, countryId, city, region, postcode, billing_address_country;
    TextView txt_estimated_amount;
    RecyclerView recyclerView;
    LinearLayout linear_payment_method;
    String payment_method;
    String shipping_carrier_code;
    String shipping_method_code;
    EditText edt_comments;
    TextView textViewItemCount;
    ListView list_item;
    NestedScrollView scrollView;
    TextView txt_discount, txt_remaining, txt_discount_code, txt_error, txt_success;
    LinearLayout linear_discount, linear_gift_card, linear_balance;
    private LinearLayout linear_gift_items;
    private Button btn_discount, btn_see, btn_gift, btn_view_details;
    private DrawerLayout drawer_layout;
    private EditText edt_discount, edt_gift_card;
    TextView txt_gift_card, txt_gift, txt_balance, txt_gift_error, txt_gift_success;
    ProgressBar progress_circular, progress_gift, progressBarCart;
    CardView card_view_details;
    ConstraintLayout constraintLayout;
    ListView listOrderSummary;
    Spinner spinner_city;
    Spinner spinner_state;
    RadioGroup radio_group_shipping_method;
    EditText edt_address_1, edt_address_2, edt_loyalty_discount;
    TextView txt_loyalty_points, txt_loyalty_available, txt_loyalty_error, txt_loyalty_success;
    Button btn_loyalty;
    LinearLayout linear_loyalty;

    /**
     * Asks the server for the order totals for the current address and methods, and shows the
     * grand total in rupees.
     */
    private void fetchEstimatedTotal() {

        String address_1 = "", address_2 = "";

        // Both address fields are read only when both views exist. Otherwise empty strings are
        // sent for both.
        if (edt_address_1 != null && edt_address_2 != null) {
            if (!TextUtils.isEmpty(edt_address_1.getText().toString())) {
                address_1 = edt_address_1.getText().toString();
            }

            if (!TextUtils.isEmpty(edt_address_2.getText().toString())) {
                address_2 = edt_address_2.getText().toString();
            }
        }
        // The request sends whatever shipping, region, city and payment values the fields hold at
        // this moment. Call this again after any of them change.
        Call<JsonElement> call = ApiClient.getInstance().totalsInformation(shipping_carrier_code, shipping_method_code, countryId, regionId, region, postcode, billing_address_country, city, payment_method, address_1, address_2);
        call.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                // Only a successful JSON object is read. Any other reply leaves the shown amount
                // unchanged.
                if (response.isSuccessful() && response.body().isJsonObject()) {

                    String totals = response.body().getAsJsonObject().get("grand_total").getAsString();
                    String pattern;

                    // The pattern depends on whether the server sent a decimal point: "1234.5" is
                    // shown as "1,234.5" and "1234" as "1,234.00".
                    if (totals.contains(".")) {
                        pattern = "#,###.##";
                    } else {
                        // Whole-number totals get two fixed decimals so the amount always shows
                        // paise, e.g. "2500" becomes "2,500.00".
                        pattern = "#,###.00";
                    }

                    NumberFormat df = new DecimalFormat(pattern);

                    // An empty grand_total leaves the previous amount on screen instead of being
                    // parsed.
                    if (!TextUtils.isEmpty(totals)) {
                        Double dbl_discount = new Double(totals);
                        String formattedNumber = df.format(dbl_discount);

                        txt_estimated_amount.setText("Rs. " + formattedNumber);
                    }

                }
            }

            // A failed request leaves the previously shown estimate as it is.
            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {

            }
        });
    }

    // Selects the matching state once the chosen city is confirmed; Karachi also loads its areas.
    private void applyCityToState(int position, String CITY, final String STATE) {
        // Nothing happens unless the item at this position really is CITY, compared ignoring case.
        if (spinner_city.getAdapter().getItem(position).toString().equalsIgnoreCase(CITY)) {
            if (CITY.equalsIgnoreCase("Karachi")) {
                fetchArea();
            }

            // Posting defers the lookup until spinner_state has handled its pending UI work. The
            // loop does not stop at a match, so if several labels match, the last one stays
            // selected.
            spinner_state.post(new Runnable() {
                @Override
                public void run() {
                    for (int i = 0; i < spinner_state.getAdapter().getCount(); i++) {
                        if (((State__1) spinner_state.getAdapter().getItem(i)).getLabel().equalsIgnoreCase(STATE)) {
                            spinner_state.setSelection(i);
                        }
                    }
                }
            });


        }
    }

    /**
     * Loads the cart, fills the item list, count and order summary, and reveals the cart layout.
     * canClose lets a soft_error close this screen.
     */
    private void fetchCartDetails(final boolean canClose) {
        Call<List<CartDetail>> call = ApiClient.getInstance().cartDetails();
        call.enqueue(new Callback<List<CartDetail>>() {
            @Override
            public void onResponse(Call<List<CartDetail>> call, Response<List<CartDetail>> response) {
                if (response.isSuccessful()) {
                    List<CartDetail> listResponse = response.body();
                    // Only the first cart in the response list is used.
                    CartDetail cartDetail = listResponse.get(0);

                    try {
                        // A soft_error on the cart marks the cart screen for refresh. When
                        // canClose is set, this screen also hands back the response and closes.
                        if (!TextUtils.isEmpty(cartDetail.getErrorType())) {
                            if (cartDetail.getErrorType().toLowerCase().contains("soft_error")) {
                                CartDetailActivity.isRefreshed = true;
                                if (canClose) {
                                    // finish() sits in finally so the screen still closes if
                                    // storing the response throws. The views below are still bound
                                    // on this pass.
                                    try {
                                        MyApp.setResponse(response);
                                    } finally {
                                        finish();
                                    }
                                }

                            }
                        }

                        list_item.setAdapter(new ListCartAdapter(CheckoutActivity.this, 0, cartDetail.getItems()));


                        // Counts below 2, including 0, use the singular "Item". A non-numeric
                        // count throws here. The catch below then skips the rest, so the cart
                        // layout stays hidden and its progress bar stays visible.
                        if (Integer.parseInt(cartDetail.getItemsCount()) < 2) {
                            textViewItemCount.setText(cartDetail.getItemsCount() + " Item in Cart");
                        } else
                            textViewItemCount.setText(cartDetail.getItemsCount() + " Items in Cart");

                        constraintLayout.setVisibility(View.VISIBLE);
                        progressBarCart.setVisibility(View.GONE);


                        // Tapping the count toggles the item list and flips the arrow icon to
                        // match.
                        textViewItemCount.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (list_item.getVisibility() == View.GONE) {
                                    list_item.setVisibility(View.VISIBLE);
                                    textViewItemCount.setCompoundDrawablesWithIntrinsicBounds(null,
                                            null, getResources().getDrawable(R.drawable.ic_arrow_up), null);
                                } else {
                                    list_item.setVisibility(View.GONE);
                                    textViewItemCount.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.ic_arrow_down), null);
                                }
                            }
                        });

                        listOrderSummary.setAdapter(new OrderSummaryAdapter(CheckoutActivity.this, cartDetail.getTotals()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<List<CartDetail>> call, Throwable t) {
            }
        });
    }

    /**
     * Every view field is null until this runs, so it must come before any method that touches
     * them.
     */
    private void initViews() {
        scrollView = findViewById(R.id.scrollView);
        progressBar = findViewById(R.id.progressBar);
        linear_main = findViewById(R.id.linear_main);
        linear_recyclerview = findViewById(R.id.linear_recyclerview);
        btn_new_address = findViewById(R.id.btn_new_address);
        card_container = findViewById(R.id.card_container);
        card_footer = findViewById(R.id.card_footer);
        btn_next = findViewById(R.id.btn_next);
        radio_group_shipping_method = findViewById(R.id.radio_group_shipping_method);
        txt_estimated_amount = findViewById(R.id.txt_estimated_amount);
        recyclerView = findViewById(R.id.recyclerView);
        card_payment_method = findViewById(R.id.card_payment_method);
        linear_payment_method = findViewById(R.id.linear_payment_method);
        edt_comments = findViewById(R.id.edt_comments);
        textViewItemCount = findViewById(R.id.textViewItemCount);
        txt_remaining = findViewById(R.id.txt_remaining);
        list_item = findViewById(R.id.list_item);
        txt_discount = findViewById(R.id.txt_discount);
        txt_discount_code = findViewById(R.id.txt_discount_code);
        txt_error = findViewById(R.id.txt_error);
        txt_success = findViewById(R.id.txt_success);
        txt_gift_card = findViewById(R.id.txt_gift_card);
        txt_gift = findViewById(R.id.txt_gift);
        txt_balance = findViewById(R.id.txt_balance);
        txt_gift_error = findViewById(R.id.txt_gift_error);
        txt_gift_success = findViewById(R.id.txt_gift_success);
        linear_discount = findViewById(R.id.linear_discount);
        linear_balance = findViewById(R.id.linear_balance);
        linear_gift_card = findViewById(R.id.linear_gift_card);
        btn_discount = findViewById(R.id.btn_discount);
        btn_see = findViewById(R.id.btn_see);
        btn_gift = findViewById(R.id.btn_gift);
        btn_view_details = findViewById(R.id.btn_view_details);
        drawer_layout = findViewById(R.id.drawer_layout);
        edt_discount = findViewById(R.id.edt_discount);
        edt_gift_card = findViewById(R.id.edt_gift_card);
        linear_gift_items = findViewById(R.id.linear_gift_items);
        progress_circular = findViewById(R.id.progress_circular);
        progress_gift = findViewById(R.id.progress_gift);
        card_view_details = findViewById(R.id.card_view_details);
        progressBarCart = findViewById(R.id.progressBarCart);
        constraintLayout = findViewById(R.id.constraintLayout);
        listOrderSummary = findViewById(R.id.listOrderSummary);
        txt_loyalty_points = findViewById(R.id.txt_loyalty_points);
        edt_loyalty_discount = findViewById(R.id.edt_loyalty_discount);
        txt_loyalty_available = findViewById(R.id.txt_loyalty_available);
        btn_loyalty = findViewById(R.id.btn_loyalty);
        linear_loyalty = findViewById(R.id.linear_loyalty);
        txt_loyalty_error = findViewById(R.id.txt_loyalty_error);
        txt_loyalty_success = findViewById(R.id.txt_loyalty_success);
    }

}
