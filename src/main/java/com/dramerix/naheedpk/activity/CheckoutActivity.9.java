package com.dramerix.naheedpk.activity;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.ConsoleMessage;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.dramerix.naheedpk.BaseActivity;
import com.dramerix.naheedpk.R;
import com.dramerix.naheedpk.adapter.ListCartAdapter;
import com.dramerix.naheedpk.client.ApiClient;
import com.dramerix.naheedpk.helper.Constants;
import com.dramerix.naheedpk.helper.Utils;
import com.dramerix.naheedpk.models.Cart.CartDetail;
import com.dramerix.naheedpk.models.Cart.Item;
import com.dramerix.naheedpk.models.Checkout.PaymentMethod__1;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Checkout screen with a coupon field, a payment method step and order placement. As a TextWatcher
 * it keeps a remaining-character counter against a 300 limit.
 */
public class CheckoutActivity extends BaseActivity implements View.OnClickListener, TextWatcher {

    TextView txt_remaining;
    TextView txt_success;
    TextView txt_error;
    TextView txt_discount;
    TextView txt_estimated_amount;
    ListView list_item;
    LinearLayout linear_recyclerview;
    LinearLayout linear_payment_method;
    RadioGroup radio_group_payment;
    CardView card_footer;
    Button btn_next;
    ProgressBar progress_circular;

    private Button btn_discount;
    private EditText edt_discount;

    CardView card_container;
    List<PaymentMethod__1> paymentMethods = new ArrayList<>();
    RecyclerView.Adapter adapter;

    private FirebaseAnalytics mFirebaseAnalytics;

