/*
 * Shows the customer's shopping cart and lets them apply or remove a discount coupon, apply,
 * remove or check the balance of gift cards, and go on to checkout. Cart data comes from
 * ApiClient.cartDetails() in fetchCart, or on restart from the response cached in MyApp. Both
 * paths run the same rendering steps, which fill the item list, header, subtotal, coupon line and
 * gift card rows and decide whether checkout is enabled. Each coupon or gift card change the
 * server accepts ends by calling fetchCart again, so the screen follows the server's cart. When a
 * call names a product, its rendered quantity goes out as a local "ProductEvent" broadcast, and
 * errors left in the session are shown as a timed dialog on restart.
 */
package com.dramerix.naheedpk.activity;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.widget.NestedScrollView;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.appevents.AppEventsConstants;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.JsonElement;
import com.dramerix.naheedpk.BaseActivity;
import com.dramerix.naheedpk.MyApp;
import com.dramerix.naheedpk.R;
import com.dramerix.naheedpk.adapter.CartAdapter;
import com.dramerix.naheedpk.client.ApiClient;
import com.dramerix.naheedpk.helper.Utils;
import com.dramerix.naheedpk.models.Cart.AppliedGiftCard;
import com.dramerix.naheedpk.models.Cart.CartDetail;
import com.dramerix.naheedpk.models.Cart.Item;
import com.dramerix.naheedpk.views.MyToast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Activity for the cart screen. View fields are bound once in initViews, which onCreate calls
 * before it attaches any listener, so every handler below assumes they are non-null. The rendering
 * code in populatecartonRestart and fetchCart is duplicated line for line, so a change to one
 * usually needs the same change in the other.
 */
public class CartDetailActivity extends BaseActivity {
    private RelativeLayout relative_footer, relative_footer_fade;
    private LinearLayout linear_balance, linear_gift_items,linear_discount,linear_gift_card;
    NestedScrollView nestedScrollView;
    private EditText edt_discount, edt_gift_card;
    private Context context;
    private ProgressBar progressBar, progress_circular, progress_gift;
    private TextView txt_header, txt_message, txt_continue, txt_discount, txt_gift_success, txt_gift, txt_balance, txt_error, txt_success, txt_gift_error, txt_discount_code, txt_gift_card;
    private CartAdapter adapter;
    private RecyclerView recycler_view_cart;
    private Button btn_checkout, btn_discount, btn_gift, btn_see;
    TextView txt_loyalty_discount,txt_loyalty_points;
    EditText edt_loyalty_discount;

    private TextView txt_total;
    private LinearLayout relativeDiscount;

    /**
     * Delay in milliseconds before a success or error message posted through a Handler is hidden
     * again, for example 3000 ms after a coupon error. It is static, so changing it affects every
     * instance of this screen.
     */
    public static long messageTimeout = 3000;
    /**
     * Static flag that onRestart resets to false each time the activity comes back to the
     * foreground; no other line of this class reads it.
     */
    public static boolean isRefreshed = false;
    private FirebaseAnalytics mFirebaseAnalytics;


