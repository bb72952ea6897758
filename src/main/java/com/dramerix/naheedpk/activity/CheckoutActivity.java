package com.dramerix.naheedpk.activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.dramerix.naheedpk.BaseActivity;
import com.dramerix.naheedpk.adapter.AddressAdapter;
import com.dramerix.naheedpk.models.Checkout.AdditionalAddress;
import com.dramerix.naheedpk.models.Checkout.PaymentMethod__1;
import com.dramerix.naheedpk.models.Shipping.ShippmentMethod;
import java.util.ArrayList;
import java.util.List;

public class CheckoutActivity extends BaseActivity implements View.OnClickListener, TextWatcher {
    TextView textViewCartTotalValue, textViewShippingValue, textViewItemCount, textViewOrderTotalValue, txt_discount_code;
    RecyclerView recyclerView;
    NestedScrollView scrollView;
    private static final String TAG = "CheckoutActivity";
    LinearLayoutManager layoutManager;
    EditText edt_first_name, edt_last_name, edt_phone_number, edt_address_1, edt_address_2, edt_comments, edt_email;
    Spinner spinner_state, spinner_city, spinner_area;
    LinearLayout linear_payment_method,linear_area, linear_loyalty, linear_balance, linear_recyclerview, linear_main, linear_discount,linear_gift_card;
    private LinearLayout linear_gift_items;
    RadioButton radioButton;
    RadioButton radioButtonPayment;
    TextView txt_error, txt_discount, txt_remaining,txt_error_province;
    TextView txt_error_address, txt_loyalty_points, txt_loyalty_available, txt_loyalty_success,txt_gift_error,txt_gift_card,txt_gift;
    TextView txt_loyalty_error, txt_success, txt_error_first_name, txt_error_last_name, txt_error_phone_number, txt_error_city, txt_error_area, txt_balance, txt_estimated_amount;
    Button btn_next;
    private Button btn_see, btn_gift;
    Button btn_loyalty;
    private Button btn_view_details;
    EditText edt_loyalty_discount;
    private Button btn_discount, btn_new_address;
    TextView txt_gift_success;
    private EditText edt_discount,edt_gift_card;
    ImageView image_shipping, image_payment;
    RecyclerView.Adapter adapter;
    String billing_address_country, shipping_method_code, shipping_address_line0, shipping_address_line1, payment_method, city, region, regionId, postcode, countryId;
    String shipping_carrier_code;
    ListView listOrderSummary, list_item;
    CardView card_view_details;
    private FirebaseAnalytics mFirebaseAnalytics;
    CardView card_footer, card_container, card_payment_method;
    ProgressBar progressBar, progressBarCart,progress_circular,progress_gift;
    private DrawerLayout drawer_layout;
    AddressAdapter.ClickListener listener;
    DeleteListener deleteListener;

    String selectedString;
    /**
     * Stays "0" until an estimated total has been fetched.
     */
    private String estimatedTotal ="0";
    RadioGroup radio_group_shipping_method, radio_group_payment;
    private boolean isDiscountVisible = false;
    private boolean isGiftVisible = false;
    private boolean isLoyaltyVisible = false;

    boolean isStateLoad, isCityLoad, isAreaLoad;
    LocationListener locationListener;
    ConstraintLayout constraintLayout;
    AdditionalAddress additionalAddress;
    ProgressDialog pd;
    List<ShippmentMethod> shippmentMethods = new ArrayList<>();
    List<PaymentMethod__1> paymentMethods = new ArrayList<>();
    private boolean isSubmitedOnce = false;

    @Override
    protected void onResume() {
        super.onResume();

        ActionBar supportActionBar = getSupportActionBar();
        supportActionBar.setTitle("Checkout");
        supportActionBar.setDisplayHomeAsUpEnabled(true);
        // A new receiver is created and registered on every resume, and this field holds only the
        // latest one; it reacts only to local broadcasts with the "anEvent" action.
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Only an intent whose "key" extra equals "refresh" (case ignored) reloads an
                // address; other broadcasts on the same action are ignored.
                if (intent.hasExtra("key")) {
                    if (intent.getStringExtra("key").equalsIgnoreCase("refresh")) {
                        // When the intent carries no "address_id", this is -1, the same value the
                        // field starts with, and fetchAddress still receives it.
                        addressId = intent.getIntExtra("address_id", -1);
                        fetchAddress(addressId);
                    }
                }
            }
        };
        IntentFilter filter = new IntentFilter("anEvent");
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter);
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters only the receiver currently held in the field, which is the one from the
        // latest onResume.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        // A dialog still showing when its activity is destroyed would leak its window, so it is
        // cancelled here.
        if (pd != null && pd.isShowing()) {
            pd.cancel();
        }
    }

    interface LocationListener {
        void onStateLoaded(boolean isStateLoad);

        void onCityLoaded(boolean isCityLoad);

        void onAreaLoaded(boolean isAreaLoad);
    }

    interface DeleteListener {
        void onDeleteClicked(boolean delete);
    }

    /**
     * Built while the activity is constructed on the main thread, so the posted runnable and
     * fetchEstimatedTotal run on the UI thread.
     */
    private Handler handler = new Handler();
    private Runnable postToServerRunnable= new Runnable() {
        @Override
        public void run() {
            fetchEstimatedTotal();
        }
    };
    // Debounces typing: the estimated total is fetched 500 ms after the last change.
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Dropping the pending run first keeps at most one fetch queued. For example, five
            // keystrokes 100 ms apart give one fetch, 500 ms after the fifth key.
            handler.removeCallbacks(postToServerRunnable);
            handler.postDelayed(postToServerRunnable, 500);
        }

        @Override
        public void afterTextChanged(Editable arg0) {

        }
    };
    BroadcastReceiver receiver;
    /**
     * -1 stands for no address chosen, and the receiver also falls back to it.
     */
    int addressId = -1;
}