    private void fetchPaymentParams(final String order_id) {
        // Only the two payfast codes open the payment page; any other method, or an empty list,
        // goes straight to order success. The checked radio button id is used as a list index, so
        // the buttons must be given ids equal to their positions in paymentMethods.
        if ((paymentMethods != null && paymentMethods.size() > 0) && (paymentMethods.get(radio_group_payment.getCheckedRadioButtonId()).getCode().equalsIgnoreCase("payfastup") || paymentMethods.get(radio_group_payment.getCheckedRadioButtonId()).getCode().equalsIgnoreCase("payfastcc"))) {
            final Dialog dialog = new Dialog(this);
            // The user cannot close the payment dialog. Only the error branches dismiss it, or the
            // activity finishing takes it down.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            final WebView webView = new WebView(this);
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    // Hand the loaded page's HTML to the HTMLOUT bridge below
                    webView.loadUrl("javascript:window.HTMLOUT.processHTML('<html>'+document.getElementsByTagName('html')[0].innerHTML+'</html>');");
                }
            });

            // The session token goes in the query string of the redirect URL, together with the
            // order id.
            String token = Utils.restoreSession(CheckoutActivity.this).get("token").toString();
            webView.loadUrl(ApiClient.BASE_URL + "customapi/index/paymentredirect?token=" + token + "&id=" + order_id);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setDomStorageEnabled(true);
            webView.getSettings().setUseWideViewPort(true);
            webView.getSettings().setLoadWithOverviewMode(true);
            webView.getSettings().setSupportZoom(true);
            webView.getSettings().setBuiltInZoomControls(true);
            webView.getSettings().setDisplayZoomControls(false);
            webView.setWebChromeClient(new WebChromeClient() {
                public boolean onConsoleMessage(ConsoleMessage cmsg) {
                    // Page console output is logged as errors. Returning true marks the message as
                    // handled.
                    Log.e("CheckoutActivity", cmsg.message() + " -- From line " + cmsg.lineNumber() + " of " + cmsg.sourceId());
                    return true;
                }
            });
            // The name "HTMLOUT" must match window.HTMLOUT in the script injected by
            // onPageFinished.
            webView.addJavascriptInterface(new Object() {
                @JavascriptInterface
                public void processHTML(final String html) throws JSONException {
                    // JavascriptInterface methods run on a WebView background thread, and getUrl()
                    // must be called on the UI thread, so the work is posted back to the view.
                    webView.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // onPageFinished pushes every loaded page through this bridge,
                                // including pages from other hosts during the payment flow; only
                                // pages on the API host are parsed.
                                if (!isBaseUrlPage(webView.getUrl())) {
                                    return;
                                }
                                if (webView.getUrl().contains("payfast/index/cancelorder")) {
                                    // The page body is expected to be bare JSON. A page without
                                    // <body> and </body> makes substring throw, and the catch
                                    // below swallows it.
                                    String Json = html.substring(html.indexOf("<body>") + 6, html.indexOf("</body>"));
                                    JSONObject jObject = new JSONObject(Json);

                                    if (jObject.has("error")) {
                                        dialog.dismiss();
                                        final String error = jObject.getString("error");
                                        final ArrayList<String> not_available = new ArrayList<>();
                                        // The error and an empty not_available list are stored in
                                        // the session so they outlive this activity once it
                                        // finishes.
                                        Utils.saveSession("error", error, getApplicationContext());
                                        Utils.saveSession("not_available", not_available, getApplicationContext());
                                        // The reorder result is ignored; finish() below runs
                                        // without waiting for it.
                                        ApiClient.getInstance().reorderById2(order_id).enqueue(new Callback<JsonElement>() {
                                            @Override
                                            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                                                if (response.isSuccessful()) {
                                                }
                                            }

                                            @Override
                                            public void onFailure(Call<JsonElement> call, Throwable t) {
                                            }
                                        });
                                        finish();
                                    }
                                } else if (webView.getUrl().contains("payfast/index/customerconfirmation")) {
                                    String Json_HBL = html.substring(html.indexOf("<body>") + 6, html.indexOf("</body>"));
                                    JSONObject jObject = new JSONObject(Json_HBL);
                                    Log.e("Json_HBL-->", Json_HBL);
                                    // An "error" key holding an empty string counts as success and
                                    // falls through to orderSuccess.
                                    if (jObject.has("error") && !TextUtils.isEmpty(jObject.getString("error"))) {
                                        dialog.dismiss();
                                        final String error = jObject.getString("error");
                                        Intent intent = new Intent(CheckoutActivity.this, CartDetailActivity.class);
                                        intent.putExtra("error", error);
                                        final ArrayList<String> not_available = new ArrayList<>();
                                        intent.putStringArrayListExtra("not_available", not_available);
                                        Utils.saveSession("error", error, getApplicationContext());
                                        Utils.saveSession("not_available", not_available, getApplicationContext());

                                        // Here the activity finishes only after a successful
                                        // reorder. The intent built above is not started.
                                        ApiClient.getInstance().reorderById2(order_id).enqueue(new Callback<JsonElement>() {
                                            @Override
                                            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                                                if (response.isSuccessful()) {
                                                    finish();
                                                }
                                            }

                                            @Override
                                            public void onFailure(Call<JsonElement> call, Throwable t) {
                                            }
                                        });
                                    } else {
                                        ApiClient.getInstance().orderSuccess(order_id).enqueue(new Callback<JsonElement>() {
                                            @Override
                                            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                                                if (response.isSuccessful()) {
                                                    // The success response is an array whose first
                                                    // element carries "current_order". An empty array or
                                                    // a missing key throws here.
                                                    JsonObject current_order = response.body().getAsJsonArray().get(0).getAsJsonObject().getAsJsonObject("current_order");
                                                    JsonObject cashBack = current_order.getAsJsonObject("cashback");
                                                    // This shadows the order_id parameter, so the next
                                                    // screen and analytics get the id returned by the
                                                    // server.
                                                    String order_id = current_order.get("order_id").getAsString();
                                                    Intent intent = new Intent(CheckoutActivity.this, OrderIdActivity.class);
                                                    intent.putExtra("order_id", order_id);
                                                    intent.putExtra("showReview", current_order.get("android_review").getAsInt());
                                                    if (cashBack != null) {
                                                        intent.putExtra("cashback", cashBack.toString());
                                                    }
                                                    // The purchase value is parsed from the displayed
                                                    // total, not taken from the server response.
                                                    // list_item's adapter must be a ListCartAdapter.
                                                    Utils.logCheckOutFbEvent("fb_mobile_purchase", ((ListCartAdapter) list_item.getAdapter()).getItems(), Utils.getIntCurrency(txt_estimated_amount.getText().toString()));
                                                    ArrayList<Bundle> items = new ArrayList<>();
                                                    for (Item i : ((ListCartAdapter) list_item.getAdapter()).getItems()) {
                                                        Bundle bundle = new Bundle();
                                                        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, i.getSku());
                                                        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, i.getName());
                                                        // Quantity is narrowed to int and then widened to
                                                        // long for the bundle.
                                                        bundle.putLong(FirebaseAnalytics.Param.QUANTITY, i.getQty().intValue());

                                                        items.add(bundle);
                                                    }
                                                    logFirebaseItemsEvent(mFirebaseAnalytics, FirebaseAnalytics.Event.PURCHASE, items, Utils.getIntCurrency(txt_estimated_amount.getText().toString()), order_id);
                                                    startActivity(intent);
                                                    finish();
                                                }
                                            }

                                            @Override
                                            public void onFailure(Call<JsonElement> call, Throwable t) {
                                                t.printStackTrace();
                                            }
                                        });
                                    }
                                    // This runs for the confirmation page whatever the branch
                                    // above did, before any enqueued call answers. Their callbacks
                                    // still run afterwards and can start OrderIdActivity.
                                    finish();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }, "HTMLOUT");
            dialog.setContentView(webView);
            DisplayMetrics displaymetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
            int Height = displaymetrics.heightPixels;
            int Width = displaymetrics.widthPixels;
            // The dialog is sized to the full display so the payment page is not shown in a small
            // window.
            dialog.getWindow().setLayout(Width, Height);
            dialog.show();
        } else {
            ApiClient.getInstance().orderSuccess(order_id).enqueue(new Callback<JsonElement>() {
                @Override
                public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                    if (response.isSuccessful()) {
                        JsonObject current_order = response.body().getAsJsonArray().get(0).getAsJsonObject().getAsJsonObject("current_order");
                        Log.e("Current Order-->", current_order.get("android_review").toString());
                        JsonObject cashBack = current_order.getAsJsonObject("cashback");
                        String order_id = current_order.get("order_id").getAsString();
                        Intent intent = new Intent(CheckoutActivity.this, OrderIdActivity.class);
                        intent.putExtra("order_id", order_id);
                        intent.putExtra("showReview", current_order.get("android_review").getAsInt());

                        // In this path cashback is passed on only when its gift_card string is
                        // non-empty. The payfast path passes it whenever the object is present.
                        if (!cashBack.isJsonNull()) {
                            if (!TextUtils.isEmpty(cashBack.get("gift_card").getAsString())) {
                                intent.putExtra("cashback", cashBack.toString());
                            }
                        }
                        Utils.logCheckOutFbEvent("fb_mobile_purchase", ((ListCartAdapter) list_item.getAdapter()).getItems(), Utils.getIntCurrency(txt_estimated_amount.getText().toString()));
                        ArrayList<Bundle> items = new ArrayList<>();
                        for (Item i : ((ListCartAdapter) list_item.getAdapter()).getItems()) {
                            Bundle bundle = new Bundle();
                            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, i.getSku());
                            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, i.getName());
                            bundle.putLong(FirebaseAnalytics.Param.QUANTITY, i.getQty().intValue());

                            items.add(bundle);
                        }
                        logFirebaseItemsEvent(mFirebaseAnalytics, FirebaseAnalytics.Event.PURCHASE, items, Utils.getIntCurrency(txt_estimated_amount.getText().toString()), order_id);
                        startActivity(intent);
                        finish();
                    }
                }

                @Override
                public void onFailure(Call<JsonElement> call, Throwable t) {
                    t.printStackTrace();
                }
            });
        }
    }

    private void removeDiscount() {
        ApiClient.getInstance().deleteCoupon().enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                if (response.isSuccessful()) {
                    // The spinner is shown and then hidden in the same pass when success is true.
                    // A false body leaves it visible.
                    progress_circular.setVisibility(View.VISIBLE);
                    boolean success = response.body().getAsBoolean();
                    if (success) {
                        progress_circular.setVisibility(View.GONE);
                        txt_success.setText("Your coupon was successfully removed.");
                        txt_success.setVisibility(View.VISIBLE);
                        Animation anim = AnimationUtils.loadAnimation(CheckoutActivity.this, R.anim.fade_out);
                        txt_success.startAnimation(anim);
                        // The message is hidden after CartDetailActivity.messageTimeout, whether
                        // or not the fade animation has finished.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                txt_success.setVisibility(View.GONE);
                            }
                        }, CartDetailActivity.messageTimeout);
                        // Resets the discount controls so another code can be entered.
                        txt_discount.setVisibility(View.GONE);
                        edt_discount.setText("");
                        edt_discount.setVisibility(View.VISIBLE);
                        btn_discount.setText("Apply Discount Code");
                        edt_discount.setEnabled(true);
                    }
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                t.printStackTrace();
            }
        });
    }

    private void applyDiscount() {
        // The code is trimmed before it is sent, but the field keeps the untrimmed text.
        ApiClient.getInstance().coupons(edt_discount.getText().toString().trim()).enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                if (response.isSuccessful()) {
                    progress_circular.setVisibility(View.GONE);
                    txt_success.setVisibility(View.VISIBLE);
                    txt_success.setText("Your coupon was successfully applied.");
                    edt_discount.setVisibility(View.GONE);
                    txt_discount.setVisibility(View.VISIBLE);
                    // The coupon response does not carry the discount, so the cart is fetched
                    // again to display it.
                    ApiClient.getInstance().cartDetails().enqueue(new Callback<List<CartDetail>>() {
                        @Override
                        public void onResponse(Call<List<CartDetail>> call, Response<List<CartDetail>> response) {
                            if (response.isSuccessful()) {
                                if (response.body() != null) {
                                    for (CartDetail item : response.body()) {
                                        if (TextUtils.isEmpty(item.getError())) {
                                            // edt_discount was only hidden, not cleared, so it
                                            // still holds the applied code. For example, code
                                            // SAVE10 with discount 100 shows "SAVE10 100". If
                                            // several entries have no error, the last one wins.
                                            txt_discount.setText(edt_discount.getText() + " " + item.getDiscount());
                                        }
                                    }
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<List<CartDetail>> call, Throwable t) {

                        }
                    });
                    Animation anim = AnimationUtils.loadAnimation(CheckoutActivity.this, R.anim.fade_out);
                    txt_success.startAnimation(anim);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            txt_success.setVisibility(View.GONE);
                        }
                    }, CartDetailActivity.messageTimeout);

                    // The button text is the only state marking a coupon as applied.
                    btn_discount.setText("Cancel coupon");

                } else {
                    try {
                        progress_circular.setVisibility(View.GONE);
                        // A failed response is expected to carry a JSON error body with a
                        // "message" field. Anything else ends in the catch and the spinner stays
                        // hidden with no message.
                        JSONObject jObj = new JSONObject(response.errorBody().string());
                        String message = jObj.getString("message");
                        txt_error.setVisibility(View.VISIBLE);
                        txt_error.setText(message);
                        Animation anim = AnimationUtils.loadAnimation(CheckoutActivity.this, R.anim.fade_in);
                        txt_error.startAnimation(anim);
                        // After the timeout the input comes back empty so a new code can be typed.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                txt_error.setVisibility(View.GONE);
                                edt_discount.setVisibility(View.VISIBLE);
                                edt_discount.getText().clear();
                            }
                        }, CartDetailActivity.messageTimeout);
                    } catch (IOException | JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
            }
        });
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The counter is only updated below 300 characters. At 300 or more it keeps its last
        // value. For example, 120 characters shows 180.
        if (s.length() < 300) {
            int count = 300 - s.length(); // characters remaining out of 300
            txt_remaining.setText(String.valueOf(count));
        }
    }

    @Override
    public void onBackPressed() {
        // Back from the payment step returns to the first step instead of leaving the screen. The
        // list is shown when an adapter exists, and the card container otherwise.
        if (linear_payment_method.getVisibility() == View.VISIBLE) {
            if (adapter != null) {
                linear_recyclerview.setVisibility(View.VISIBLE);
            } else {
                card_container.setVisibility(View.VISIBLE);
            }
            btn_next.setText("next");
            card_footer.setVisibility(View.VISIBLE);
            linear_payment_method.setVisibility(View.GONE);
            btn_next.setEnabled(true);
        } else {
            // Back leaves the activity only when a first-step view is visible. In any other state
            // the press is consumed and does nothing.
            if (linear_recyclerview.getVisibility() == View.VISIBLE) {
                super.onBackPressed();
            } else if (card_container.getVisibility() == View.VISIBLE) {
                super.onBackPressed();
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning false keeps the options menu from being shown.
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The numeric ids 1 to 10 must match the ids given to menu items when they are added.
        if (item.getItemId() == R.id.action_search) {
            startActivity(new Intent(getApplicationContext(), SearchActivity.class));
        } else if (item.getItemId() == R.id.action_cart) {
            // A signed-in user leaves this screen with finish(). A guest is sent to login with the
            // "cartdetailactivity" screen marker.
            if (Utils.restoreSession(getApplicationContext()).containsKey("customer_id")) {
                finish();
            } else {
                Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                intent.putExtra("screen", "cartdetailactivity");
                startActivity(intent);
            }
        } else if (item.getItemId() == 2) {
            Intent intent = new Intent(getApplicationContext(), MyAccountActivity.class);
            startActivity(intent);
        } else if (item.getItemId() == 3) {
            // The session is cleared before the logout screen starts. CLEAR_TOP removes activities
            // above an existing LogoutActivity.
            Utils.deleteSession(getApplicationContext());
            Intent intent = new Intent(getApplicationContext(), LogoutActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } else if (item.getItemId() == 1) {
            startActivity(new Intent(getApplicationContext(), LoginActivity.class));
        } else if (item.getItemId() == 4) {
            startActivity(new Intent(getApplicationContext(), SignUpActivity.class));
        } else if (item.getItemId() == 5) {
            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
            startActivity(intent);
        } else if (item.getItemId() == 6) {
            Intent intent = new Intent(getApplicationContext(), ViewAllActivity.class);
            startActivity(intent);
        } else if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        } else if (item.getItemId() == 7) {
            Intent intent = new Intent(getApplicationContext(), IdentifierActivity.class);
            intent.putExtra("title", "Delivery Information");
            intent.putExtra("identifier", "delivery-shipping");
            startActivity(intent);
        } else if (item.getItemId() == 8) {
            Intent intent;
            if (Utils.restoreSession(CheckoutActivity.this).containsKey("customer_id")) {
                intent = new Intent(getApplicationContext(), LoyaltyActivity.class);
            } else {
                intent = new Intent(getApplicationContext(), IdentifierActivity.class);
                intent.putExtra("title", "Brightmart Loyalty");
                intent.putExtra("identifier", "loyalty");
            }
            startActivity(intent);
        } else if (item.getItemId() == 9) {
            Intent intent = new Intent(getApplicationContext(), IdentifierActivity.class);
            intent.putExtra("title", "Frequently Asked Questions");
            intent.putExtra("identifier", "faq");
            startActivity(intent);
        } else if (item.getItemId() == 10) {
            Intent intent = new Intent(Intent.ACTION_DIAL);
            intent.setData(Uri.parse("tel:021000000000"));
            startActivity(intent);
        }
        // Returning false leaves the item unconsumed, even when it was handled above.
        return false;
    }

    interface DeleteListener {
        void onDeleteClicked(boolean flag);
    }

    interface LocationListener {
        void onAreaLoaded(boolean isAreaLoaded);

        void onCityLoaded(boolean isCityLoaded);

        void onStateLoaded(boolean isStateLoaded);
    }

    private static boolean isBaseUrlPage(String url) {
        if (url == null) {
            return false;
        }
        String baseHost = Uri.parse(ApiClient.BASE_URL).getHost();
        return baseHost != null && baseHost.equalsIgnoreCase(Uri.parse(url).getHost());
    }

    /**
     * VALUE is an int, so fractional amounts are already dropped by getIntCurrency. The
     * transaction id is stored under the key "order_id".
     */
    private void logFirebaseItemsEvent(FirebaseAnalytics mFirebaseAnalytics, String event, ArrayList<Bundle> items, int totalAmount, String transactionId) {
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.CURRENCY, Constants.EVENT_PARAM_VALUE_CURRENCY);
        bundle.putInt(FirebaseAnalytics.Param.VALUE, totalAmount);
        bundle.putParcelableArrayList(FirebaseAnalytics.Param.ITEMS, items);
        bundle.putString("order_id", transactionId);

        mFirebaseAnalytics.logEvent(event, bundle);
    }
}