    /**
     * Re-renders the cart when the user returns to this screen. It first shows any error another
     * screen saved in the session, then redraws from the cached MyApp response if there is one,
     * otherwise from the server. The options menu is invalidated first so it is rebuilt for the
     * current session.
     */
    @Override
    protected void onRestart() {
        ActivityCompat.invalidateOptionsMenu(CartDetailActivity.this);
        // The error dialog needs both session keys: if "error" is stored without "not_available",
        // nothing is shown and both keys stay in the session for a later restart.
        if (Utils.restoreSession(CartDetailActivity.this).containsKey("error")) {
            String error = Utils.restoreSession(CartDetailActivity.this).get("error").toString();
            if (Utils.restoreSession(CartDetailActivity.this).containsKey("not_available")) {
                // The set of unavailable item names is copied into a list, because showError's
                // adapter reads rows by position.
                Set<String> notAvailable = Utils.restoreSession(CartDetailActivity.this, "not_available");
                ArrayList<String> not_available = new ArrayList<>();
                for (String obj : notAvailable) {
                    not_available.add(obj);
                }
                showError(error, not_available);
            }
        }
        // Cleared on every restart, so any later use of the flag starts again from false.
        isRefreshed = false;
        // A cached response from MyApp avoids a network round trip on return; with no cache,
        // fetchCart loads the cart and the update check is allowed (checkUpdate true).
        if (MyApp.getResponse() != null) {

            populatecartonRestart(MyApp.getResponse(),null,false,true);
            // The item views exist only after the RecyclerView has been laid out, so the scroll to
            // an erroneous item waits for the next global layout pass. The listener removes itself
            // at the end so it runs once per restart.
            recycler_view_cart.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                public void onGlobalLayout() {
                    // Scroll to the first cart item that shows an error
                    if (recycler_view_cart.getVisibility() == View.VISIBLE) {
                        // Walks the attached child rows in order and stops at the first whose
                        // txt_error text is non-empty. The child index is then used as the adapter
                        // position, which lines up because the list is laid out from its first
                        // item.
                        for (int index = 0; index < recycler_view_cart.getChildCount(); index++) {
                            FrameLayout view = (FrameLayout) recycler_view_cart.getChildAt(index);
                            TextView txt_error=view.findViewById(R.id.txt_error);
                            if(!TextUtils.isEmpty(txt_error.getText())){
                                View v = recycler_view_cart.findViewHolderForAdapterPosition(index).itemView;
                                // The row's Y inside the RecyclerView plus the RecyclerView's own
                                // Y inside the scroll content gives the offset to scroll to. For
                                // example, a row at 240 px in a list placed at 600 px scrolls to
                                // 840 px, over 5000 ms.
                                int vY = (int) (v.getY() + recycler_view_cart.getY());
                                nestedScrollView.smoothScrollTo(0, vY, 5000);
                                nestedScrollView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                break;
                            }
                        }

                    }
                    recycler_view_cart.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });
        } else {
            // No cached cart, so the cart is loaded from the server. The null product id means no
            // quantity broadcast is sent afterwards.
            fetchCart(null,false,true);
        }
        super.onRestart();
    }

    /**
     * Set by the rendering loops: true when an item with a non-empty error is found before the
     * loop ends, false when the last item checked has no error. It stays unchanged when the cart
     * has an error of its own or no items.
     */
    boolean hasError = false;


    /**
     * Re-enables the action bar's up arrow each time the screen becomes visible; pressing it
     * reaches onOptionsItemSelected as android.R.id.home, which calls onBackPressed.
     */
    @Override
    public void onResume() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        super.onResume();
    }

    /**
     * Builds the screen. It sends a guest away, redirects a user without a customer id to login,
     * shows an optional success message, syncs loyalty data when a loyalty id is stored, binds
     * views, wires every button and loads the cart with the update check enabled.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cart_detail);
        // For a guest, onCreate stops here before initViews, so none of the view fields or
        // listeners below are set up.
        if (Utils.checkIfGuest(CartDetailActivity.this)) return;
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        context = CartDetailActivity.this;
        // With no customer_id in the session, the login screen is started with a "screen" extra
        // naming this activity. onCreate still goes on and loads the cart behind it.
        if (Utils.restoreSession(CartDetailActivity.this).get("customer_id") == null) {
            Intent intent = new Intent(context, LoginActivity.class);
            intent.putExtra("screen", "cartdetailactivity");
            startActivity(intent);
        }
        if (getIntent() != null) {
            String success = getIntent().getStringExtra("success");
            if (!TextUtils.isEmpty(success)) {
                // A non-empty "success" extra is shown as a custom green toast 1000 ms after
                // creation, placed at the bottom of the screen with a 100 px offset.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Toast toast = new Toast(CartDetailActivity.this);
                        View view = LayoutInflater.from(CartDetailActivity.this).inflate(android.R.layout.simple_list_item_1, null);
                        TextView text = (TextView) view.findViewById(android.R.id.text1);
                        view.setBackgroundColor(Color.parseColor("#d4ffe8"));
                        text.setTextColor(Color.parseColor("#00da66"));
                        text.setText(success);
                        toast.setView(view);
                        toast.setGravity(Gravity.BOTTOM, 0, 100);
                        toast.setDuration(Toast.LENGTH_SHORT);
                        toast.show();
                    }
                }, 1000);
            }
        }
        // Loyalty data is synced only when the session holds a non-empty "loyalty_id". The check
        // on containsKey comes first so toString() is not called on a missing key.
        if(Utils.restoreSession(CartDetailActivity.this).containsKey("loyalty_id") && !TextUtils.isEmpty(Utils.restoreSession(CartDetailActivity.this).get("loyalty_id").toString()))
        {
            syncNsm();
        }
        // initViews must run before any listener below, because every setOnClickListener call
        // dereferences a field that it binds.
        initViews();
        btn_checkout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The current total text is handed to CheckoutActivity as the "summary" extra. The
                // scroll view is then moved back to the top so the list starts from its head when
                // the user returns.
                if (isValid()) {
                    Intent intent = new Intent(context, CheckoutActivity.class);
                    intent.putExtra("summary", txt_total.getText().toString());
                    startActivity(intent);
                    nestedScrollView.fullScroll(View.FOCUS_UP);
                    nestedScrollView.smoothScrollTo(0, 0);
                    // Utils.getIntCurrency turns the displayed total text into an integer value
                    // for the Facebook checkout event. The Firebase BEGIN_CHECKOUT event is logged
                    // with an empty bundle.
                    Utils.logCheckOutFbEvent(AppEventsConstants.EVENT_NAME_INITIATED_CHECKOUT,adapter.getItems(),Utils.getIntCurrency(txt_total.getText().toString()));
                    Bundle bundle = new Bundle();
                    mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.BEGIN_CHECKOUT,bundle);
                }
                else {
                    // Runs only when isValid() returns false.
                    MyToast.makeText(CartDetailActivity.this, "Minimum order amount is Rs. 300.", Toast.LENGTH_SHORT, MyToast.Type.ERROR).show();
                }
            }
        });


        // Shown only for an empty cart. It opens MainActivity and finishAndRemoveTask ends this
        // task and removes it from the recent-tasks list.
        txt_continue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, MainActivity.class);
                startActivity(intent);
                finishAndRemoveTask();
            }
        });

        // Replaces the layout manager set in initViews and disables nested scrolling, so the outer
        // NestedScrollView scrolls the whole list. The first load follows with the update check
        // enabled.
        initRecycler();
        fetchCart(null,false,true);


        // One button does two jobs, chosen by its label. The comparison ignores case, so both
        // "apply discount code" and the "Apply Discount Code" label set after a removal mean
        // apply. Any other label, such as "Cancel coupon", means remove the applied coupon.
        btn_discount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (btn_discount.getText().toString().equalsIgnoreCase("apply discount code")) {
                    // Blank or whitespace-only input is rejected with a top-of-screen error. The
                    // untrimmed text is what gets sent to coupons().
                    if (!TextUtils.isEmpty(edt_discount.getText().toString().trim())) {
                        progress_circular.setVisibility(View.VISIBLE);
                        ApiClient.getInstance().coupons(edt_discount.getText().toString()).enqueue(new Callback<JsonElement>() {
                            @Override
                            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                                if (response.isSuccessful()) {
                                    // A 2xx reply carries a JSON boolean. true means the coupon is
                                    // applied: the input field is swapped for the discount text,
                                    // the label flips to "Cancel coupon" and the cart is reloaded
                                    // to show the new totals. false shows a generic error instead.
                                    if (response.body().getAsBoolean()) {
                                        progress_circular.setVisibility(View.GONE);
                                        txt_success.setVisibility(View.VISIBLE);
                                        txt_success.setText("Your coupon was successfully applied.");
                                        edt_discount.setVisibility(View.GONE);
                                        txt_discount.setVisibility(View.VISIBLE);
                                        Animation animation = AnimationUtils.loadAnimation(v.getContext(), R.anim.fade_out);
                                        txt_success.startAnimation(animation);
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                txt_success.setVisibility(View.GONE);
                                            }
                                        }, messageTimeout);
                                        btn_discount.setText("Cancel coupon");
                                        fetchCart(null,false,false);
                                    } else {
                                        progress_circular.setVisibility(View.GONE);
                                        Utils.showError(v.getContext(), "Coupon could not be applied", Gravity.TOP);
                                    }
                                } else {
                                    // On a non-2xx reply the error body must be a JSON object with
                                    // a "message" field. It is shown for messageTimeout ms, after
                                    // which the input reappears empty. A body that fails to parse
                                    // is only logged, and the spinner is already hidden by then.
                                    try {
                                        progress_circular.setVisibility(View.GONE);
                                        String message = new JSONObject(response.errorBody().string()).getString("message");
                                        txt_error.setVisibility(View.VISIBLE);
                                        txt_error.setText(message);
                                        Animation animation = AnimationUtils.loadAnimation(CartDetailActivity.this, R.anim.fade_in);
                                        txt_error.startAnimation(animation);
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                txt_error.setVisibility(View.GONE);
                                                edt_discount.setVisibility(View.VISIBLE);
                                                edt_discount.getText().clear();
                                            }
                                        }, messageTimeout);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                }
                            }

                            @Override
                            public void onFailure(Call<JsonElement> call, Throwable t) {
                                t.printStackTrace();
                                progress_circular.setVisibility(View.GONE);
                            }
                        });
                    } else {
                        Utils.showError(v.getContext(), "Please enter discount code", Gravity.TOP);
                    }
                } else {
                    // Removal path. A successful true reply resets the section to its apply state:
                    // empty, enabled input, hidden discount text and the "Apply Discount Code"
                    // label, followed by a cart reload. A false or non-2xx reply changes nothing
                    // on screen.
                    ApiClient.getInstance().deleteCoupon().enqueue(new Callback<JsonElement>() {
                        @Override
                        public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                            if (response.isSuccessful()) {
                                progress_circular.setVisibility(View.VISIBLE);
                                if (response.body().getAsBoolean()) {
                                    progress_circular.setVisibility(View.GONE);
                                    txt_success.setText("Your coupon was successfully removed.");
                                    txt_success.setVisibility(View.VISIBLE);
                                    Animation animation = AnimationUtils.loadAnimation(v.getContext(), R.anim.fade_out);
                                    txt_success.startAnimation(animation);
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            txt_success.setVisibility(View.GONE);
                                        }
                                    }, messageTimeout);
                                    txt_discount.setVisibility(View.GONE);
                                    edt_discount.setText("");
                                    edt_discount.setVisibility(View.VISIBLE);
                                    btn_discount.setText("Apply Discount Code");
                                    edt_discount.setEnabled(true);
                                    fetchCart(null,false,false);
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<JsonElement> call, Throwable t) {
                            t.printStackTrace();
                        }
                    });
                }
            }

        });

        // The discount and gift card sections behave as an accordion. Opening this one first
        // closes the gift card section by simulating a click on its header.
        txt_discount_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(linear_gift_card.getVisibility()==View.VISIBLE){
                    txt_gift_card.performClick();
                }
                // Each animation starts after a 250 ms offset, giving the other section's closing
                // animation a head start. The visibility change waits until the animation ends,
                // and the header arrow flips at once to show the new state.
                if(linear_discount.getVisibility()==View.GONE){
                    Animation animation=AnimationUtils.loadAnimation(v.getContext(),R.anim.slide_down);
                    animation.setStartOffset(250);
                    animation.setAnimationListener(new Animation.AnimationListener() {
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
                    linear_discount.startAnimation(animation);
                    txt_discount_code.setCompoundDrawablesWithIntrinsicBounds(null,null,v.getContext().getResources().getDrawable(R.drawable.ic_arrow_up),null);

                }
                else
                {
                    Animation animation=AnimationUtils.loadAnimation(v.getContext(),R.anim.slide_up);
                    animation.setStartOffset(250);
                    animation.setAnimationListener(new Animation.AnimationListener() {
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
                    linear_discount.startAnimation(animation);
                    txt_discount_code.setCompoundDrawablesWithIntrinsicBounds(null,null,v.getContext().getResources().getDrawable(R.drawable.ic_arrow_down),null);
                }
            }
        });

        // Mirror of the discount header: an open discount section is closed first by clicking its
        // header, then the gift card section slides down or up.
        txt_gift_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(linear_discount.getVisibility()==View.VISIBLE){
                    txt_discount_code.performClick();
                }
                if(linear_gift_card.getVisibility()==View.GONE){
                    Animation animation=AnimationUtils.loadAnimation(v.getContext(),R.anim.slide_down);
                    animation.setStartOffset(250);
                    animation.setAnimationListener(new Animation.AnimationListener() {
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
                    linear_gift_card.startAnimation(animation);
                    txt_gift_card.setCompoundDrawablesWithIntrinsicBounds(null,null,v.getContext().getResources().getDrawable(R.drawable.ic_arrow_up),null);
                }
                else
                {
                    Animation animation=AnimationUtils.loadAnimation(v.getContext(),R.anim.slide_up);
                    animation.setStartOffset(250);
                    animation.setAnimationListener(new Animation.AnimationListener() {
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
                    linear_gift_card.startAnimation(animation);
                    txt_gift_card.setCompoundDrawablesWithIntrinsicBounds(null,null,v.getContext().getResources().getDrawable(R.drawable.ic_arrow_down),null);
                }
            }
        });

        btn_gift.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // An empty code shows an error, while whitespace-only text passes this check. The
                // code is trimmed before it is sent, and the input is hidden while the request
                // runs.
                if (!TextUtils.isEmpty(edt_gift_card.getText().toString())) {
                    progress_gift.setVisibility(View.VISIBLE);
                    edt_gift_card.setVisibility(View.GONE);
                    ApiClient.getInstance().giftCards(edt_gift_card.getText().toString().trim()).enqueue(new Callback<JsonElement>() {
                        @Override
                        public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                            // Any 2xx reply counts as applied. The success text starts its
                            // fade-out and is then set to GONE straight away, the balance panel is
                            // hidden, the input is cleared and shown again, and the cart is
                            // reloaded so the new gift card row appears.
                            if (response.isSuccessful()) {
                                progress_gift.setVisibility(View.GONE);
                                linear_balance.setVisibility(View.GONE);
                                txt_gift_success.setVisibility(View.VISIBLE);
                                txt_gift_success.setText("Gift Card " + edt_gift_card.getText().toString() + " was added");
                                Animation animation = AnimationUtils.loadAnimation(v.getContext(), R.anim.fade_out);
                                txt_gift_success.startAnimation(animation);
                                txt_gift_success.setVisibility(View.GONE);
                                edt_gift_card.getText().clear();
                                edt_gift_card.setVisibility(View.VISIBLE);
                                fetchCart(null,false,false);
                            } else {
                                // A non-2xx reply must carry a JSON "message". It is shown for
                                // messageTimeout ms before the input comes back. If parsing fails,
                                // the exception is logged and the input stays hidden with the
                                // spinner still showing.
                                try {
                                    JSONObject object = new JSONObject(response.errorBody().string());
                                    txt_gift_error.setText(object.getString("message"));
                                    progress_gift.setVisibility(View.GONE);
                                    txt_gift_error.setVisibility(View.VISIBLE);
                                    Animation animation = AnimationUtils.loadAnimation(v.getContext(), R.anim.fade_out);
                                    txt_gift_error.startAnimation(animation);
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            txt_gift_error.setVisibility(View.GONE);
                                            edt_gift_card.setVisibility(View.VISIBLE);
                                        }
                                    }, messageTimeout);

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }


                        // A network failure puts the input back and hides the spinner, with no
                        // message to the user.
                        @Override
                        public void onFailure(Call<JsonElement> call, Throwable t) {
                            t.printStackTrace();
                            progress_gift.setVisibility(View.GONE);
                            edt_gift_card.setVisibility(View.VISIBLE);
                        }
                    });

                } else {
                    Utils.showError(v.getContext(), "Please provide valid gift card code", Gravity.TOP);
                }
            }
        });

        btn_see.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Balance check for the typed code; an empty field does nothing.
                if (!TextUtils.isEmpty(edt_gift_card.getText().toString())) {
                    progress_gift.setVisibility(View.VISIBLE);
                    ApiClient.getInstance().checkGiftCard(edt_gift_card.getText().toString()).enqueue(new Callback<JsonElement>() {
                        @Override
                        public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                            if (response.isSuccessful()) {
                                progress_gift.setVisibility(View.GONE);
                                // The balance comes back as a bare JSON value. A JSON object body
                                // is ignored, while any other value is shown as the current
                                // balance text next to the typed code.
                                if (!response.body().isJsonObject()) {
                                    linear_balance.setVisibility(View.VISIBLE);
                                    txt_gift.setText("Gift Card: " + edt_gift_card.getText().toString());
                                    txt_balance.setText("Current Balance: " + response.body().getAsString());

                                }
                            } else if (response.code() == 400) {
                                // HTTP 400 carries a JSON "message" that is shown for
                                // messageTimeout ms. Every other failing status, and any network
                                // failure, shows the same generic balance error.
                                try {
                                    progress_gift.setVisibility(View.GONE);
                                    JSONObject object = new JSONObject(response.errorBody().string());
                                    System.out.println("Here----------->" + response.errorBody().string());
                                    txt_gift_error.setText(object.getString("message"));
                                    txt_gift_error.setVisibility(View.VISIBLE);
                                    Animation animation = AnimationUtils.loadAnimation(v.getContext(), R.anim.fade_out);
                                    txt_gift_error.startAnimation(animation);
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            txt_gift_error.setVisibility(View.GONE);
                                        }
                                    }, messageTimeout);

                                } catch (IOException | JSONException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                progress_gift.setVisibility(View.GONE);
                                Utils.showError(v.getContext(), "Unable to check gift card balance", Gravity.TOP);
                            }
                        }

                        @Override
                        public void onFailure(Call<JsonElement> call, Throwable t) {
                            progress_gift.setVisibility(View.GONE);
                            Utils.showError(v.getContext(), "Unable to check gift card balance", Gravity.TOP);
                        }
                    });

                }
            }
        });
    }

    /**
     * Fires the loyalty sync request and does nothing with its reply or failure. onCreate calls it
     * only when a loyalty id is stored.
     */
    public void syncNsm()
    {
        ApiClient.getInstance().loyaltyNsmSync().enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {

            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {

            }
        });
    }

    /**
     * Prompts the user to update the app through the Play Store. When forced_update is true, the
     * dialog cannot be cancelled by back or an outside touch and has no "Later" button.
     */
    private void checkUpdate(final String appPackageName, boolean forced_update) {
        if (forced_update) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            View view = getLayoutInflater().inflate(R.layout.dialog_update, null);
            builder.setView(view);
            // The empty listener only creates the positive button. Its real handler is installed
            // after show() below, so a tap opens the store while the dialog stays on screen
            // instead of closing.
            builder.setPositiveButton("Update", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            final AlertDialog dialog = builder.create();
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();

            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The market: scheme opens the Play Store app. If no activity can handle it,
                    // ActivityNotFoundException falls back to the store's web page in a browser.
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=" + appPackageName)));
                    } catch (android.content.ActivityNotFoundException anfe) {
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                    }
                }
            });

        } else {
            // Optional update: the positive button opens the store the same way and the dialog
            // closes as usual, while "Later" dismisses it.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            View view = getLayoutInflater().inflate(R.layout.dialog_update, null);
            builder.setView(view);
            builder.setPositiveButton("Update", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=" + appPackageName)));
                    } catch (android.content.ActivityNotFoundException anfe) {
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                    }
                }
            });
            builder.setNegativeButton("Later", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();

                }
            });
            builder.create().show();
        }


    }

    /**
     * Shows an error title and a list of unavailable items in a dialog near the top of the screen.
     * The dialog closes on a tap or by itself after 5000 ms. An empty error shows nothing and
     * leaves the session untouched.
     */
    public void showError(final String error, final ArrayList<String> not_available) {
        if(!TextUtils.isEmpty(error)) {
            // Both session keys are deleted before the dialog is built, so the same error is not
            // shown again on the next restart.
            Utils.deleteErrorSession(CartDetailActivity.this, "error");
            Utils.deleteErrorSession(CartDetailActivity.this, "not_available");
            final Dialog dialog = new Dialog(CartDetailActivity.this);
            final View view = LayoutInflater.from(CartDetailActivity.this).inflate(R.layout.dialog_error_fragment, null);
            DisplayMetrics displayMetrics = new DisplayMetrics();
            android.view.Display display = getWindowManager().getDefaultDisplay();
            display.getMetrics(displayMetrics);

            int deviceHeight = displayMetrics.heightPixels;
            int deviceWidth = displayMetrics.widthPixels;
            dialog.setContentView(view);
            TextView txt_message = (TextView) dialog.findViewById(R.id.errorTitle);
            txt_message.setVisibility(View.VISIBLE);
            txt_message.setText(error);
            txt_message.setTextColor(Color.parseColor("#ff0606"));
            RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
            recyclerView.setVisibility(View.VISIBLE);
            // An inline adapter lists each unavailable name as a red "- name" row. A null list
            // gives zero rows, so the dialog then shows only the title.
            recyclerView.setAdapter(new RecyclerView.Adapter() {
                @Override
                public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                    LayoutInflater inflater = LayoutInflater.from(parent.getContext());
                    return new ErrorViewHolder(inflater.inflate(android.R.layout.simple_list_item_1, parent, false));
                }

                @Override
                public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                    ErrorViewHolder itemHolder = (ErrorViewHolder) holder;
                    itemHolder.textView.setText("- " + not_available.get(position));
                    itemHolder.textView.setTextColor(Color.parseColor("#ff0606"));
                }

                @Override
                public int getItemCount() {
                    return not_available == null ? 0 : not_available.size();
                }

                class ErrorViewHolder extends RecyclerView.ViewHolder {
                    TextView textView;

                    public ErrorViewHolder(View itemView) {
                        super(itemView);
                        textView = (TextView) itemView.findViewById(android.R.id.text1);
                    }
                }
            });
            recyclerView.setLayoutManager(new LinearLayoutManager(CartDetailActivity.this));


            // Any tap on the dialog's content view dismisses it.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            // Top gravity with a y of 100 places the dialog 100 px below the top edge of the
            // screen.
            final Window window = dialog.getWindow();
            WindowManager.LayoutParams wlp = window.getAttributes();
            wlp.gravity = Gravity.TOP;
            wlp.y = 100;
            window.setAttributes(wlp);

            // Auto-dismiss after 5000 ms. The isFinishing check skips the dismiss once the
            // activity is closing.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!CartDetailActivity.this.isFinishing()) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                }
            }, 5000);

            dialog.show();
        }
    }

    /**
     * Called after initViews, so its LinearLayoutManager replaces the vertical one set there.
     * Turning off nested scrolling and focus keeps the outer NestedScrollView in charge of
     * scrolling and stops the list from taking focus.
     */
    private void initRecycler() {
        recycler_view_cart.setLayoutManager(new LinearLayoutManager(context));
        recycler_view_cart.setNestedScrollingEnabled(false);
        recycler_view_cart.setFocusable(false);
    }


    /**
     * Redraws the screen from an already received cart response, so it is the same as fetchCart's
     * success branch without the network call and without saving the response or summary to the
     * session. product_id, isDelete and checkUpdate work as they do in fetchCart. A failed
     * response leaves the screen unchanged.
     */
    public void populatecartonRestart(Response<List<CartDetail>> response,final String product_id, final boolean isDelete, final boolean checkUpdate){
        Intent messageEvent=new Intent("ProductEvent");
        messageEvent.putExtra("productId",product_id);
        messageEvent.putExtra("isCountUpdated",true);
        long loadingTimer=System.currentTimeMillis();
        if (response.isSuccessful()) {
            loadingTimer=System.currentTimeMillis();
            // Only the first CartDetail in the list is used. The body must be a non-empty list,
            // otherwise get(0) throws.
            final CartDetail cartDetail = response.body().get(0);
            // A new CartAdapter is set only when there are items. With zero items the previous
            // adapter and its rows stay, and the empty-cart message below hides the list.
            if (cartDetail.getItems().size() > 0) {
                adapter = new CartAdapter(CartDetailActivity.this, cartDetail.getItems());
                recycler_view_cart.setVisibility(View.VISIBLE);
                recycler_view_cart.setAdapter(adapter);
            }

            progressBar.setVisibility(View.GONE);
            // The update prompt is considered only when checkUpdate is true. Utils.checkForUpdate
            // compares a fixed string with the server's Android version, and an androidforceUpdate
            // of "1", in any case, makes the prompt forced.
            if(checkUpdate) {
                if (Utils.checkForUpdate("1.0.17", cartDetail.getAndroidVersion())) {
                    checkUpdate(cartDetail.getAndroidUrl(), cartDetail.getAndroidforceUpdate().equalsIgnoreCase("1") ? true : false);
                }
            }
            // textCartItemCount is not declared here, so it comes from BaseActivity and shows the
            // cart summary.
            textCartItemCount.setText(cartDetail.getSummary());
            // getItemsCount must be a numeric string, or parseInt throws. Zero items disables
            // checkout and hides the discount area, and any other count enables both.
            if (Integer.parseInt(cartDetail.getItemsCount()) == 0) {
                btn_checkout.setEnabled(false);
                relativeDiscount.setVisibility(View.GONE);
            } else {
                btn_checkout.setEnabled(true);
                relativeDiscount.setVisibility(View.VISIBLE);
            }

            // A non-empty empty-cart message overrides the list: the list and discount area are
            // hidden, and the message appears with the continue-shopping link.
            if (!TextUtils.isEmpty(cartDetail.getEmptyCartMessage())) {
                recycler_view_cart.setVisibility(View.GONE);
                relativeDiscount.setVisibility(View.GONE);
                txt_message.setText(cartDetail.getEmptyCartMessage());
                txt_message.setVisibility(View.VISIBLE);
                txt_continue.setVisibility(View.VISIBLE);
            }

            // The header uses a singular noun below two. For example, "1" gives "1 item" and "3"
            // gives "3 items". It is set only when the summary is non-empty.
            if (!TextUtils.isEmpty(cartDetail.getSummary())) {
                if (Integer.parseInt(cartDetail.getItemsCount()) < 2) {
                    txt_header.setText("Your have " + cartDetail.getItemsCount() + " item ready in your cart");
                } else {
                    txt_header.setText("Your have " + cartDetail.getItemsCount() + " items ready in your cart");
                }

                txt_header.setVisibility(View.VISIBLE);


            }
            // Checkout and quantity checks run only when the cart as a whole has no error and
            // holds items. Otherwise the checkout state set by the item count above is kept.
            if (TextUtils.isEmpty(cartDetail.getError())) {
                if(cartDetail.getItems().size()>0) {
                    // One pass does two jobs. It picks the quantity to broadcast (0 when isDelete,
                    // otherwise the qty of the item whose numeric product id matches) and it
                    // records whether an item has an error. The loop stops at the first erroneous
                    // item, so a matching product after that item is not seen.
                    for (int i = 0; i < cartDetail.getItems().size(); i++) {
                        if (isDelete) {
                            messageEvent.putExtra("productQty",0);
                        }
                        else if(!TextUtils.isEmpty(product_id)){
                            if(Integer.parseInt(cartDetail.getItems().get(i).getProductId())==Integer.parseInt(product_id)) {
                                messageEvent.putExtra("productQty", Integer.parseInt(cartDetail.getItems().get(i).getQty().toString()));
                            }
                        }
                        if (!TextUtils.isEmpty(cartDetail.getItems().get(i).getError())) {
                            hasError = true;
                            break;
                        } else {
                            hasError = false;
                        }
                    }
                    // The errorType decides checkout, whatever hasError holds. A value containing
                    // "soft_error" in any case, or an empty value, enables checkout, and any other
                    // non-empty value disables it.
                    if (!TextUtils.isEmpty(cartDetail.getErrorType())) {
                        if (cartDetail.getErrorType().toLowerCase().contains("soft_error")) {
                            btn_checkout.setEnabled(true);
                        } else {
                            btn_checkout.setEnabled(false);
                        }
                    } else {
                        btn_checkout.setEnabled(true);
                    }
                }
            }
            txt_header.setVisibility(View.VISIBLE);
            relative_footer.setVisibility(View.VISIBLE);
            relative_footer_fade.setVisibility(View.VISIBLE);
            txt_total.setText(cartDetail.getCartSubtotal());
            // With a coupon applied, the coupon name and discount are shown joined with no
            // separator, and the button switches to its "Cancel coupon" role. With no coupon, the
            // section is left as it was.
            if (!TextUtils.isEmpty(cartDetail.getAppliedCoupon())) {
                txt_discount.setText(cartDetail.getAppliedCoupon() + cartDetail.getDiscount());
                txt_discount.setVisibility(View.VISIBLE);
                edt_discount.setVisibility(View.GONE);
                btn_discount.setText("Cancel coupon");
            }
            // Rows are cleared first, so refreshing the cart does not stack duplicate gift card
            // rows.
            linear_gift_items.removeAllViews();
            if (cartDetail.getAppliedGiftCards().size() > 0) {
                for (final AppliedGiftCard giftCard : cartDetail.getAppliedGiftCards()) {
                    View view = LayoutInflater.from(this).inflate(R.layout.row_gift_card, null);
                    TextView txt_gift_card = (TextView) view.findViewById(R.id.txt_gift_card);
                    ImageView image_remove = (ImageView) view.findViewById(R.id.image_remove);
                    txt_gift_card.setText(giftCard.getCode() + " - " + giftCard.getAmount());
                    // Removing a gift card reloads the cart with the same product_id, which
                    // broadcasts again when that id is set. A 400 reply shows the server's
                    // "message" as an error toast, while other failures and network errors are
                    // ignored.
                    image_remove.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(final View v) {
                            ApiClient.getInstance().deletegiftCards(giftCard.getCode()).enqueue(new Callback<JsonElement>() {
                                @Override
                                public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                                    if (response.isSuccessful()) {
                                        fetchCart(product_id,false,false);
                                    } else if (response.code() == 400) {
                                        try {
                                            JSONObject object = new JSONObject(response.errorBody().string());
                                            System.out.println("Here----------->" + response.errorBody().string());

                                            MyToast.makeText(v.getContext(), object.getString("message"), Toast.LENGTH_SHORT, MyToast.Type.ERROR).show();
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
                    });

                    linear_gift_items.addView(view);
                }
            }
            // The broadcast goes out only when a product id was given. Without a matching item and
            // without isDelete, it carries no "productQty" extra.
            if(!TextUtils.isEmpty(product_id)){
                LocalBroadcastManager.getInstance(CartDetailActivity.this).sendBroadcast(messageEvent);
            }
        }
    }

    /**
     * Loads the cart from the server and renders it, sharing its rendering steps with
     * populatecartonRestart. A non-empty product_id makes it broadcast that product's quantity
     * afterwards, isDelete forces that quantity to 0, and checkUpdate allows the app update
     * prompt.
     */
    public void fetchCart(final String product_id,final boolean isDelete, final boolean checkUpdate) {
        // The broadcast Intent is built before the request so the response callback can add
        // "productQty" to it.
        Intent messageEvent=new Intent("ProductEvent");
        messageEvent.putExtra("productId",product_id);
        messageEvent.putExtra("isCountUpdated",true);

        ApiClient.getInstance().cartDetails().enqueue(new Callback<List<CartDetail>>() {
            @Override
            public void onResponse(Call<List<CartDetail>> call, Response<List<CartDetail>>
                    response) {
                if (response.isSuccessful()) {
                    // The raw cart list is saved to the session as JSON under "CartDetails" before
                    // rendering, and the summary is saved under "summary" below.
                    Utils.saveSessionJson("CartDetails", response.body(), CartDetailActivity.this);
                    final CartDetail cartDetail = response.body().get(0);
                    if (cartDetail.getItems().size() > 0) {
                        adapter = new CartAdapter(CartDetailActivity.this, cartDetail.getItems());
                        recycler_view_cart.setVisibility(View.VISIBLE);
                        recycler_view_cart.setAdapter(adapter);
                    }

                    progressBar.setVisibility(View.GONE);
                    if(checkUpdate) {
                        if (Utils.checkForUpdate("1.0.17", cartDetail.getAndroidVersion())) {
                            checkUpdate(cartDetail.getAndroidUrl(), cartDetail.getAndroidforceUpdate().equalsIgnoreCase("1") ? true : false);
                        }
                    }
                    textCartItemCount.setText(cartDetail.getSummary());
                    // The summary is saved through mMyApp, a field from BaseActivity, using the
                    // application context.
                    Utils.saveSession("summary", cartDetail.getSummary(), mMyApp.getApplicationContext());
                    if (Integer.parseInt(cartDetail.getItemsCount()) == 0) {
                        btn_checkout.setEnabled(false);
                        relativeDiscount.setVisibility(View.GONE);
                    } else {
                        btn_checkout.setEnabled(true);
                        relativeDiscount.setVisibility(View.VISIBLE);
                    }

                    if (!TextUtils.isEmpty(cartDetail.getEmptyCartMessage())) {
                        recycler_view_cart.setVisibility(View.GONE);
                        relativeDiscount.setVisibility(View.GONE);
                        txt_message.setText(cartDetail.getEmptyCartMessage());
                        txt_message.setVisibility(View.VISIBLE);
                        txt_continue.setVisibility(View.VISIBLE);
                    }

                    if (!TextUtils.isEmpty(cartDetail.getSummary())) {
                        if (Integer.parseInt(cartDetail.getItemsCount()) < 2) {
                            txt_header.setText("Your have " + cartDetail.getItemsCount() + " item ready in your cart");
                        } else {
                            txt_header.setText("Your have " + cartDetail.getItemsCount() + " items ready in your cart");
                        }

                        txt_header.setVisibility(View.VISIBLE);


                    }
                    // Same rule as populatecartonRestart: a cart-level error, or no items, leaves
                    // the checkout state set by the item count.
                    if (TextUtils.isEmpty(cartDetail.getError())) {
                        if(cartDetail.getItems().size()>0) {
                            // Chooses the quantity to broadcast and records hasError, stopping at
                            // the first item that has an error.
                            for (int i = 0; i < cartDetail.getItems().size(); i++) {
                                if (isDelete) {
                                    messageEvent.putExtra("productQty",0);
                                }
                                else if(!TextUtils.isEmpty(product_id)){
                                    if(Integer.parseInt(cartDetail.getItems().get(i).getProductId())==Integer.parseInt(product_id)) {
                                        messageEvent.putExtra("productQty", Integer.parseInt(cartDetail.getItems().get(i).getQty().toString()));
                                    }
                                }
                                if (!TextUtils.isEmpty(cartDetail.getItems().get(i).getError())) {
                                    hasError = true;
                                    break;
                                } else {
                                    hasError = false;
                                }
                            }
                            // A "soft_error" type, in any case, or an empty type keeps checkout
                            // enabled, and any other type disables it.
                            if (!TextUtils.isEmpty(cartDetail.getErrorType())) {
                                if (cartDetail.getErrorType().toLowerCase().contains("soft_error")) {
                                    btn_checkout.setEnabled(true);
                                } else {
                                    btn_checkout.setEnabled(false);
                                }
                            } else {
                                btn_checkout.setEnabled(true);
                            }
                        }
                    }
                    txt_header.setVisibility(View.VISIBLE);
                    relative_footer.setVisibility(View.VISIBLE);
                    relative_footer_fade.setVisibility(View.VISIBLE);
                    txt_total.setText(cartDetail.getCartSubtotal());
                    if (!TextUtils.isEmpty(cartDetail.getAppliedCoupon())) {
                        txt_discount.setText(cartDetail.getAppliedCoupon() + cartDetail.getDiscount());
                        txt_discount.setVisibility(View.VISIBLE);
                        edt_discount.setVisibility(View.GONE);
                        btn_discount.setText("Cancel coupon");
                    }
                    // Gift card rows are rebuilt from scratch on each load, each with a remove
                    // icon bound to that card's code.
                    linear_gift_items.removeAllViews();
                    if (cartDetail.getAppliedGiftCards().size() > 0) {
                        for (final AppliedGiftCard giftCard : cartDetail.getAppliedGiftCards()) {
                            View view = LayoutInflater.from(CartDetailActivity.this).inflate(R.layout.row_gift_card, null);
                            TextView txt_gift_card = (TextView) view.findViewById(R.id.txt_gift_card);
                            ImageView image_remove = (ImageView) view.findViewById(R.id.image_remove);
                            txt_gift_card.setText(giftCard.getCode() + " - " + giftCard.getAmount());
                            image_remove.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(final View v) {
                                    ApiClient.getInstance().deletegiftCards(giftCard.getCode()).enqueue(new Callback<JsonElement>() {
                                        @Override
                                        public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                                            if (response.isSuccessful()) {
                                                fetchCart(product_id,false,false);
                                            } else if (response.code() == 400) {
                                                try {
                                                    JSONObject object = new JSONObject(response.errorBody().string());
                                                    System.out.println("Here----------->" + response.errorBody().string());

                                                    MyToast.makeText(v.getContext(), object.getString("message"), Toast.LENGTH_SHORT, MyToast.Type.ERROR).show();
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
                            });

                            linear_gift_items.addView(view);
                        }
                    }
                    // Broadcast only for a product-specific call. A non-2xx cart response renders
                    // nothing and sends nothing.
                    if(!TextUtils.isEmpty(product_id)){
                        LocalBroadcastManager.getInstance(CartDetailActivity.this).sendBroadcast(messageEvent);


                    }
                }

            }

            // A network failure hides the loading spinner and shows a connection error toast. The
            // screen keeps whatever it showed before.
            @Override
            public void onFailure(Call<List<CartDetail>> call, Throwable t) {

                t.printStackTrace();
                progressBar.setVisibility(View.GONE);
                MyToast.makeText(CartDetailActivity.this, "Unable to load cart. Please check your connection.", Toast.LENGTH_SHORT, MyToast.Type.ERROR).show();
            }
        });

    }

    /**
     * Init views
     */
    private void initViews() {
        // Binds every view field that the listeners and rendering methods use, then puts a centred
        // white "Shopping Cart" title into the action bar.
        recycler_view_cart = (RecyclerView) findViewById(R.id.recycler_view_cart);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recycler_view_cart.setLayoutManager(linearLayoutManager);
        relativeDiscount = (LinearLayout) findViewById(R.id.relativeDiscount);
        recycler_view_cart.setHasFixedSize(true);
        txt_total = (TextView) findViewById(R.id.txt_total);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        progress_circular = (ProgressBar) findViewById(R.id.progress_circular);
        progress_gift = (ProgressBar) findViewById(R.id.progress_gift);
        btn_checkout = (Button) findViewById(R.id.btn_checkout);
        btn_discount = (Button) findViewById(R.id.btn_discount);
        btn_gift = (Button) findViewById(R.id.btn_gift);
        btn_see = (Button) findViewById(R.id.btn_see);
        txt_header = (TextView) findViewById(R.id.txt_header);
        txt_message = (TextView) findViewById(R.id.txt_message);
        txt_continue = (TextView) findViewById(R.id.txt_continue);
        txt_discount = (TextView) findViewById(R.id.txt_discount);
        txt_gift_success = (TextView) findViewById(R.id.txt_gift_success);
        txt_gift = (TextView) findViewById(R.id.txt_gift);
        txt_balance = (TextView) findViewById(R.id.txt_balance);
        txt_error = (TextView) findViewById(R.id.txt_error);
        txt_success = (TextView) findViewById(R.id.txt_success);
        txt_discount_code = (TextView) findViewById(R.id.txt_discount_code);
        txt_gift_card = (TextView) findViewById(R.id.txt_gift_card);
        txt_gift_error = (TextView) findViewById(R.id.txt_gift_error);
        edt_discount = (EditText) findViewById(R.id.edt_discount);
        edt_gift_card = (EditText) findViewById(R.id.edt_gift_card);
        relative_footer_fade = (RelativeLayout) findViewById(R.id.relative_footer_fade);
        relative_footer = (RelativeLayout) findViewById(R.id.relative_footer);
        linear_balance = (LinearLayout) findViewById(R.id.linear_balance);
        linear_gift_items = (LinearLayout) findViewById(R.id.linear_gift_items);
        linear_discount=(LinearLayout) findViewById(R.id.linear_discount);
        linear_gift_card=(LinearLayout) findViewById(R.id.linear_gift_card);
        nestedScrollView=(NestedScrollView)findViewById(R.id.nestedScrollView);
        // A plain TextView is used as the action bar's custom view so the title can be centred and
        // ellipsized.
        TextView textView=new TextView(CartDetailActivity.this);
        textView.setText("Shopping Cart");

        textView.setTextSize(20);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));
        textView.setGravity(Gravity.CENTER_HORIZONTAL);
        textView.setTextColor(getResources().getColor(android.R.color.white));
        // DISPLAY_SHOW_CUSTOM alone replaces the other display options, so only the custom view is
        // shown until onResume turns the up arrow back on.
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(textView);
    }

    /**
     * Handles the toolbar items and numeric menu ids 1 to 10 by starting the matching screen. It
     * returns false in every case, including items it handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if(item.getItemId()==R.id.action_search){
            Intent intent = new Intent(getApplicationContext(), SearchActivity.class);
            startActivity(intent);
        }
        else if(item.getItemId()==R.id.action_cart){
            // The cart item opens login only when there is no customer_id; when signed in, it does
            // nothing on this screen.
            if(!Utils.restoreSession(getApplicationContext()).containsKey("customer_id"))
            {
                Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                intent.putExtra("screen","cartdetailactivity");
                startActivity(intent);
                return false;
            }
        }
        else if(item.getItemId()==2){
            Intent intent = new Intent(getApplicationContext(), MyAccountActivity.class);
            startActivity(intent);
        }
        else if(item.getItemId()==3){
            // Id 3 clears the session before LogoutActivity starts, and FLAG_ACTIVITY_CLEAR_TOP
            // closes any copy of that activity already above it in the stack.
            Utils.deleteSession(getApplicationContext());
            Intent intent = new Intent(getApplicationContext(), LogoutActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
        else if(item.getItemId()==1){
            Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
            startActivity(intent);
        }
        else if(item.getItemId()==4){
            Intent intent = new Intent(getApplicationContext(), SignUpActivity.class);
            startActivity(intent);
        }
        else if(item.getItemId()==5){
            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
            startActivity(intent);
        }
        else if(item.getItemId()==6){
            Intent intent = new Intent(getApplicationContext(), ViewAllActivity.class);
            startActivity(intent);
        }
        else if(item.getItemId()==android.R.id.home){
            onBackPressed();

        }
        else if(item.getItemId()==7){
            Intent intent = new Intent(getApplicationContext(), IdentifierActivity.class);
            intent.putExtra("title","Delivery Information");
            intent.putExtra("identifier","delivery-shipping");
            startActivity(intent);
        }
        else if(item.getItemId()==8){
            // Id 8 opens the loyalty screen for a signed-in user and an information page with the
            // "loyalty" identifier otherwise.
            Intent intent;
            if(Utils.restoreSession(CartDetailActivity.this).containsKey("customer_id")){
                intent = new Intent(getApplicationContext(), LoyaltyActivity.class);
            }
            else {
                intent = new Intent(getApplicationContext(), IdentifierActivity.class);
                intent.putExtra("title","Acme Loyalty");
                intent.putExtra("identifier","loyalty");
            }
            startActivity(intent);
        }
        else if(item.getItemId()==9){
            Intent intent = new Intent(getApplicationContext(), IdentifierActivity.class);
            intent.putExtra("title","Frequently Asked Questions");
            intent.putExtra("identifier","faq");
            startActivity(intent);
        }
        else if(item.getItemId()==10){
            // ACTION_DIAL only fills in the number in the dialer, so no call permission is needed.
            Intent callIntent = new Intent(Intent.ACTION_DIAL);
            callIntent.setData(Uri.parse("tel:0215550100"));
            startActivity(callIntent);
        }
        return false;
    }

    /**
     * Gate checked by the checkout button before CheckoutActivity starts. As written, it returns
     * true for every cart.
     */
    public boolean isValid() {
        return true;
    }

}
