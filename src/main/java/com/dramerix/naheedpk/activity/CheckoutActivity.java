package com.dramerix.naheedpk.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.webkit.ConsoleMessage;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.widget.NestedScrollView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.dramerix.naheedpk.BaseActivity;
import com.dramerix.naheedpk.MyApp;
import com.dramerix.naheedpk.R;
import com.dramerix.naheedpk.adapter.AddressAdapter;
import com.dramerix.naheedpk.adapter.AreaAdapter;
import com.dramerix.naheedpk.adapter.ListCartAdapter;
import com.dramerix.naheedpk.adapter.OrderSummaryAdapter;
import com.dramerix.naheedpk.adapter.StatesAdapter;
import com.dramerix.naheedpk.adapter.VerticalItemDecoration;
import com.dramerix.naheedpk.client.ApiClient;
import com.dramerix.naheedpk.fragment.EditAddressFragment;
import com.dramerix.naheedpk.helper.Constants;
import com.dramerix.naheedpk.helper.EqualSpaceItemDecoration;
import com.dramerix.naheedpk.helper.Utils;
import com.dramerix.naheedpk.models.Cart.AppliedGiftCard;
import com.dramerix.naheedpk.models.Cart.CartDetail;
import com.dramerix.naheedpk.models.Cart.Item;
import com.dramerix.naheedpk.models.Checkout.AdditionalAddress;
import com.dramerix.naheedpk.models.Checkout.PaymentMethod;
import com.dramerix.naheedpk.models.Checkout.PaymentMethod__1;
import com.dramerix.naheedpk.models.Checkout.State;
import com.dramerix.naheedpk.models.Checkout.State__1;
import com.dramerix.naheedpk.models.Loyalty.LoyaltyPoint;
import com.dramerix.naheedpk.models.MyAddress.Area;
import com.dramerix.naheedpk.models.MyAddress.Area_;
import com.dramerix.naheedpk.models.Shipping.ShippmentMethod;
import com.dramerix.naheedpk.views.MyToast;
import java.io.IOException;
import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Checkout screen: picks or enters a shipping address, loads shipping methods and totals, and
 * builds the address parameters sent to fetchPaymentMethod. Billing always mirrors shipping.
 *
 * Checkout screen: cart summary, shipping address, shipping and payment methods, and discount,
 * gift card and loyalty entry.
 *
 * Checkout screen that loads the address book and shows either a form for a first address or the
 * list of saved addresses to pick from.
 *
 * Checkout screen that collects the delivery address, loads the city, state and area choices, and
 * posts the chosen shipping method with the address.
 *
 * Handles every click on the checkout screen in one onClick, dispatched by view id. The Next
 * button moves through three steps, chosen by which container is currently visible.
 *
 * Checkout screen. It collects or reuses a delivery address, posts the shipping information, lists
 * the payment methods and places the order through a chain of ApiClient calls, each started from
 * the previous one's success callback.
 *
 * Checkout screen that shows the applied discount coupon and the applied gift cards. It lets the
 * user apply a gift card, remove one, or check a card's balance. All results come back through
 * Retrofit callbacks that update views directly.
 *
 * Checkout screen with a coupon field, a payment method step and order placement. As a TextWatcher
 * it keeps a remaining-character counter against a 300 limit.
 */
public class CheckoutActivity extends BaseActivity implements View.OnClickListener, TextWatcher {
    /**
     * textViewItemCount shows the cart's item count in the drawer. Once fetchCartDetails installs
     * its click listener, it also shows or hides the drawer's item list. txt_discount_code is the
     * header that expands and collapses the discount panel.
     */
    TextView textViewCartTotalValue, textViewShippingValue, textViewItemCount, textViewOrderTotalValue, txt_discount_code;
    /**
     * Lists the saved addresses through the AddressAdapter built in fetchAddress. The select
     * handler in onCreate finds the individual cards through this view's layout manager, by
     * adapter position.
     */
    RecyclerView recyclerView;
    /**
     * Scrolled to the bottom edge of the first-name field each time Next is pressed on the form
     * step.
     */
    NestedScrollView scrollView;
    private static final String TAG = "CheckoutActivity";
    LinearLayoutManager layoutManager;
    /**
     * edt_first_name, edt_last_name, edt_address_1, edt_address_2 and edt_phone_number are bound
     * only when fetchAddress inflates the new-address form, so they are null while the
     * saved-address list is the first step. edt_comments is bound in initViews and feeds the
     * 300-character counter in afterTextChanged.
     */
    EditText edt_first_name, edt_last_name, edt_phone_number, edt_address_1, edt_address_2, edt_comments, edt_email;
    /**
     * Bound from the inflated form in fetchAddress. spinner_state holds State__1 items and
     * spinner_area holds Area_ items, and each list starts with a -1 placeholder. spinner_city
     * holds plain strings starting with Choose a city. Validation here compares the selections
     * against those placeholders.
     */
    Spinner spinner_state, spinner_city, spinner_area;
    /**
     * linear_area wraps the area spinner and is visible only while Karachi is the chosen city.
     * linear_recyclerview and linear_payment_method, together with card_container, mark which
     * checkout step is on screen.
     */
    LinearLayout linear_payment_method,linear_area, linear_loyalty, linear_balance, linear_recyclerview, linear_main, linear_discount,linear_gift_card;
    private LinearLayout linear_gift_items;
    /**
     * Holds whichever shipping radio fetchShippingMethod created last, and each loop iteration
     * overwrites it. Each button's change listener therefore reads the shippmentMethod captured
     * for that iteration, not this field.
     */
    RadioButton radioButton;
    /**
     * Overwritten for each payment method in fetchPaymentMethod's loop. When the order is placed,
     * the checked id comes from radio_group_payment, not from this field.
     */
    RadioButton radioButtonPayment;
    /**
     * txt_error and txt_success report the result of applying or removing a discount.
     * txt_remaining shows how many comment characters are left. txt_error_province belongs to the
     * inflated address form and is bound in fetchAddress.
     */
    TextView txt_error, txt_discount, txt_remaining,txt_error_province;
    /**
     * txt_error_address belongs to the inflated form. The loyalty labels show the available point
     * balance and a short-lived success message, and the gift labels show gift card errors and the
     * balance line.
     */
    TextView txt_error_address, txt_loyalty_points, txt_loyalty_available, txt_loyalty_success,txt_gift_error,txt_gift_card,txt_gift;
    TextView txt_loyalty_error, txt_success, txt_error_first_name, txt_error_last_name, txt_error_phone_number, txt_error_city, txt_error_area, txt_balance, txt_estimated_amount;
    /**
     * One button drives all three steps. onClick checks which container is visible;
     * fetchPaymentMethod renames it Place Order and disables it until a payment radio is checked;
     * onBackPressed renames it next and enables it again.
     */
    Button btn_next;
    /**
     * btn_see looks up the balance of the code typed in edt_gift_card, and btn_gift applies that
     * code as a gift card.
     */
    private Button btn_see, btn_gift;
    /**
     * Its label switches between apply and Remove Points. onClick reads the label, ignoring case,
     * to decide whether to send the typed points or zero.
     */
    Button btn_loyalty;
    /**
     * Opens the end drawer, which shows the cart items and totals.
     */
    private Button btn_view_details;
    EditText edt_loyalty_discount;
    /**
     * btn_discount's label decides its action: Apply Discount Code applies the typed coupon, and
     * any other label removes the applied one. btn_new_address opens an EditAddressFragment sheet
     * with no arguments.
     */
    private Button btn_discount, btn_new_address;
    TextView txt_gift_success;
    /**
     * edt_discount is hidden while a coupon is applied or being applied and is shown again after a
     * removal or an error. edt_gift_card is hidden while a gift card request is in flight.
     */
    private EditText edt_discount,edt_gift_card;
    ImageView image_shipping, image_payment;
    /**
     * Set only on the saved-address path in fetchAddress, so a null value means the new-address
     * form is in use. onClick uses that to decide whether to save the typed address after placing
     * the order, and onBackPressed uses it to decide which step to return to.
     */
    RecyclerView.Adapter adapter;
    /**
     * Inputs to the totalsInformation call in fetchEstimatedTotal. The shipping codes follow the
     * checked shipping radio, countryId and billing_address_country are set to PK in onCreate, and
     * city, region and regionId follow the city and state spinners.
     */
    String billing_address_country, shipping_method_code, shipping_address_line0, shipping_address_line1, payment_method, city, region, regionId, postcode, countryId;
    /**
     * Carrier code of the checked shipping method, always assigned together with
     * shipping_method_code.
     */
    String shipping_carrier_code;
    /**
     * Both lists sit in the end drawer and are filled by fetchCartDetails: list_item holds the
     * cart lines and listOrderSummary the totals. At purchase time, list_item's adapter is cast to
     * ListCartAdapter to read the items for analytics.
     */
    ListView listOrderSummary, list_item;
    CardView card_view_details;
    /**
     * Obtained in onCreate and used only when an order succeeds, to log the purchase with its
     * items and total.
     */
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * card_container hosts the inflated new-address form. card_footer is hidden on the payment
     * step and shown again on back. card_payment_method receives the inflated payment layout each
     * time payment methods load.
     */
    CardView card_footer, card_container, card_payment_method;
    /**
     * progressBar covers the address-book load, progressBarCart covers the drawer until the cart
     * arrives, progress_circular replaces the coupon field while a coupon is applied, and
     * progress_gift replaces the gift card field while a card is applied.
     */
    ProgressBar progressBar, progressBarCart,progress_circular,progress_gift;
    /**
     * Its end drawer shows the cart. The drawer listener set in onCreate reloads the cart when the
     * drawer opens and collapses the item list when it closes.
     */
    private DrawerLayout drawer_layout;
    /**
     * Created in onCreate and handed to every AddressAdapter built in fetchAddress. It handles the
     * select and edit operations reported for an address card.
     */
    AddressAdapter.ClickListener listener;
    /**
     * Called with true after a gift card is removed, to rebuild the address map for the current
     * step and post it again through fetchPaymentMethod.
     */
    DeleteListener deleteListener;

    /**
     * This holds the title of the current method. The codes to send are looked up by this title,
     * not by radio id.
     *
     * Holds the chosen shipping carrier's title. It is compared case-insensitively against each
     * method's getCarrierTitle().
     */
    String selectedString;
    private String estimatedTotal ="0";
    /**
     * radio_group_shipping_method is emptied and refilled on every shipping estimate.
     * radio_group_payment is rebound to a freshly inflated layout on every payment-method load,
     * and its checked id is used directly as the index into paymentMethods.
     */
    RadioGroup radio_group_shipping_method, radio_group_payment;
    /**
     * These flags track whether each collapsible panel is expanded, so a header click chooses
     * slide_down or slide_up. Each flag flips as soon as the click is handled, not when the
     * animation ends. fetchDiscountCoupon also sets isDiscountVisible when a coupon is already
     * applied.
     */
    private boolean isDiscountVisible = false;
    private boolean isGiftVisible = false;
    private boolean isLoyaltyVisible = false;

    boolean isStateLoad, isCityLoad, isAreaLoad;
    /**
     * Built in onCreate and called by fetchstates, fetchCity and fetchArea after their lists
     * arrive. The city and state selection listeners are attached when the states load, and the
     * area listener is attached when the areas load.
     */
    LocationListener locationListener;
    ConstraintLayout constraintLayout;
    /**
     * When non-null, the saved-address paths take every address field from this object instead of
     * the form.
     *
     * When non-null, placeOrder sends this address and ignores the address form fields.
     */
    AdditionalAddress additionalAddress;
    /**
     * Shared wait dialog, shown before fetchPaymentMethod on the Next paths and dismissed in every
     * outcome of its callbacks. placeOrder declares its own local dialog with the same name, so
     * that path does not touch this one.
     */
    ProgressDialog pd;
    /**
     * Entries are looked up by carrier title when building the payment request.
     *
     * The list starts empty, so the title-matching loops below simply do nothing until shipping
     * methods are loaded.
     */
    List<ShippmentMethod> shippmentMethods = new ArrayList<>();
    /**
     * Rebuilt in fetchPaymentMethod in the same order as the payment radio buttons, whose ids
     * equal their index here. placeOrder and fetchPaymentParams read the checked entry by that id.
     */
    List<PaymentMethod__1> paymentMethods = new ArrayList<>();
    /**
     * Becomes true on the first Next press on the form. From then on, each spinner selection also
     * turns that spinner red or grey and shows or hides its error label.
     */
    private boolean isSubmitedOnce = false;

    /**
     * Created with the thread that constructs the activity, which is the main thread, so the
     * debounced runnable runs on it and may touch views.
     */
    private Handler handler = new Handler();
    /**
     * Kept as a single instance so removeCallbacks can cancel a pending run before a new one is
     * scheduled.
     */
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
            // Cancelling first keeps at most one fetch pending. For example, five keystrokes typed
            // 200 ms apart cause one totals request, sent 500 ms after the fifth.
            handler.removeCallbacks(postToServerRunnable);
            handler.postDelayed(postToServerRunnable, 500);
        }

        @Override
        public void afterTextChanged(Editable arg0) {

        }
    };
    BroadcastReceiver receiver;
    /**
     * Id of the address to preselect in the saved-address list. -1 means none; a refresh broadcast
     * received in onResume replaces it before fetchAddress runs again.
     */
    int addressId = -1;

    /**
     * Sets the layout, binds the views, starts the address-book load and creates the listeners
     * that the asynchronous loads call back into. The listeners are assigned after fetchAddress
     * has been started; this works because Retrofit delivers the result later through a callback
     * on the main thread, which cannot run until onCreate has returned.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drawer_details);
        // For a guest, as reported by Utils.checkIfGuest, only the layout is set: no views are
        // bound and no listeners are created.
        if (Utils.checkIfGuest(this)){
            return;
        }
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        // Both country values are fixed to PK, the same code that every address map built in this
        // class hardcodes.
        countryId = "PK";
        billing_address_country="PK";
        initViews();
        // pd cannot be dismissed by touching outside it, so it stays up until a fetchPaymentMethod
        // callback dismisses it.
        pd = new ProgressDialog(this);
        pd.setMessage("Please wait...");
        pd.setCanceledOnTouchOutside(false);
        layoutManager = new LinearLayoutManager(this,RecyclerView.VERTICAL,false);
        recyclerView.setLayoutManager(layoutManager);
        // Both EqualSpaceItemDecoration and VerticalItemDecoration are added to the same list, so
        // their item offsets apply together.
        EqualSpaceItemDecoration equalSpaceItemDecoration=new EqualSpaceItemDecoration(6);

        recyclerView.addItemDecoration(equalSpaceItemDecoration);
        estimatedTotal = getIntent().getStringExtra("summary");
       // addressId is still -1 here, so fetchAddress takes its no-preselection branch and passes
       // -1 to AddressAdapter as the selected index.
       fetchAddress(addressId);

        recyclerView.addItemDecoration(new VerticalItemDecoration(getApplicationContext(),5));
        btn_next.setOnClickListener(this);
        btn_new_address.setOnClickListener(this);
        // Handles card actions from AddressAdapter. select marks the tapped card and loads
        // shipping methods for that address; edit opens EditAddressFragment with the address.
        listener = new AddressAdapter.ClickListener() {

            @Override
            public void onItemClicked(int position, AdditionalAddress additionalAddress,String operation) {
                try {
                    progressBar.setVisibility(View.GONE);
                    if (operation.equalsIgnoreCase("select")) {
                        // The address is stored before its error is checked. An address with an
                        // error still becomes additionalAddress, which later Next presses read,
                        // but its card is not highlighted and its shipping methods are not loaded.
                        CheckoutActivity.this.additionalAddress = additionalAddress;
                        if (TextUtils.isEmpty(additionalAddress.getError())) {
                            // The tapped card is found through the layout manager. Each
                            // RelativeLayout child gets the orange frame, set as the foreground on
                            // API 23 (M) and later and as the background below that.
                            CardView cardView = (CardView) recyclerView.getLayoutManager().findViewByPosition(position);
                            for (int i = 0; i < cardView.getChildCount(); i++) {

                                if (cardView.getChildAt(i) instanceof RelativeLayout) {
                                    RelativeLayout layout = (RelativeLayout) cardView.getChildAt(i);
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                        layout.setForeground(getResources().getDrawable(R.drawable.drawable_square_orange));
                                    } else {
                                        layout.setBackground(getResources().getDrawable(R.drawable.drawable_square_orange));
                                    }
                                    // Shipping methods are estimated with the saved address's own
                                    // city, street lines and area value. The address object is
                                    // passed too, so that the first method is posted with its
                                    // fields instead of the form's.
                                    fetchShippingMethod(additionalAddress.getCity(), additionalAddress.getStreet1(), additionalAddress.getStreet2(),additionalAddress.getAreaValue(),additionalAddress);
                                    // With a saved address chosen, Next no longer waits for any
                                    // form checks.
                                    btn_next.setEnabled(true);
                                    // The ImageView at index 1 inside the card's second child is
                                    // shown on the selected card and hidden on all the others.
                                    if (layout.getChildAt(1) instanceof LinearLayout) {
                                        LinearLayout linearLayout = (LinearLayout) layout.getChildAt(1);
                                        ImageView imageView = (ImageView) linearLayout.getChildAt(1);
                                        imageView.setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                            // Every position except the tapped one is reset to the grey border
                            // with that image hidden, so only one card looks selected.
                            for (int i = 0; i < recyclerView.getAdapter().getItemCount(); i++) {
                                if (i != position) {
                                    CardView cardView2 = (CardView) recyclerView.getLayoutManager().findViewByPosition(i);
                                    for (int i2 = 0; i2 < cardView2.getChildCount(); i2++) {

                                        if (cardView2.getChildAt(i2) instanceof RelativeLayout) {
                                            RelativeLayout layout = (RelativeLayout) cardView2.getChildAt(i2);
                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                                layout.setForeground(getResources().getDrawable(R.drawable.grey_border));
                                            } else {
                                                layout.setBackground(getResources().getDrawable(R.drawable.grey_border));
                                            }
                                            if (layout.getChildAt(1) instanceof LinearLayout) {
                                                LinearLayout linearLayout = (LinearLayout) layout.getChildAt(1);
                                                ImageView imageView = (ImageView) linearLayout.getChildAt(1);
                                                imageView.setVisibility(View.INVISIBLE);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }else if (operation.equalsIgnoreCase("edit")){
                        // Opens the edit sheet with the address under additionalAddress. An
                        // address carrying an error also passes hasError set to true and the error
                        // text under error.
                        BottomSheetDialogFragment bottomSheetDialogFragment = new EditAddressFragment();

                        Bundle bundle=new Bundle();
                        bundle.putSerializable("additionalAddress",additionalAddress);

                        if (!TextUtils.isEmpty(additionalAddress.getError())){
                            bundle.putBoolean("hasError",true);
                            bundle.putString("error",additionalAddress.getError());
                        }

                        bottomSheetDialogFragment.setArguments(bundle);
                        bottomSheetDialogFragment.show(getSupportFragmentManager(),"myDialog");
                    }

                }catch (Exception e){
                    // Any exception during selection or editing is printed and the tap is
                    // otherwise ignored.
                    e.printStackTrace();
                }
            }
        };

        // The activity itself is the TextWatcher here; its afterTextChanged keeps the
        // remaining-character counter.
        edt_comments.addTextChangedListener(this);
        // Each of these clicks goes to onClick, which tells them apart by view id.
        txt_discount_code.setOnClickListener(this);
        txt_gift_card.setOnClickListener(this);
        btn_discount.setOnClickListener(this);
        btn_gift.setOnClickListener(this);
        btn_see.setOnClickListener(this);
        txt_loyalty_points.setOnClickListener(this);
        btn_loyalty.setOnClickListener(this);
        // Opening the end drawer reloads the cart. Closing it collapses the item list by clicking
        // the count label, whose click listener is installed by fetchCartDetails.
        drawer_layout.setDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(@NonNull View drawerView, float slideOffset) {

            }

            @Override
            public void onDrawerOpened(@NonNull View drawerView) {
                // With canClose false, a cart that reports soft_error does not finish this
                // activity while the user is only looking at the drawer.
                fetchCartDetails(false);
            }

            @Override
            public void onDrawerClosed(@NonNull View drawerView) {

                // The click toggles the list from VISIBLE to GONE and sets the down arrow, so the
                // list starts collapsed the next time the drawer opens.
                if (list_item!=null && list_item.getVisibility() == View.VISIBLE){
                    textViewItemCount.performClick();
                }


            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });


        // Opens the end drawer only when it is not already open; any exception is printed.
        btn_view_details.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (!drawer_layout.isDrawerOpen(Gravity.END)) {
                        drawer_layout.openDrawer(Gravity.END);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });

        // All three callbacks receive true, and only after a successful load.
        locationListener = new LocationListener() {
            @Override
            public void onCityLoaded(boolean isCityLoad) {
            // Only records the flag; the city spinner's listener is attached from onStateLoaded
            // instead.
            CheckoutActivity.this.isCityLoad = isCityLoad;
            }

            @Override
            public void onStateLoaded(boolean isStateLoad) {
                // A failed state load never calls this, so in that case neither the city nor the
                // state spinner gets a selection listener.
                if (isStateLoad) {

                    // Each city choice shows or hides the area row, selects the matching state,
                    // resets the areas, re-estimates shipping, refreshes the total and may enable
                    // Next.
                    spinner_city.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                            // Only Karachi shows the area row; any other city hides it.
                            if (spinner_city.getAdapter().getItem(position).toString().equalsIgnoreCase("karachi")) {
                                linear_area.setVisibility(View.VISIBLE);
                            } else {
                                linear_area.setVisibility(View.GONE);
                            }

                            String selectedCity = spinner_city.getAdapter().getItem(position).toString();

                            // Each applyCityToState call acts only if its city matches the current
                            // position, so at most one of these calls does anything. For example,
                            // lahore selects the state labelled punjab, and Choose a city selects
                            // the state placeholder.
                            if (selectedCity.equalsIgnoreCase("Choose a city") || selectedCity.equalsIgnoreCase("karachi") || selectedCity.equalsIgnoreCase("lahore") || selectedCity.equalsIgnoreCase("islamabad") || selectedCity.equalsIgnoreCase("Peshawar") || selectedCity.equalsIgnoreCase("rawalpindi") || selectedCity.equalsIgnoreCase("multan") || selectedCity.equalsIgnoreCase("quetta")) {
                                applyCityToState(position,"Choose a city","Please select a region, state or province.");
                                applyCityToState(position,"karachi","sindh");
                                applyCityToState(position,"lahore","punjab");
                                applyCityToState(position,"islamabad","islamabad");
                                applyCityToState(position,"Peshawar","Khyber Pakhtunkhwa");
                                applyCityToState(position,"rawalpindi","punjab");
                                applyCityToState(position,"multan","punjab");
                                applyCityToState(position,"quetta","balochistan");
                            }
                            // Any city other than Karachi replaces the area choices with the -1
                            // placeholder alone, so an area picked earlier for Karachi is not left
                            // selected.
                            if (!selectedCity.equalsIgnoreCase("karachi")) {
                                List<Area_> areas = new ArrayList<>();
                                areas.add(0, new Area_("-1", "Choose a area"));

                                final AreaAdapter customAdapter = new AreaAdapter(areas);
                                spinner_area.setAdapter(customAdapter);
                                customAdapter.notifyDataSetChanged();
                            }
                            // Shipping is re-estimated for the city alone, with empty street and
                            // area values and no saved address, so the first method is posted
                            // using the form fields.
                            fetchShippingMethod(spinner_city.getAdapter().getItem(position).toString(), "", "","",null);

                            // Before the first submit, no red markers are shown however the fields
                            // are set.
                            if (isSubmitedOnce) {
                                if (!spinner_city.getAdapter().getItem(position).toString().equalsIgnoreCase("Choose a city")) {
                                    spinner_city.setBackground(getResources().getDrawable(R.drawable.drawable_edit_text_grey));
                                    txt_error_city.setVisibility(View.GONE);
                                } else {
                                    spinner_city.setBackground(getResources().getDrawable(R.drawable.drawable_edit_text_red));
                                    txt_error_city.setVisibility(View.VISIBLE);
                                }
                            }

                            // Stored before fetchEstimatedTotal runs, which sends it as the city.
                            city = spinner_city.getAdapter().getItem(position).toString();

                        fetchEstimatedTotal();
                        // Enable the next button once the form is complete
                            if (CheckoutActivity.this.spinner_city.getSelectedItem().toString().equalsIgnoreCase("choose a city")){

                            }else if (((State__1) CheckoutActivity.this.spinner_state.getSelectedItem()).getValue().equalsIgnoreCase("-1")){

                            }else if (TextUtils.isEmpty(edt_first_name.getText().toString())){

                            }else if (TextUtils.isEmpty(edt_last_name.getText().toString())){

                            }else if (TextUtils.isEmpty(edt_address_1.getText().toString())){

                            }else if (((State__1) CheckoutActivity.this.spinner_state.getSelectedItem()).getValue().equalsIgnoreCase("-1")){

                            }else if (CheckoutActivity.this.edt_phone_number.getText().toString().trim().length() != 11 || !CheckoutActivity.this.edt_phone_number.getText().toString().startsWith("03")){

                            }else if (city.equalsIgnoreCase("karachi")){
                                // Reached only when every earlier check passed. For Karachi, an
                                // area other than the -1 placeholder is also needed. No branch of
                                // this chain disables Next.
                                if (!((Area_) spinner_area.getSelectedItem()).getValue().equalsIgnoreCase("-1")){
                                    btn_next.setEnabled(true);
                                }
                            }else {
                                btn_next.setEnabled(true);
                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {

                        }
                    });

                    // Each state choice records regionId and region, refreshes the total for a
                    // real state, and re-runs the same readiness checks.
                    spinner_state.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            // After the first submit, the placeholder turns the spinner red and
                            // shows the province error; any real state turns it grey.
                            if (isSubmitedOnce) {
                                if (!((State__1) spinner_state.getAdapter().getItem(position)).getValue().equalsIgnoreCase("-1")) {
                                    spinner_state.setBackground(getResources().getDrawable(R.drawable.drawable_edit_text_grey));
                                    txt_error_province.setVisibility(View.GONE);
                                } else {
                                    spinner_state.setBackground(getResources().getDrawable(R.drawable.drawable_edit_text_red));
                                    txt_error_province.setVisibility(View.VISIBLE);
                                }
                            }
                            // regionId and region come from the chosen State__1; the placeholder
                            // row gives regionId -1.
                            regionId = ((State__1) spinner_state.getAdapter().getItem(position)).getValue();
                            region = ((State__1) spinner_state.getAdapter().getItem(position)).getLabel();
                            // The placeholder row does not trigger a totals request.
                            if (!regionId.equalsIgnoreCase("-1")) {
                                fetchEstimatedTotal();
                            }
                            // Enable the next button once the form is complete
                            if (spinner_city != null && spinner_state != null) {
                                // The checks run in the same order as in the city listener, so
                                // either selection can be the last step that enables Next.
                                if (CheckoutActivity.this.spinner_city.getSelectedItem().toString().equalsIgnoreCase("choose a city")){

                                }else if (((State__1) CheckoutActivity.this.spinner_state.getSelectedItem()).getValue().equalsIgnoreCase("-1")){

                                }else if (TextUtils.isEmpty(edt_first_name.getText().toString())){

                                }else if (TextUtils.isEmpty(edt_last_name.getText().toString())){

                                }else if (TextUtils.isEmpty(edt_address_1.getText().toString())){

                                }else if (((State__1) CheckoutActivity.this.spinner_state.getSelectedItem()).getValue().equalsIgnoreCase("-1")){

                                }else if (CheckoutActivity.this.edt_phone_number.getText().toString().trim().length() != 11 || !CheckoutActivity.this.edt_phone_number.getText().toString().startsWith("03")){

                                }else if (city.equalsIgnoreCase("karachi")){
                                    if (!((Area_) spinner_area.getSelectedItem()).getValue().equalsIgnoreCase("-1")){
                                        btn_next.setEnabled(true);
                                    }
                                }else {
                                    btn_next.setEnabled(true);
                                }
                            }
                        }


                        public void onNothingSelected(AdapterView<?> adapterView) {
                            return;
                        }
                    });

                }
            }

            @Override
            public void onAreaLoaded(boolean isAreaLoad) {
                // Only true is ever passed, and only after a successful area load.
                if (isAreaLoad) {

                    // Choosing an area can also be the last step that enables Next, when Karachi
                    // is the city.
                    spinner_area.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            ((State__1) spinner_state.getSelectedItem()).getLabel();
                            // After the first submit, the -1 placeholder turns the area spinner
                            // red and shows its error; any real area turns it grey.
                            if (isSubmitedOnce) {
                                if (!((Area_) spinner_area.getSelectedItem()).getValue().equalsIgnoreCase("-1")) {
                                    spinner_area.setBackground(getResources().getDrawable(R.drawable.drawable_edit_text_grey));
                                    txt_error_area.setVisibility(View.GONE);
                                } else {
                                    spinner_area.setBackground(getResources().getDrawable(R.drawable.drawable_edit_text_red));
                                    txt_error_area.setVisibility(View.VISIBLE);
                                }
                            }
                            // These are the same readiness checks as in the city and state
                            // listeners, and they end in the same Karachi area rule.
                            if (CheckoutActivity.this.spinner_city.getSelectedItem().toString().equalsIgnoreCase("choose a city")){

                            }else if (((State__1) CheckoutActivity.this.spinner_state.getSelectedItem()).getValue().equalsIgnoreCase("-1")){

                            }else if (TextUtils.isEmpty(edt_first_name.getText().toString())){

                            }else if (TextUtils.isEmpty(edt_last_name.getText().toString())){

                            }else if (TextUtils.isEmpty(edt_address_1.getText().toString())){

                            }else if (((State__1) CheckoutActivity.this.spinner_state.getSelectedItem()).getValue().equalsIgnoreCase("-1")){

                            }else if (CheckoutActivity.this.edt_phone_number.getText().toString().trim().length() != 11 || !CheckoutActivity.this.edt_phone_number.getText().toString().startsWith("03")){

                            }else if (city.equalsIgnoreCase("karachi")){
                                if (!((Area_) spinner_area.getSelectedItem()).getValue().equalsIgnoreCase("-1")){
                                    btn_next.setEnabled(true);
                                }
                            }else {
                                btn_next.setEnabled(true);
                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {

                        }
                    });


                }
            }
        };

        // Rebuilds the address map for the current step and posts it through fetchPaymentMethod,
        // which posts shipping information and reloads payment methods.
        deleteListener=new DeleteListener() {
            @Override
            public void onDeleteClicked(boolean isClicked) {
                // A false argument does nothing.
                if (isClicked){
                    Map<String,String> params =new HashMap<>();

                    // Without a saved address, the map is built from the form and the spinners,
                    // and the billing fields repeat the shipping fields.
                    if (additionalAddress==null){

                        params.put("addressInformation[shipping_address][region_id]", ((State__1) spinner_state.getSelectedItem()).getValue());
                        params.put("addressInformation[shipping_address][region]", ((State__1) spinner_state.getSelectedItem()).getLabel());
                        params.put("addressInformation[shipping_address][country_id]", "PK");

                        // add all texts to address
                        params.put("addressInformation[shipping_address][street][0]", edt_address_1.getText().toString());
                        params.put("addressInformation[shipping_address][street][1]", edt_address_2.getText().toString());

                        params.put("addressInformation[shipping_address][firstname]", edt_first_name.getText().toString());
                        params.put("addressInformation[shipping_address][lastname]", edt_last_name.getText().toString());
                        // The email comes from the session's username entry, not from a form
                        // field.
                        params.put("addressInformation[shipping_address][email]", Utils.restoreSession(getApplicationContext()).get("username").toString());
                        params.put("addressInformation[shipping_address][telephone]", edt_phone_number.getText().toString());

                        // The city is sent both as the advanced_conditions city and, further down,
                        // as the plain city for shipping and billing.
                        params.put("addressInformation[shipping_address][extension_attributes][advanced_conditions][city]", spinner_city.getSelectedItem().toString());

                        params.put("addressInformation[billing_address][region_id]", ((State__1) spinner_state.getSelectedItem()).getValue());
                        params.put("addressInformation[billing_address][region]", ((State__1) spinner_state.getSelectedItem()).getLabel());
                        params.put("addressInformation[billing_address][country_id]", "PK");

                        // add all texts to address
                        params.put("addressInformation[billing_address][street][0]", edt_address_1.getText().toString());
                        params.put("addressInformation[billing_address][street][1]", edt_address_2.getText().toString());

                        params.put("addressInformation[billing_address][firstname]", edt_first_name.getText().toString());
                        params.put("addressInformation[billing_address][lastname]", edt_last_name.getText().toString());
                        params.put("addressInformation[billing_address][email]", Utils.restoreSession(getApplicationContext()).get("username").toString());
                        params.put("addressInformation[billing_address][telephone]", edt_phone_number.getText().toString());

                        params.put("addressInformation[billing_address][extension_attributes][advanced_conditions][city]", spinner_city.getSelectedItem().toString());

                        // The codes come from the method whose title matches selectedString. If no
                        // title matches, both code keys are left out of the map.
                        for (int i = 0; i < shippmentMethods.size(); i++) {
                            if (shippmentMethods.get(i).getCarrierTitle().equalsIgnoreCase(selectedString)) {
                                params.put("addressInformation[shipping_carrier_code]", shippmentMethods.get(i).getCarrierCode());
                                params.put("addressInformation[shipping_method_code]", shippmentMethods.get(i).getMethodCode());
                            }
                        }

                        params.put("addressInformation[billing_address][city]",spinner_city.getSelectedItem().toString());
                        params.put("addressInformation[shipping_address][city]",spinner_city.getSelectedItem().toString());
                        // The area value is the current area selection. For a city other than
                        // Karachi, the city listener leaves only the -1 placeholder, so -1 is
                        // sent.
                        params.put("addressInformation[shipping_address][customAttributes][area]",((Area_) spinner_area.getSelectedItem()).getValue());
                        params.put("addressInformation[billing_address][customAttributes][area]",((Area_) spinner_area.getSelectedItem()).getValue());
                    }else {
                        // With a saved address, the map is filled only inside the loop, once the
                        // method whose title matches selectedString is reached. If nothing
                        // matches, an empty map is posted. Each iteration also requests the cart
                        // with canClose true.
                        for (int i = 0; i < shippmentMethods.size(); i++) {
                            fetchCartDetails(true);
                            if (shippmentMethods.get(i).getCarrierTitle().equalsIgnoreCase(selectedString) && additionalAddress!=null){
                                params.put("addressInformation[shipping_address][region_id]", additionalAddress.getRegionId());
                                params.put("addressInformation[shipping_address][region]", additionalAddress.getRegion());
                                params.put("addressInformation[shipping_address][country_id]", "PK");

                                // add all texts to address
                                params.put("addressInformation[shipping_address][street][0]", additionalAddress.getStreet1());
                                params.put("addressInformation[shipping_address][street][1]", additionalAddress.getStreet2());

                                params.put("addressInformation[shipping_address][firstname]", additionalAddress.getFirstname());
                                params.put("addressInformation[shipping_address][lastname]", additionalAddress.getLastname());
                                params.put("addressInformation[shipping_address][email]", Utils.restoreSession(getApplicationContext()).get("username").toString());
                                params.put("addressInformation[shipping_address][telephone]", additionalAddress.getPhone());

                                params.put("addressInformation[shipping_address][extension_attributes][advanced_conditions][city]", additionalAddress.getCity());

                                params.put("addressInformation[billing_address][region_id]", additionalAddress.getRegionId());
                                params.put("addressInformation[billing_address][region]", additionalAddress.getRegion());
                                params.put("addressInformation[billing_address][country_id]", "PK");

                                // add all texts to address
                                params.put("addressInformation[billing_address][street][0]", additionalAddress.getStreet1());
                                params.put("addressInformation[billing_address][street][1]", additionalAddress.getStreet2());

                                params.put("addressInformation[billing_address][firstname]", additionalAddress.getFirstname());
                                params.put("addressInformation[billing_address][lastname]", additionalAddress.getLastname());
                                params.put("addressInformation[billing_address][email]", Utils.restoreSession(getApplicationContext()).get("username").toString());
                                params.put("addressInformation[billing_address][telephone]", additionalAddress.getPhone());

                                params.put("addressInformation[billing_address][extension_attributes][advanced_conditions][city]", additionalAddress.getCity());

                                params.put("addressInformation[shipping_carrier_code]", shippmentMethods.get(i).getCarrierCode());
                                params.put("addressInformation[shipping_method_code]", shippmentMethods.get(i).getMethodCode());

                                params.put("addressInformation[billing_address][city]",additionalAddress.getCity());
                                params.put("addressInformation[shipping_address][city]",additionalAddress.getCity());
                                params.put("addressInformation[shipping_address][customAttributes][area]",additionalAddress.getArea());
                                params.put("addressInformation[billing_address][customAttributes][area]",additionalAddress.getArea());
                            }
                        }
                    }
                    // Posted whichever branch ran. fetchPaymentMethod sends the map to
                    // shippinginformation first and requests payment methods only after that
                    // succeeds.
                    fetchPaymentMethod(params);
                }
            }
        };
    }

    /**
     * Sets the action bar title and up arrow, then replaces the local broadcast receiver, so a
     * refresh broadcast reloads the address book with the address id it carries.
     */
    @Override
    protected void onResume() {
        super.onResume();

        ActionBar supportActionBar = getSupportActionBar();
        supportActionBar.setTitle("Checkout");
        supportActionBar.setDisplayHomeAsUpEnabled(true);
        // A new receiver is created and registered on every resume after the previous one is
        // unregistered; it reacts only to local broadcasts with the "anEvent" action.
        if (receiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        }
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Only an intent whose key extra equals refresh, ignoring case, reloads.
                // address_id defaults to -1 when absent, which sends fetchAddress down its
                // no-preselection branch.
                if (intent.hasExtra("key")) {
                    if (intent.getStringExtra("key").equalsIgnoreCase("refresh")) {
                        addressId = intent.getIntExtra("address_id", -1);
                        fetchAddress(addressId);
                    }
                }
            }
        };
        // Only local broadcasts with exactly this action reach the receiver.
        IntentFilter filter = new IntentFilter("anEvent");
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter);
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    /**
     * Unregisters the receiver added in the last onResume and cancels pd if it is still showing,
     * so the dialog is not left attached to the closing window.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        if (pd != null && pd.isShowing()) {
            pd.cancel();
        }
    }

    /**
     * Called by the three location loaders so that the spinner selection listeners are attached
     * only after the matching lists exist.
     */
    interface LocationListener {
        void onStateLoaded(boolean isStateLoad);

        void onCityLoaded(boolean isCityLoad);

        void onAreaLoaded(boolean isAreaLoad);
    }

    /**
     * Implemented once in onCreate and fired from the gift card removal callbacks.
     */
    interface DeleteListener {
        void onDeleteClicked(boolean delete);
    }

    /**
     * Requests cart totals for the current shipping codes, region and city plus the typed street
     * lines, then shows grand_total as Rs. text. A failed request, an unsuccessful response or a
     * body that is not a JSON object leaves the amount unchanged.
     */
    private void fetchEstimatedTotal() {

        String address_1 = "", address_2 = "";

        // The street fields are null while the saved-address list is the first step, and in that
        // case empty strings are sent.
        if (edt_address_1 != null && edt_address_2 != null) {
            if (!TextUtils.isEmpty(edt_address_1.getText().toString())) {
                address_1 = edt_address_1.getText().toString();
            }

            if (!TextUtils.isEmpty(edt_address_2.getText().toString())) {
                address_2 = edt_address_2.getText().toString();
            }
        }
        // The arguments follow the totalsInformation signature in order. postcode and
        // payment_method are passed as whatever they currently hold.
        Call<JsonElement> call = ApiClient.getInstance().totalsInformation(shipping_carrier_code, shipping_method_code, countryId, regionId, region, postcode, billing_address_country, city, payment_method, address_1, address_2);
        call.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                // The body must be a JSON object; an array or a primitive is ignored.
                if (response.isSuccessful() && response.body().isJsonObject()) {

                    String grandTotal = response.body().getAsJsonObject().get("grand_total").getAsString();
                    String pattern;

                    // A total containing a decimal point uses #,###.##, which drops trailing
                    // zeros, so 1234.50 shows 1,234.5 and 1234.00 shows 1,234. A whole number uses
                    // #,###.00, so 1234 shows 1,234.00.
                    if (grandTotal.contains(".")) {
                        pattern = "#,###.##";
                    } else {
                        pattern = "#,###.00";
                    }

                    NumberFormat df = new DecimalFormat(pattern);

                    // An empty grand_total leaves the previous amount on screen.
                    if (!TextUtils.isEmpty(grandTotal)) {
                        Double grandTotalValue = new Double(grandTotal);
                        String formattedNumber = df.format(grandTotalValue);

                        // The formatted number is prefixed with Rs. and a space. The loyalty,
                        // discount and payment paths instead set the cart's raw grand total
                        // without this formatting.
                        txt_estimated_amount.setText("Rs. " + formattedNumber);
                    }

                }
            }

            // A failed request leaves the previous amount on screen.
            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {

            }
        });
    }

    // Selects the matching state once the chosen city is confirmed; Karachi also loads its areas.
    private void applyCityToState(int position, String CITY, final String STATE) {
        // The match ignores case, so the call for Peshawar matches peshawar as well.
        if (spinner_city.getAdapter().getItem(position).toString().equalsIgnoreCase(CITY)) {
            if (CITY.equalsIgnoreCase("Karachi")) {
                fetchArea();
            }

            // The loop is posted to the state spinner's queue, so it runs after the current
            // selection callback returns. Every state whose label matches is selected in turn, and
            // the last match stays selected.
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
     * Loads the cart into the drawer: the item list, the item count label and the totals. When
     * canClose is true and the cart reports soft_error, it stores the response with
     * MyApp.setResponse and finishes this screen; the drawer is still filled afterwards.
     */
    private void fetchCartDetails(final boolean canClose) {
        Call<List<CartDetail>> call = ApiClient.getInstance().cartDetails();
        call.enqueue(new Callback<List<CartDetail>>() {
            @Override
            public void onResponse(Call<List<CartDetail>> call, Response<List<CartDetail>> response) {
                if (response.isSuccessful()) {
                    List<CartDetail> listResponse = response.body();
                    // Only the first cart in the response is read.
                    CartDetail cartDetail = listResponse.get(0);

                    try {
                        if (!TextUtils.isEmpty(cartDetail.getErrorType())) {
                            if (cartDetail.getErrorType().toLowerCase().contains("soft_error")) {
                                // The cart screen's static flag is raised for every soft_error
                                // response, whether or not this screen closes.
                                CartDetailActivity.isRefreshed = true;
                                if (canClose) {
                                    // The finally block makes finish run even if storing the
                                    // response throws.
                                    try {
                                        MyApp.setResponse(response);
                                    } finally {
                                        finish();
                                    }
                                }

                            }
                        }

                        list_item.setAdapter(new ListCartAdapter(CheckoutActivity.this, 0, cartDetail.getItems()));


                        // Counts below two use the singular, so 1 shows 1 Item in Cart and 0 shows
                        // 0 Item in Cart, while 2 shows 2 Items in Cart. A count that is not a
                        // number throws and lands in the catch below.
                        if (Integer.parseInt(cartDetail.getItemsCount()) < 2) {
                            textViewItemCount.setText(cartDetail.getItemsCount() + " Item in Cart");
                        } else
                            textViewItemCount.setText(cartDetail.getItemsCount() + " Items in Cart");

                        constraintLayout.setVisibility(View.VISIBLE);
                        progressBarCart.setVisibility(View.GONE);


                        // Installed again on every successful load. It toggles the item list and
                        // swaps the arrow between up and down.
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

                        // The totals list shows the cart's totals entries through
                        // OrderSummaryAdapter.
                        listOrderSummary.setAdapter(new OrderSummaryAdapter(CheckoutActivity.this, cartDetail.getTotals()));
                    } catch (Exception e) {
                        // A parse or view error is printed; whatever views were filled before it
                        // stay filled.
                        e.printStackTrace();
                    }
                }
            }

            // On failure nothing in the drawer changes.
            @Override
            public void onFailure(Call<List<CartDetail>> call, Throwable t) {
            }
        });
    }

    /**
     * Binds the views from the activity layout. The address form's inputs and error labels are not
     * bound here, because they live in layout_add_address, which fetchAddress inflates.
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

    /**
     * Loads the address book and picks the first step. With no additional addresses and a message
     * in default_shipping, it inflates the new-address form; otherwise it lists the default
     * shipping address followed by the additional ones, preselecting the address whose id equals
     * id.
     */
    public void fetchAddress(final int id) {
        progressBar.setVisibility(View.VISIBLE);
        ApiClient.getInstance().addressBook().enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                if (response.isSuccessful()) {
                    // Only the first element of the response array is read; default_shipping and
                    // additional_addresses both come from it.
                    JsonObject responceObject = response.body()
                            .getAsJsonArray()
                            .get(0)
                            .getAsJsonObject();
                    JsonObject default_shipping = responceObject
                            .getAsJsonObject("default_shipping");
                    JsonArray additionalAddressArray = responceObject.getAsJsonArray("additional_addresses");
                    String message = default_shipping
                            .get("message")
                            .getAsString();
                    progressBar.setVisibility(View.GONE);
                    // The form is shown only when additional_addresses is present and empty and
                    // default_shipping has a non-empty message. Every other case takes the list
                    // branch.
                    if (additionalAddressArray != null && additionalAddressArray.size() < 1 && !TextUtils.isEmpty(message))
                    {
                        // The form's error labels and inputs are bound from the inflated view,
                        // which replaces any earlier bindings of the same fields.
                        final View view = LayoutInflater.from(CheckoutActivity.this).inflate(R.layout.layout_add_address, null);
                        txt_error_address = view.findViewById(R.id.txt_error_address);
                        txt_error_first_name = view.findViewById(R.id.txt_error_first_name);
                        txt_error_last_name = view.findViewById(R.id.txt_error_last_name);
                        txt_error_city = view.findViewById(R.id.txt_error_city);
                        txt_error_province = view.findViewById(R.id.txt_error_province);
                        txt_error_phone_number = view.findViewById(R.id.txt_error_phone_number);
                        txt_error_area = view.findViewById(R.id.txt_error_area);

                        edt_first_name = view.findViewById(R.id.edt_first_name);
                        edt_last_name = view.findViewById(R.id.edt_last_name);
                        edt_address_1 = view.findViewById(R.id.edt_address_1);
                        edt_address_2 = view.findViewById(R.id.edt_address_2);
                        edt_phone_number = view.findViewById(R.id.edt_phone_number);
                        linear_area = view.findViewById(R.id.linear_area);
                        spinner_city = view.findViewById(R.id.spinner_city);
                        // spinner_area is bound only when still null, so once it is bound it keeps
                        // that binding across later reloads.
                        if (spinner_area==null)
                        spinner_area = view.findViewById(R.id.spinner_area);
                        spinner_state = view.findViewById(R.id.spinner_state);
                        // The city and state lists load asynchronously; their callbacks go through
                        // locationListener, which then attaches the spinner selection listeners.
                        fetchCity();
                        fetchstates();
                        // Both street lines feed the shared debounced watcher, so typing refreshes
                        // the total 500 ms after the last change.
                        edt_address_1.addTextChangedListener(textWatcher);
                        edt_address_2.addTextChangedListener(textWatcher);
                        // Shipping methods are first estimated with an empty city and empty street
                        // lines.
                        fetchShippingMethod("", "", "", "", null);
                        card_container.addView(view);

                        // Each of these four watchers re-runs the readiness checks on every change
                        // and can enable Next; none of them disables it.
                        edt_first_name.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                            }

                            @Override
                            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                                if (!spinner_city.getSelectedItem().toString().equalsIgnoreCase("choose a city") &&
                                        !((State__1) spinner_state.getSelectedItem()).getValue().equalsIgnoreCase("-1") &&

                                        !TextUtils.isEmpty(edt_first_name.getText().toString()) &&
                                        !TextUtils.isEmpty(edt_last_name.getText().toString()) &&
                                        !TextUtils.isEmpty(edt_address_1.getText().toString()) &&
                                        !((State__1) spinner_state.getSelectedItem()).getValue().equalsIgnoreCase("-1") &&

                                        edt_phone_number.getText().toString().trim().length() == 11 &&
                                        edt_phone_number.getText().toString().startsWith("03")) {
                                    // city is the field set by the city listener. For Karachi,
                                    // Next is enabled only once an area other than -1 is chosen,
                                    // and the method returns either way.
                                    if (city.equalsIgnoreCase("karachi")) {
                                        if (!((Area_) spinner_area.getSelectedItem()).getValue().equalsIgnoreCase("-1"))
                                            btn_next.setEnabled(true);
                                        return;
                                    }
                                    btn_next.setEnabled(true);
                                }
                            }

                            @Override
                            public void afterTextChanged(Editable editable) {

                            }
                        });

                        edt_last_name.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                            }

                            @Override
                            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                                if (!spinner_city.getSelectedItem().toString().equalsIgnoreCase("choose a city") &&
                                        !((State__1) spinner_state.getSelectedItem()).getValue().equalsIgnoreCase("-1") &&

                                        !TextUtils.isEmpty(edt_first_name.getText().toString()) &&
                                        !TextUtils.isEmpty(edt_last_name.getText().toString()) &&
                                        !TextUtils.isEmpty(edt_address_1.getText().toString()) &&
                                        !((State__1) spinner_state.getSelectedItem()).getValue().equalsIgnoreCase("-1") &&

                                        edt_phone_number.getText().toString().trim().length() == 11 &&
                                        edt_phone_number.getText().toString().startsWith("03")) {
                                    if (city.equalsIgnoreCase("karachi")) {
                                        if (!((Area_) spinner_area.getSelectedItem()).getValue().equalsIgnoreCase("-1"))
                                            btn_next.setEnabled(true);
                                        return;
                                    }
                                    btn_next.setEnabled(true);
                                }
                            }

                            @Override
                            public void afterTextChanged(Editable editable) {

                            }
                        });

                        edt_address_1.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                            }

                            @Override
                            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                                if (!spinner_city.getSelectedItem().toString().equalsIgnoreCase("choose a city") &&
                                        !((State__1) spinner_state.getSelectedItem()).getValue().equalsIgnoreCase("-1") &&

                                        !TextUtils.isEmpty(edt_first_name.getText().toString()) &&
                                        !TextUtils.isEmpty(edt_last_name.getText().toString()) &&
                                        !TextUtils.isEmpty(edt_address_1.getText().toString()) &&
                                        !((State__1) spinner_state.getSelectedItem()).getValue().equalsIgnoreCase("-1") &&

                                        edt_phone_number.getText().toString().trim().length() == 11 &&
                                        edt_phone_number.getText().toString().startsWith("03")) {
                                    if (city.equalsIgnoreCase("karachi")) {
                                        if (!((Area_) spinner_area.getSelectedItem()).getValue().equalsIgnoreCase("-1"))
                                            btn_next.setEnabled(true);
                                        return;
                                    }
                                    btn_next.setEnabled(true);
                                }
                            }

                            @Override
                            public void afterTextChanged(Editable editable) {

                            }
                        });

                        edt_phone_number.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                            }

                            @Override
                            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                                // Whenever the text becomes one character long, by typing the
                                // first digit or by deleting back to one, it is replaced with 03
                                // and the cursor moves to the end. setText calls back into this
                                // method with length 2, which takes the else branch.
                                if (edt_phone_number.length() == 1) {
                                    edt_phone_number.setText("03");
                                    edt_phone_number.setSelection(edt_phone_number.getText().length());
                                } else {
                                    if (!spinner_city.getSelectedItem().toString().equalsIgnoreCase("choose a city") &&
                                            !((State__1) spinner_state.getSelectedItem()).getValue().equalsIgnoreCase("-1") &&

                                            !TextUtils.isEmpty(edt_first_name.getText().toString()) &&
                                            !TextUtils.isEmpty(edt_last_name.getText().toString()) &&
                                            !TextUtils.isEmpty(edt_address_1.getText().toString()) &&
                                            !((State__1) spinner_state.getSelectedItem())
                                                    .getValue()
                                                    .equalsIgnoreCase("-1") &&

                                            edt_phone_number.getText()
                                                    .toString()
                                                    .trim()
                                                    .length() == 11 &&
                                            edt_phone_number.getText()
                                                    .toString()
                                                    .startsWith("03")) {
                                        if (city.equalsIgnoreCase("karachi")) {
                                            if (!((Area_) spinner_area.getSelectedItem()).getValue().equalsIgnoreCase("-1"))
                                                btn_next.setEnabled(true);
                                            return;
                                        }
                                        btn_next.setEnabled(true);
                                    }
                                }

                            }

                            @Override
                            public void afterTextChanged(Editable editable) {

                            }
                        });
                    }
                    else {
                        // List branch: the form container is hidden and the saved addresses are
                        // shown.
                        card_container.setVisibility(View.GONE);
                        linear_recyclerview.setVisibility(View.VISIBLE);
                        List<AdditionalAddress> addressList = new ArrayList<>();

                        // The default shipping address becomes the first entry and the additional
                        // addresses follow, parsed through a TypeToken, so list index and card
                        // position agree.
                        addressList.add(new Gson().fromJson(default_shipping, AdditionalAddress.class));

                       Type userListType = new TypeToken<ArrayList<AdditionalAddress>>() {}.getType();
                        // Convert JSON to java object list
                        List<AdditionalAddress> additionalAddresses = new Gson().fromJson(additionalAddressArray, userListType);
                        addressList.addAll(additionalAddresses);

                        // The old adapter is cleared first. With an id above -1, an adapter is set
                        // only when some address id matches, so an id that matches nothing leaves
                        // the list empty.
                        recyclerView.setAdapter(null);
                        if (linear_recyclerview.getVisibility()==View.VISIBLE){
                            if (id>-1){
                                for (int i=0;i<addressList.size();i++){
                                    // Ids are compared as parsed integers. For example, id 42
                                    // found at index 2 builds the adapter with selection index 2.
                                    if (Integer.parseInt(addressList.get(i).getId())==id){
                                        adapter = new AddressAdapter(addressList, listener,i);
                                        recyclerView.setAdapter(adapter);
                                    }
                                }
                            }else {
                                // -1 is passed through unchanged as the selection index.
                                adapter = new AddressAdapter(addressList, listener,id);
                                recyclerView.setAdapter(adapter);
                            }
                        }
                    }
                    // These run after either branch, so the main content appears once the address
                    // book has been handled.
                    progressBar.setVisibility(View.GONE);
                    linear_main.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                // On failure the progress bar stays visible and linear_main is not shown by this
                // call.
                t.printStackTrace();
            }
        });
    }

    /**
     * Asks the server for shipping methods for a city and two street lines, rebuilds the shipping
     * radio group, and posts shipping information for the first method and for any method the user
     * checks later. A non-null additionalAddress supplies those posts; otherwise the form and
     * spinners do.
     */
    public void fetchShippingMethod(String city, String street_1, String street_2,String area, AdditionalAddress additionalAddress){

        // Each part is a text body with the media type multipart/formdata; the country part is
        // always PK.
        RequestBody cityMultiPart = RequestBody.create(MediaType.parse("multipart/formdata"), city);
        RequestBody street1Body = RequestBody.create(MediaType.parse("multipart/formdata"), street_1);
        RequestBody street2Body = RequestBody.create(MediaType.parse("multipart/formdata"), street_2);
        RequestBody countryCodeBody = RequestBody.create(MediaType.parse("multipart/formdata"), "PK");

        ApiClient.getInstance().estimateshippingmethods(cityMultiPart,street1Body,street2Body,countryCodeBody).enqueue(new Callback<List<ShippmentMethod>>() {
            @Override
            public void onResponse(Call<List<ShippmentMethod>> call, Response<List<ShippmentMethod>> response) {
                if (response.isSuccessful()){

                    // The list and the radio group are both cleared before refilling, so repeated
                    // estimates do not duplicate entries.
                    shippmentMethods.clear();
                    radio_group_shipping_method.removeAllViews();
                    // One map per response, shared by the first-method post and by every radio
                    // listener. Each later check overwrites keys in it rather than starting from
                    // an empty map.
                    Map<String,String> stringObjectMap = new HashMap<>();

                    for (int position = 0; position < response.body().size(); position++){
                        ShippmentMethod shippmentMethod = response.body().get(position);

                        shippmentMethods.add(shippmentMethod);

                        radioButton = new RadioButton(CheckoutActivity.this);
                        // The radio id is the response index, so ids run 0, 1, 2 and so on in
                        // response order.
                        radioButton.setId(position);
                        radioButton.setButtonTintList(ColorStateList.valueOf(ContextCompat.getColor(CheckoutActivity.this, R.color.blue)));
                        // The label is the carrier title, a dash and the amount; for example, a
                        // title Standard with amount 200 reads Standard - Rs. 200.
                        radioButton.setText(shippmentMethod.getCarrierTitle() + " - Rs. "+ shippmentMethod.getAmount());
                        radioButton.setPadding(Utils.dpToPx(0),Utils.dpToPx(10),Utils.dpToPx(0),Utils.dpToPx(10));
                        Typeface typeface = ResourcesCompat.getFont(getApplicationContext(), R.font.proximanova_regular);
                        radioButton.setTypeface(typeface);

                        // The first method is clicked and its title and codes become the default
                        // selection, then it is posted at once. performClick runs before this
                        // button's change listener is attached further down, so it does not
                        // trigger that listener.
                        if (position == 0){
                            radioButton.performClick();
                            selectedString = shippmentMethod.getCarrierTitle();

                            shipping_carrier_code = shippmentMethod.getCarrierCode();
                            shipping_method_code = shippmentMethod.getMethodCode();

                            // With a saved address, every shipping and billing field, including
                            // the area, comes from that address.
                            if (additionalAddress != null){
                                stringObjectMap.put("addressInformation[shipping_address][region_id]",additionalAddress.getRegionId());
                                stringObjectMap.put("addressInformation[shipping_address][region]",additionalAddress.getRegion());
                                stringObjectMap.put("addressInformation[shipping_address][country_id]","PK");
                                stringObjectMap.put("addressInformation[shipping_address][street][0]", additionalAddress.getStreet1());
                                stringObjectMap.put("addressInformation[shipping_address][street][1]",additionalAddress.getStreet2());
                                stringObjectMap.put("addressInformation[shipping_address][firstname]",additionalAddress.getFirstname());
                                stringObjectMap.put("addressInformation[shipping_address][lastname]",additionalAddress.getLastname());
                                stringObjectMap.put("addressInformation[shipping_address][email]",Utils.restoreSession(getApplicationContext()).get("username").toString());
                                stringObjectMap.put("addressInformation[shipping_address][telephone]", additionalAddress.getPhone());
                                stringObjectMap.put("addressInformation[shipping_address][extension_attributes][advanced_conditions][city]", additionalAddress.getCity());

                                stringObjectMap.put("addressInformation[billing_address][region_id]",additionalAddress.getRegionId());
                                stringObjectMap.put("addressInformation[billing_address][region]",additionalAddress.getRegion());
                                stringObjectMap.put("addressInformation[billing_address][country_id]","PK");
                                stringObjectMap.put("addressInformation[billing_address][street][0]", additionalAddress.getStreet1());
                                stringObjectMap.put("addressInformation[billing_address][street][1]",additionalAddress.getStreet2());
                                stringObjectMap.put("addressInformation[billing_address][firstname]",additionalAddress.getFirstname());
                                stringObjectMap.put("addressInformation[billing_address][lastname]",additionalAddress.getLastname());
                                stringObjectMap.put("addressInformation[billing_address][email]",Utils.restoreSession(getApplicationContext()).get("username").toString());
                                stringObjectMap.put("addressInformation[billing_address][telephone]", additionalAddress.getPhone());
                                stringObjectMap.put("addressInformation[billing_address][extension_attributes][advanced_conditions][city]", additionalAddress.getCity());

                                // Only this first method is in shippmentMethods at this point, so
                                // the match is that method.
                                for (int shipmentIndex = 0 ; shipmentIndex<shippmentMethods.size(); shipmentIndex++){

                                    if (shippmentMethods.get(shipmentIndex).getCarrierTitle().equalsIgnoreCase(selectedString)){
                                        stringObjectMap.put("addressInformation[shipping_carrier_code]", shippmentMethods.get(shipmentIndex).getCarrierCode());
                                        stringObjectMap.put("addressInformation[shipping_method_code]", shippmentMethods.get(shipmentIndex).getMethodCode());
                                    }
                                }

                                stringObjectMap.put("addressInformation[billing_address][city]", additionalAddress.getCity());
                                stringObjectMap.put("addressInformation[shipping_address][city]", additionalAddress.getCity());

                                stringObjectMap.put("addressInformation[shipping_address][customAttributes][area]",additionalAddress.getArea());
                                stringObjectMap.put("addressInformation[billing_address][customAttributes][area]",additionalAddress.getArea());

                            } else {
                                // With no saved address, the form values are used only when both
                                // spinners are bound; otherwise the map stays empty but is still
                                // posted.
                                if (null != spinner_state && null != spinner_city){

                                    stringObjectMap.put("addressInformation[shipping_address][region_id]",((State__1) spinner_state.getSelectedItem()).getValue());
                                    stringObjectMap.put("addressInformation[shipping_address][region]",((State__1)spinner_state.getSelectedItem()).getLabel());
                                    stringObjectMap.put("addressInformation[shipping_address][country_id]","PK");
                                    stringObjectMap.put("addressInformation[shipping_address][street][0]", edt_address_1.getText().toString());
                                    stringObjectMap.put("addressInformation[shipping_address][street][1]",edt_address_2.getText().toString());
                                    stringObjectMap.put("addressInformation[shipping_address][firstname]",edt_first_name.getText().toString());
                                    stringObjectMap.put("addressInformation[shipping_address][lastname]",edt_last_name.getText().toString());
                                    stringObjectMap.put("addressInformation[shipping_address][email]",Utils.restoreSession(getApplicationContext()).get("username").toString());
                                    stringObjectMap.put("addressInformation[shipping_address][telephone]", edt_phone_number.getText().toString());
                                    stringObjectMap.put("addressInformation[shipping_address][extension_attributes][advanced_conditions][city]", spinner_city.getSelectedItem().toString());

                                    stringObjectMap.put("addressInformation[billing_address][region_id]",((State__1) spinner_state.getSelectedItem()).getValue());
                                    stringObjectMap.put("addressInformation[billing_address][region]",((State__1)spinner_state.getSelectedItem()).getLabel());
                                    stringObjectMap.put("addressInformation[billing_address][country_id]","PK");
                                    stringObjectMap.put("addressInformation[billing_address][street][0]", edt_address_1.getText().toString());
                                    stringObjectMap.put("addressInformation[billing_address][street][1]",edt_address_2.getText().toString());
                                    stringObjectMap.put("addressInformation[billing_address][firstname]",edt_first_name.getText().toString());
                                    stringObjectMap.put("addressInformation[billing_address][lastname]",edt_last_name.getText().toString());
                                    stringObjectMap.put("addressInformation[billing_address][email]",Utils.restoreSession(getApplicationContext()).get("username").toString());
                                    stringObjectMap.put("addressInformation[billing_address][telephone]", edt_phone_number.getText().toString());
                                    stringObjectMap.put("addressInformation[billing_address][extension_attributes][advanced_conditions][city]", spinner_city.getSelectedItem().toString());

                                    for (int shipmentIndex = 0 ; shipmentIndex<shippmentMethods.size(); shipmentIndex++){

                                        if (shippmentMethods.get(shipmentIndex).getCarrierTitle().equalsIgnoreCase(selectedString)){
                                            stringObjectMap.put("addressInformation[shipping_carrier_code]", shippmentMethods.get(shipmentIndex).getCarrierCode());
                                            stringObjectMap.put("addressInformation[shipping_method_code]", shippmentMethods.get(shipmentIndex).getMethodCode());
                                        }
                                    }

                                    stringObjectMap.put("addressInformation[billing_address][city]", spinner_city.getSelectedItem().toString());
                                    stringObjectMap.put("addressInformation[shipping_address][city]", spinner_city.getSelectedItem().toString());
                                }
                            }

                            // A successful post refreshes the estimated total; a failure is
                            // ignored.
                            ApiClient.getInstance().shippinginformation(stringObjectMap).enqueue(new Callback() {
                                @Override
                                public void onResponse(Call call, Response response) {
                                    if (response.isSuccessful()){
                                        fetchEstimatedTotal();
                                    }
                                }

                                @Override
                                public void onFailure(Call call, Throwable t) {

                                }
                            });
                        }

                        // Runs when the user checks a different shipping method and posts the same
                        // address with that method's codes.
                        radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                // Only the newly checked button acts; the button being unchecked
                                // in the same group does nothing.
                                if (buttonView.isChecked()){

                                    // Sets CartDetailActivity's static isRefreshed flag whenever
                                    // the shipping choice changes.
                                    CartDetailActivity.isRefreshed = true;

                                    // shippmentMethod is the method captured for this button's
                                    // iteration, so the title and codes match the label the user
                                    // tapped.
                                    selectedString = shippmentMethod.getCarrierTitle();

                                    shipping_carrier_code = shippmentMethod.getCarrierCode();
                                    shipping_method_code = shippmentMethod.getMethodCode();

                                    if (additionalAddress != null){
                                        stringObjectMap.put("addressInformation[shipping_address][region_id]",additionalAddress.getRegionId());
                                        stringObjectMap.put("addressInformation[shipping_address][region]",additionalAddress.getRegion());
                                        stringObjectMap.put("addressInformation[shipping_address][country_id]","PK");
                                        stringObjectMap.put("addressInformation[shipping_address][street][0]", additionalAddress.getStreet1());
                                        stringObjectMap.put("addressInformation[shipping_address][street][1]",additionalAddress.getStreet2());
                                        stringObjectMap.put("addressInformation[shipping_address][firstname]",additionalAddress.getFirstname());
                                        stringObjectMap.put("addressInformation[shipping_address][lastname]",additionalAddress.getLastname());
                                        stringObjectMap.put("addressInformation[shipping_address][email]",Utils.restoreSession(getApplicationContext()).get("username").toString());
                                        stringObjectMap.put("addressInformation[shipping_address][telephone]", additionalAddress.getPhone());
                                        stringObjectMap.put("addressInformation[shipping_address][extension_attributes][advanced_conditions][city]", additionalAddress.getCity());

                                        stringObjectMap.put("addressInformation[billing_address][region_id]",additionalAddress.getRegionId());
                                        stringObjectMap.put("addressInformation[billing_address][region]",additionalAddress.getRegion());
                                        stringObjectMap.put("addressInformation[billing_address][country_id]","PK");
                                        stringObjectMap.put("addressInformation[billing_address][street][0]", additionalAddress.getStreet1());
                                        stringObjectMap.put("addressInformation[billing_address][street][1]",additionalAddress.getStreet2());
                                        stringObjectMap.put("addressInformation[billing_address][firstname]",additionalAddress.getFirstname());
                                        stringObjectMap.put("addressInformation[billing_address][lastname]",additionalAddress.getLastname());
                                        stringObjectMap.put("addressInformation[billing_address][email]",Utils.restoreSession(getApplicationContext()).get("username").toString());
                                        stringObjectMap.put("addressInformation[billing_address][telephone]", additionalAddress.getPhone());
                                        stringObjectMap.put("addressInformation[billing_address][extension_attributes][advanced_conditions][city]", additionalAddress.getCity());

                                        // By now shippmentMethods holds the whole response. The
                                        // loop picks the method whose title equals selectedString,
                                        // and if two methods share a title the later one wins.
                                        for (int shipmentIndex = 0 ; shipmentIndex<shippmentMethods.size(); shipmentIndex++){

                                            if (shippmentMethods.get(shipmentIndex).getCarrierTitle().equalsIgnoreCase(selectedString)){
                                                stringObjectMap.put("addressInformation[shipping_carrier_code]", shippmentMethods.get(shipmentIndex).getCarrierCode());
                                                stringObjectMap.put("addressInformation[shipping_method_code]", shippmentMethods.get(shipmentIndex).getMethodCode());
                                            }
                                        }

                                        stringObjectMap.put("addressInformation[billing_address][city]", additionalAddress.getCity());
                                        stringObjectMap.put("addressInformation[shipping_address][city]", additionalAddress.getCity());

                                        stringObjectMap.put("addressInformation[shipping_address][customAttributes][area]",additionalAddress.getArea());
                                        stringObjectMap.put("addressInformation[billing_address][customAttributes][area]",additionalAddress.getArea());

                                    } else {
                                        stringObjectMap.put("addressInformation[shipping_address][region_id]",((State__1) spinner_state.getSelectedItem()).getValue());
                                        stringObjectMap.put("addressInformation[shipping_address][region]",((State__1)spinner_state.getSelectedItem()).getLabel());
                                        stringObjectMap.put("addressInformation[shipping_address][country_id]","PK");
                                        stringObjectMap.put("addressInformation[shipping_address][street][0]", edt_address_1.getText().toString());
                                        stringObjectMap.put("addressInformation[shipping_address][street][1]",edt_address_2.getText().toString());
                                        stringObjectMap.put("addressInformation[shipping_address][firstname]",edt_first_name.getText().toString());
                                        stringObjectMap.put("addressInformation[shipping_address][lastname]",edt_last_name.getText().toString());
                                        stringObjectMap.put("addressInformation[shipping_address][email]",Utils.restoreSession(getApplicationContext()).get("username").toString());
                                        stringObjectMap.put("addressInformation[shipping_address][telephone]", edt_phone_number.getText().toString());
                                        stringObjectMap.put("addressInformation[shipping_address][extension_attributes][advanced_conditions][city]", spinner_city.getSelectedItem().toString());

                                        stringObjectMap.put("addressInformation[billing_address][region_id]",((State__1) spinner_state.getSelectedItem()).getValue());
                                        stringObjectMap.put("addressInformation[billing_address][region]",((State__1)spinner_state.getSelectedItem()).getLabel());
                                        stringObjectMap.put("addressInformation[billing_address][country_id]","PK");
                                        stringObjectMap.put("addressInformation[billing_address][street][0]", edt_address_1.getText().toString());
                                        stringObjectMap.put("addressInformation[billing_address][street][1]",edt_address_2.getText().toString());
                                        stringObjectMap.put("addressInformation[billing_address][firstname]",edt_first_name.getText().toString());
                                        stringObjectMap.put("addressInformation[billing_address][lastname]",edt_last_name.getText().toString());
                                        stringObjectMap.put("addressInformation[billing_address][email]",Utils.restoreSession(getApplicationContext()).get("username").toString());
                                        stringObjectMap.put("addressInformation[billing_address][telephone]", edt_phone_number.getText().toString());
                                        stringObjectMap.put("addressInformation[billing_address][extension_attributes][advanced_conditions][city]", spinner_city.getSelectedItem().toString());

                                        for (int shipmentIndex = 0 ; shipmentIndex<shippmentMethods.size(); shipmentIndex++){

                                            if (shippmentMethods.get(shipmentIndex).getCarrierTitle().equalsIgnoreCase(selectedString)){
                                                stringObjectMap.put("addressInformation[shipping_carrier_code]", shippmentMethods.get(shipmentIndex).getCarrierCode());
                                                stringObjectMap.put("addressInformation[shipping_method_code]", shippmentMethods.get(shipmentIndex).getMethodCode());
                                            }
                                        }

                                        // The area keys are added only while the area spinner
                                        // itself is visible. Once added, they stay in the shared
                                        // map for later checks.
                                        if (spinner_area.getVisibility() == View.VISIBLE){
                                            stringObjectMap.put("addressInformation[shipping_address][customAttributes][area]",((Area_) spinner_area.getSelectedItem()).getValue());
                                            stringObjectMap.put("addressInformation[billing_address][customAttributes][area]",((Area_) spinner_area.getSelectedItem()).getValue());
                                        }
                                    }

                                    // Success refreshes the total and enables Next.
                                    ApiClient.getInstance().shippinginformation(stringObjectMap).enqueue(new Callback() {
                                        @Override
                                        public void onResponse(Call call, Response response) {
                                            if (response.isSuccessful()){
                                                fetchEstimatedTotal();
                                                btn_next.setEnabled(true);
                                            }
                                        }

                                        @Override
                                        public void onFailure(Call call, Throwable t) {

                                        }
                                    });

                                }
                            }
                        });

                        radio_group_shipping_method.addView(radioButton);

                        // A method with an error message is disabled and followed in the group by
                        // a red 10sp label indented 33dp.
                        if (!TextUtils.isEmpty(shippmentMethod.getErrorMessage())){
                            radioButton.setEnabled(false);
                            TextView textMessage = new TextView(CheckoutActivity.this);
                            textMessage.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
                            textMessage.setTextColor(Color.RED);
                            textMessage.setPadding(Utils.dpToPx(33),0,0,0);
                            textMessage.setText(shippmentMethod.getErrorMessage());
                            radio_group_shipping_method.addView(textMessage);
                        }

                    }
                }
            }

            @Override
            public void onFailure(Call<List<ShippmentMethod>> call, Throwable t) {

            }
        });
    }

    /**
     * Shows a single Choose a city placeholder at once, then appends the server's cities to the
     * same list and notifies the adapter.
     */
    private void fetchCity(){
        List<String> cityList = new ArrayList<>();
        cityList.add(0,"Choose a city");
        ArrayAdapter arrayAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, cityList);
        spinner_city.setAdapter(arrayAdapter);
        ApiClient.getInstance().customshipmentcities().enqueue(new Callback<List<String>>() {
            @Override
            public void onResponse(Call<List<String>> call, Response<List<String>> response) {
                if (response.isSuccessful()){
                    // Cities are appended after the placeholder, so index 0 stays Choose a city.
                    cityList.addAll(response.body());
                    arrayAdapter.notifyDataSetChanged();
                    // Reports success; the listener only records the flag.
                    locationListener.onCityLoaded(true);
                }
            }

            @Override
            public void onFailure(Call<List<String>> call, Throwable t) {
                t.printStackTrace();
            }
        });
    }

    /**
     * Starts the state spinner with a -1 placeholder labelled as a prompt, then appends the
     * server's states.
     */
    private void fetchstates() {
        List<State__1> state = new ArrayList<>();
        state.add(0, new State__1("-1", "Please select a region, state or province."));
        StatesAdapter statesAdapter = new StatesAdapter(state);
        spinner_state.setAdapter(statesAdapter);
        ApiClient.getInstance().states().enqueue(new Callback<List<State>>() {
            @Override
            public void onResponse(Call<List<State>> call, Response<List<State>> response) {
                if (response.isSuccessful()) {
                    // The response is a list of groups, and each group's states are appended in
                    // order to the one adapter list.
                    for (State states : response.body()) {
                        state.addAll(states.getStates());
                        statesAdapter.notifyDataSetChanged();

                    }
                    // onStateLoaded attaches both the city and the state selection listeners.
                    locationListener.onStateLoaded(true);
                }
            }

            @Override
            public void onFailure(Call<List<State>> call, Throwable t) {
                t.printStackTrace();
            }
        });
    }

    /**
     * Loads the delivery areas, which are used only for Karachi, into the area spinner with a -1
     * placeholder first.
     */
    private void fetchArea() {
        ApiClient.getInstance().customshipmentAreas().enqueue(new Callback<List<Area>>() {
            @Override
            public void onResponse(Call<List<Area>> call, Response<List<Area>> response) {
                // The list is built inside the callback, so a failed request leaves whatever area
                // adapter was already set.
                List<Area_> area_list = new ArrayList<>();
                area_list.add(0, new Area_("-1", "Choose a area"));
                if (response.isSuccessful()) {
                    for (Area area : response.body()) {
                        area_list.addAll(area.getArea());
                        // A new AreaAdapter is set for each group in the response, each holding
                        // all the areas appended so far, so the last one set holds them all.
                        AreaAdapter adapter = new AreaAdapter(area_list);
                        spinner_area.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                    }
                    // onAreaLoaded attaches the area selection listener.
                    locationListener.onAreaLoaded(true);
                }
            }

            @Override
            public void onFailure(Call<List<Area>> call, Throwable t) {
                t.printStackTrace();
            }
        });
    }

    /**
     * For Next, the container checks run in the order form, address list, payment, and the first
     * visible one decides. The other ids expand panels, apply or remove discounts, gift cards and
     * loyalty points, or open the new-address sheet.
     */
    @Override
    public void onClick(final View v) {
        try {
                if(v.getId() == R.id.btn_next){
                    if (card_container.getVisibility() == View.VISIBLE) {
                        // From now on the spinner listeners keep their red or grey state up to
                        // date as selections change.
                        isSubmitedOnce = true;
                        // All error labels and backgrounds are reset to grey first and each
                        // failing field is then marked red, so a field fixed since the last press
                        // loses its marker.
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
                        if (spinner_city.getSelectedItem().toString().equalsIgnoreCase("Choose a city")) {
                            spinner_city.setBackground(getResources().getDrawable(R.drawable.drawable_edit_text_red));
                            txt_error_city.setVisibility(View.VISIBLE);
                        }
                        if (((State__1) spinner_state.getSelectedItem()).getValue().equalsIgnoreCase("-1")) {
                            spinner_state.setBackground(getResources().getDrawable(R.drawable.drawable_edit_text_red));
                            txt_error_province.setVisibility(View.VISIBLE);
                        }
                        // The phone field is red when empty, when its trimmed text is not 11
                        // characters, or when the text does not start with 03; for example, a
                        // 10-digit number starting with 03 is rejected.
                        if(TextUtils.isEmpty(edt_phone_number.getText()) || edt_phone_number.getText().toString().trim().length() != 11 || !edt_phone_number.getText().toString().startsWith("03")){
                            edt_phone_number.setBackground(getResources().getDrawable(R.drawable.drawable_edit_text_red));
                            txt_error_phone_number.setVisibility(View.VISIBLE);
                        }
                        // The area is validated only while the area row is shown.
                        if (linear_area.getVisibility() == View.VISIBLE && ((Area_) spinner_area.getSelectedItem()).getValue().equalsIgnoreCase("-1")) {
                            spinner_area.setBackground(getResources().getDrawable(R.drawable.drawable_edit_text_red));
                            txt_error_area.setVisibility(View.VISIBLE);
                        }

                        // Each call adds a watcher that turns its field grey once it has text and
                        // red when it is emptied. Every press adds another such watcher to the
                        // same field.
                        toggleInputError(edt_first_name,txt_error_first_name);
                        toggleInputError(edt_last_name,txt_error_last_name);
                        toggleInputError(edt_address_1,txt_error_address);
                        toggleInputError(edt_phone_number,txt_error_phone_number);

                        // Scrolls regardless of whether any field failed.
                        scrollView.scrollTo(0,edt_first_name.getBottom());
                        
                        // The map is built before validation is decided and is posted only if the
                        // form passes.
                        Map<String, String> addressList=new HashMap<>();
                        addressList.put("addressInformation[shipping_address][region_id]",((State__1) spinner_state.getSelectedItem()).getValue());
                        addressList.put("addressInformation[shipping_address][region]",((State__1) spinner_state.getSelectedItem()).getLabel());
                        addressList.put("addressInformation[shipping_address][country_id]","PK");
                        addressList.put("addressInformation[shipping_address][street][0]",edt_address_1.getText().toString());
                        addressList.put("addressInformation[shipping_address][street][1]",edt_address_2.getText().toString());
                        addressList.put("addressInformation[shipping_address][firstname]",edt_first_name.getText().toString());
                        addressList.put("addressInformation[shipping_address][lastname]",edt_last_name.getText().toString());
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

                        // The codes come from the method whose title matches selectedString; with
                        // no match, the two code keys are left out.
                        for(int i=0; i<shippmentMethods.size(); i++){
                            if(shippmentMethods.get(i).getCarrierTitle().equalsIgnoreCase(selectedString)){
                                addressList.put("addressInformation[shipping_carrier_code]",shippmentMethods.get(i).getCarrierCode());
                                addressList.put("addressInformation[shipping_method_code]",shippmentMethods.get(i).getMethodCode());
                            }
                        }

                        addressList.put("addressInformation[billing_address][city]",spinner_city.getSelectedItem().toString());
                        addressList.put("addressInformation[shipping_address][city]",spinner_city.getSelectedItem().toString());

                        // The area value is sent for every city; for cities other than Karachi it
                        // is the -1 placeholder.
                        addressList.put("addressInformation[shipping_address][customAttributes][area]",((Area_) spinner_area.getSelectedItem()).getValue());
                        addressList.put("addressInformation[billing_address][customAttributes][area]",((Area_) spinner_area.getSelectedItem()).getValue());

                        String selectedCity = spinner_city.getSelectedItem().toString();
                        String selectState = ((State__1) spinner_state.getSelectedItem()).getValue();
                        String selectArea = ((Area_) spinner_area.getSelectedItem()).getValue();

                        // The same rules as the red markers, except that Karachi is detected by
                        // city name rather than by the area row's visibility. For example, Lahore
                        // with area -1 submits, while Karachi with area -1 does not.
                        boolean shouldSubmit = !(selectedCity.equalsIgnoreCase("choose a city")) && !selectState.equalsIgnoreCase("-1") && !TextUtils.isEmpty(edt_first_name.getText().toString()) && !TextUtils.isEmpty(edt_last_name.getText().toString()) &&
                                             !TextUtils.isEmpty(edt_address_1.getText().toString()) && !selectState.equalsIgnoreCase("-1") &&
                                        edt_phone_number.getText().toString().trim().length() == 11 && edt_phone_number.getText().toString().startsWith("03") &&
                                !(selectedCity.equalsIgnoreCase("karachi") && selectArea.equalsIgnoreCase("-1"));

                        // A valid form shows pd, reloads the cart with canClose true, posts the
                        // address to move to the payment step, and loads any applied coupon and
                        // gift cards.
                        if(shouldSubmit) {
                            pd.show();
                            fetchCartDetails(true);
                            fetchPaymentMethod(addressList);
                            fetchDiscountCoupon();
                        }
                    }else if(linear_recyclerview.getVisibility() == View.VISIBLE){
                        // Loyalty points are fetched only when the session has a non-empty
                        // loyalty_id. Without that key, the loyalty header is hidden.
                        if(Utils.restoreSession(this).containsKey("loyalty_id")) {
                            if (!TextUtils.isEmpty(Utils.restoreSession(this).get("loyalty_id").toString())) {
                                ApiClient.getInstance().getLoyalty().enqueue(new retrofit2.Callback<JsonElement>() {
                                    @Override
                                    public void onResponse(Call<JsonElement> call, final retrofit2.Response<JsonElement> response) {
                                        if (!response.isSuccessful()) {
                                            return;
                                        }
                                        // The array is serialised back to a string and parsed into
                                        // LoyaltyPoint objects through a TypeToken; only the first
                                        // entry is used.
                                        String loyalty = response.body().getAsJsonArray().toString();
                                        List<LoyaltyPoint> loyaltyPoints;
                                        Gson gson = new Gson();
                                        Type type = new TypeToken<List<LoyaltyPoint>>() {
                                        }.getType();
                                        loyaltyPoints = gson.fromJson(loyalty, type);
                                        LoyaltyPoint loyaltyPoint = loyaltyPoints.get(0);

                                        // The loyalty id and the point balance are written back to
                                        // the session, where btn_loyalty later reads points.
                                        Utils.saveSession("loyalty_id", loyaltyPoint.getLoyaltyId(), MyApp.getContext());
                                        Utils.saveSession("points", loyaltyPoint.getPoints(), MyApp.getContext());
                                        // The loyalty header appears only for a positive point
                                        // balance.
                                        if (!TextUtils.isEmpty(loyaltyPoint.getPoints()) && Integer.parseInt(loyaltyPoint.getPoints()) > 0) {
                                            txt_loyalty_points.setVisibility(View.VISIBLE);
                                        }
                                        txt_loyalty_available.setText(Utils.restoreSession(MyApp.getContext()).get("points").toString());
                                        // Points already applied on the server lock the field and
                                        // switch the button to Remove Points.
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
                            // pd is shown before the loop, whether or not any method's title
                            // matches.
                            pd.show();
                            // Only the method whose title equals selectedString triggers a post.
                            // The address fields are filled only when a saved address is selected;
                            // otherwise the map sent is empty.
                            for(int i=0; i<shippmentMethods.size(); i++){
                                // Each iteration requests the cart with canClose true, so a
                                // soft_error cart can finish this screen.
                                fetchCartDetails(true);
                                if(shippmentMethods.get(i).getCarrierTitle().equalsIgnoreCase(selectedString)){
                                    Map<String, String> addressList=new HashMap<>();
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

                                        addressList.put("addressInformation[shipping_carrier_code]", shippmentMethods.get(i).getCarrierCode());
                                        addressList.put("addressInformation[shipping_method_code]", shippmentMethods.get(i).getMethodCode());

                                        addressList.put("addressInformation[billing_address][city]", additionalAddress.getCity());
                                        addressList.put("addressInformation[shipping_address][city]", additionalAddress.getCity());

                                        addressList.put("addressInformation[shipping_address][customAttributes][area]", additionalAddress.getArea());
                                        addressList.put("addressInformation[billing_address][customAttributes][area]", additionalAddress.getArea());


                                    }
                                    // After the post, any applied coupon and gift cards are loaded
                                    // into their panels.
                                    fetchPaymentMethod(addressList);
                                    fetchDiscountCoupon();
                                }
                            }
                    }
                    else if(linear_payment_method.getVisibility() == View.VISIBLE){
                        // placeOrder reads the checked payment radio. When no address adapter
                        // exists, which means the form path, the typed address is also saved to
                        // the address book as both shipping and billing.
                        placeOrder();
                        if (adapter == null) {
                            saveAddress(true);
                        }
                    }
                } else if (v.getId() == R.id.btn_loyalty) {
                    if (!TextUtils.isEmpty(edt_loyalty_discount.getText().toString())) {
                        // The balance comes from the session's points entry, which the loyalty
                        // lookup on the list step writes.
                        final int availablePoints = Integer.parseInt(Utils.restoreSession(v.getContext()).get("points").toString());
                        int applyPoints = 0;
                        // The check ignores case, so the upper-case APPLY label set after a
                        // removal still matches. Any other label sends 0, which the success branch
                        // treats as removing the points.
                        if (btn_loyalty.getText().toString().equalsIgnoreCase("apply")) {
                            applyPoints = Integer.parseInt(edt_loyalty_discount.getText().toString().trim());
                        }
                        if (!TextUtils.isEmpty(edt_loyalty_discount.getText().toString())) {
                            final int appliedPoints = applyPoints;
                            ApiClient.getInstance().applyLoyalty(applyPoints).enqueue(new retrofit2.Callback<JsonElement>() {
                                @Override
                                public void onResponse(Call<JsonElement> call, retrofit2.Response<JsonElement> response) {
                                    if (response.isSuccessful()) {
                                        // An empty error string in the first array element means
                                        // success.
                                        String error = response.body().getAsJsonArray().get(0).getAsJsonObject().get("error").getAsString();
                                        if (TextUtils.isEmpty(error)) {
                                            // Shows the available points minus the applied points.
                                            // For example, 500 available with 200 applied shows
                                            // 300, and a removal sends 0 and shows 500.
                                            txt_loyalty_available.setText(String.valueOf(availablePoints - appliedPoints));
                                            // The success message appears only for a positive
                                            // apply and fades out, then hides after 2000 ms.
                                            if (appliedPoints > 0) {
                                                txt_loyalty_success.setVisibility(View.VISIBLE);
                                                Animation anim = AnimationUtils.loadAnimation(CheckoutActivity.this, R.anim.fade_out);
                                                txt_loyalty_success.startAnimation(anim);
                                                new Handler().postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        txt_loyalty_success.setVisibility(View.GONE);
                                                    }
                                                }, 2000);
                                            }
                                            // Apply locks the field and relabels the button REMOVE
                                            // POINTS; a removal unlocks and clears the field and
                                            // relabels it APPLY.
                                            if (btn_loyalty.getText().toString().equalsIgnoreCase("apply")) {
                                                edt_loyalty_discount.setEnabled(false);
                                                btn_loyalty.setText("Remove Points".toUpperCase());
                                            }else{
                                                edt_loyalty_discount.setEnabled(true);
                                                btn_loyalty.setText("apply".toUpperCase());
                                                edt_loyalty_discount.getText().clear();
                                            }
                                            // The total is replaced with the cart's grand total
                                            // exactly as returned, without the Rs. formatting that
                                            // fetchEstimatedTotal applies.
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
                                            // The address map is rebuilt the same way as on the
                                            // other paths, so that posting it reloads the payment
                                            // methods after the points change.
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
                                            // Posted whichever branch ran; with a saved address
                                            // and no matching method, the map is empty.
                                            fetchPaymentMethod(addressList);
                                        } else {
                                            // The server's error text is shown with a fade and
                                            // hidden after 2000 ms.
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
                        // An empty points field shows this prompt for 2000 ms and sends nothing.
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
                    // The flag decides the direction. The panel's visibility is set in
                    // onAnimationEnd, while the flag and the arrow icon change at once.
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
                    // The animation runs on the panel itself in both directions.
                    linear_discount.startAnimation(anim);
                } else if(v.getId()==R.id.txt_loyalty_points){
                    // Same pattern as the discount header, applied to the loyalty panel.
                    Animation anim;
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
                    // The label is compared ignoring case. Apply Discount Code applies the typed
                    // code only when the field is not empty; any other label, such as Cancel
                    // coupon, removes the current coupon.
                    if(btn_discount.getText().toString().equalsIgnoreCase("apply discount code")){
                        if(!TextUtils.isEmpty(edt_discount.getText())) {
                            // The field is hidden and the spinner shown while the request runs;
                            // applyDiscount's callbacks restore them.
                            edt_discount.setVisibility(View.GONE);
                            progress_circular.setVisibility(View.VISIBLE);
                            applyDiscount();
                        }
                    }
                    else{
                        removeDiscount();
                    }

                    // The total is replaced with the cart's grand total as returned, without the
                    // Rs. formatting.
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

                    // The address map is rebuilt and posted for every discount click, whether the
                    // code was applied, removed or left empty.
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

                        // With a saved address, the map is filled only for the method whose title
                        // equals selectedString, and each iteration requests the cart with
                        // canClose true.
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
                    // Posting reloads shipping information and the payment methods after the
                    // coupon change.
                    fetchPaymentMethod(addressList);
                } else if (v.getId() == R.id.txt_gift_card) {
                    // Same pattern as the discount header, applied to the gift card panel.
                    Animation anim;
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
                    // seeBalance runs only when edt_gift_card has text. The balance row is hidden
                    // first either way.
                    if(!TextUtils.isEmpty(edt_gift_card.getText().toString())) {
                        seeBalance();
                    }
                } else if (v.getId() == R.id.btn_gift) {
                    // An empty gift card field does nothing. Otherwise the card is applied and the
                    // address is re-posted so that the payment methods reload.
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
                    // Opens the sheet without arguments, so it carries no address and no error.
                    EditAddressFragment bottomSheetDialog = new EditAddressFragment();
                    bottomSheetDialog.show(getSupportFragmentManager(), "myDialog");
                }
            }catch (Exception e){
                // An exception from any branch is printed and the click ends there.
                e.printStackTrace();
            }

        }

    /**
     * Posts the address map to shippinginformation and, if that succeeds, requests payment
     * information. Success switches to the payment step, builds one radio per method, keeps Next
     * disabled until one is checked and refreshes the total. Each failure dismisses pd, and most
     * of them also show a toast.
     */
    public void fetchPaymentMethod(Map<String, String> mapParams) {
        ApiClient.getInstance().shippinginformation(
                mapParams
        ).enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                if (response.isSuccessful()) {

                    // The payment methods are requested only after shipping information has been
                    // accepted.
                    ApiClient.getInstance().paymentInformation(
                            "1"
                    ).enqueue(new Callback<JsonElement>() {
                        @Override
                        public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                            if (response.isSuccessful()) {

                                // The address list, the form and the footer are hidden and the
                                // payment container is shown. Visibility is the only record of the
                                // step, so onClick and onBackPressed follow from this change.
                                pd.dismiss();
                                btn_next.setText("Place Order");
                                linear_recyclerview.setVisibility(View.GONE);
                                card_container.setVisibility(View.GONE);
                                card_footer.setVisibility(View.GONE);
                                linear_payment_method.setVisibility(View.VISIBLE);

                                PaymentMethod paymentMethod = new Gson().fromJson(response.body(), PaymentMethod.class);
                                LayoutInflater inflater = LayoutInflater.from(CheckoutActivity.this);
                                // A fresh layout_payment is inflated on every load, so the group
                                // and its radios are new each time.
                                final View view = inflater.inflate(R.layout.layout_payment, null);
                                radio_group_payment = (RadioGroup) view.findViewById(R.id.radio_group_payment);
                                radio_group_payment.removeAllViews();

                                // Cleared before refilling so that list index and radio id stay
                                // aligned.
                                paymentMethods.clear();
                                for (int i = 0; i < paymentMethod.getPaymentMethods().size(); i++) {
                                    TextView text = null;
                                    paymentMethods.add(paymentMethod.getPaymentMethods().get(i));
                                    radioButtonPayment = new RadioButton(CheckoutActivity.this);
                                    // the button id doubles as the index into paymentMethods
                                    radioButtonPayment.setId(i);
                                    radioButtonPayment.setButtonTintList(ColorStateList.valueOf(ContextCompat.getColor(CheckoutActivity.this, R.color.blue)));
                                    radioButtonPayment.setText(paymentMethod.getPaymentMethods().get(i).getTitle());
                                    radioButtonPayment.setChecked(false);
                                    radioButtonPayment.setPadding(Utils.dpToPx(0), Utils.dpToPx(12), Utils.dpToPx(0), Utils.dpToPx(12));
                                    radio_group_payment.addView(radioButtonPayment);
                                    // Dividers are turned off for the group.
                                    radio_group_payment.setShowDividers(LinearLayout.SHOW_DIVIDER_NONE);

                                    // A method with an error message is disabled, loses its
                                    // padding, and is followed by a red 12sp label.
                                    if (!TextUtils.isEmpty(paymentMethod.getPaymentMethods().get(i).getErrorMessage())) {

                                        radioButtonPayment.setEnabled(false);
                                        radioButtonPayment.setPadding(Utils.dpToPx(0), Utils.dpToPx(0), Utils.dpToPx(0), Utils.dpToPx(0));
                                        text = new TextView(CheckoutActivity.this);

                                        LinearLayout.LayoutParams tParam = new LinearLayout.LayoutParams(
                                                LinearLayout.LayoutParams.WRAP_CONTENT,
                                                LinearLayout.LayoutParams.WRAP_CONTENT);
                                        // The label is indented 32dp, and a -7dp top margin pulls
                                        // it up toward the disabled button.
                                        tParam.setMargins(Utils.dpToPixels(getApplicationContext(), 32), Utils.dpToPixels(getApplicationContext(), -7), 0, 0);
                                        text.setLayoutParams(tParam);
                                        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                                        text.setTextColor(Color.RED);

                                        text.setText(paymentMethod.getPaymentMethods().get(i).getErrorMessage());
                                    }

                                    if (text != null) {
                                        radio_group_payment.addView(text);
                                    }
                                }

                                // The previous payment layout is removed before the new one is
                                // added.
                                card_payment_method.removeAllViews();
                                card_payment_method.addView(view);
                                // Next stays disabled until any radio in the group is checked,
                                // including after a return from the back step.
                                btn_next.setEnabled(false);
                                radio_group_payment.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                                    @Override
                                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                                        btn_next.setEnabled(true);
                                    }
                                });
                                // The total is replaced with the cart's grand total as returned,
                                // without the Rs. formatting.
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
                            } else {
                                // A failed payment-information response dismisses pd and shows the
                                // generic error toast.
                                pd.dismiss();
                                MyToast.makeText(CheckoutActivity.this, "Something went wrong. Please try again.", Toast.LENGTH_SHORT, MyToast.Type.ERROR).show();
                            }
                        }

                        @Override
                        public void onFailure(Call<JsonElement> call, Throwable t) {
                            // A network failure on the second call dismisses pd without a toast.
                            t.printStackTrace();
                            pd.dismiss();
                        }
                    });

                } else {
                    // A rejected shipping-information post never requests payment methods.
                    pd.dismiss();
                    MyToast.makeText(CheckoutActivity.this, "Something went wrong. Please try again.", Toast.LENGTH_SHORT, MyToast.Type.ERROR).show();
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                pd.dismiss();
                MyToast.makeText(CheckoutActivity.this, "Something went wrong. Please try again.", Toast.LENGTH_SHORT, MyToast.Type.ERROR).show();
            }
        });

    }

    /**
     * Adds a watcher that turns the field grey and hides its error once the field has text, and
     * turns it red and shows the error when the field is emptied.
     */
    private void toggleInputError(final EditText editText, final TextView txt_error) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (editText.getText().length() > 0) {
                    editText.setBackground(getResources().getDrawable(R.drawable.drawable_edit_text_grey));
                    txt_error.setVisibility(View.GONE);
                } else {
                    editText.setBackground(getResources().getDrawable(R.drawable.drawable_edit_text_red));
                    txt_error.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    /**
     * Hides the soft keyboard when a touch-up or a move happens outside the focused EditText. The
     * event is always passed on to the normal dispatch afterwards.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        View v = getCurrentFocus();
        // Applies only when the focused view is an EditText whose class name does not start with
        // android.webkit.
        if (v != null && (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_MOVE) && v instanceof EditText && !v.getClass().getName().startsWith("android.webkit.")) {
            int scrcoords[] = new int[2];
            v.getLocationOnScreen(scrcoords);
            // Converts the raw screen point into the view's parent coordinates. For example, a
            // view at screen x 100 with left 20 and a touch at raw x 90 gives x 10, which is left
            // of 20 and so outside.
            float x = ev.getRawX() + v.getLeft() - scrcoords[0];
            float y = ev.getRawY() + v.getTop() - scrcoords[1];
            // The keyboard is hidden using the window's application token.
            if (x < v.getLeft() || x > v.getRight() || y < v.getTop() || y > v.getBottom())
                ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(this.getWindow().getDecorView().getApplicationWindowToken(), 0);
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Posts the typed form as a new address book entry. true sends 1 for both the ship-to and the
     * billing flags, false sends 0 for both. The name and street fields are cleared when the
     * response carries an empty error.
     */
    private void saveAddress(boolean isShipping) {

        String isShipToThis, isBillingAddress;

        if (isShipping) {
            isShipToThis = "1";
            isBillingAddress = "1";
        } else {
            isShipToThis = "0";
            isBillingAddress = "0";
        }

        // For any city other than Karachi, the area spinner is moved to an entry labelled other,
        // the last one if there are several. If none exists, the current selection is sent.
        if (!spinner_city.getSelectedItem().toString().equalsIgnoreCase("karachi")) {
            for (int x = 0; x < spinner_area.getAdapter().getCount(); x++) {
                if (
                        ((Area_) spinner_area.getAdapter().getItem(x)).getLabel().equalsIgnoreCase("other")
                ) {
                    spinner_area.setSelection(x);
                }
            }
        }

        // The arguments come straight from the form and the spinners; the state is sent as its
        // value and the area as its value.
        ApiClient.getInstance().addnewaddress(
                edt_first_name.getText().toString(),
                edt_last_name.getText().toString(),
                ((State__1) spinner_state.getSelectedItem()).getValue(),
                edt_address_1.getText().toString(),
                edt_address_2.getText().toString(),
                edt_phone_number.getText().toString(),
                spinner_city.getSelectedItem().toString(),
                ((Area_) spinner_area.getSelectedItem()).getValue(),
                isShipToThis,
                isBillingAddress
        ).enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                if (response.isSuccessful()) {
                    JsonObject jobj = response.body().getAsJsonArray().get(0).getAsJsonObject();
                    // An empty error string means the address was saved.
                    String error = jobj.get("error").getAsString();
                    jobj.get("success").getAsString();
                    jobj.get("address_id").getAsString();
                    // Only the name and street fields are cleared; the phone field and the
                    // spinners keep their values.
                    if (TextUtils.isEmpty(error)) {
                        edt_first_name.getText().clear();
                        edt_last_name.getText().clear();
                        edt_address_1.getText().clear();
                        edt_address_2.getText().clear();
                    }
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {

            }
        });
    }

    /**
     * Places the order with the checked payment method and the chosen address. It optionally posts
     * the comment first, then calls paymentInformation, then source with the returned id and
     * android_app, then fetchPaymentParams. The four branches differ only in whether there is a
     * comment and where the address comes from.
     */
    private void placeOrder() {
        // A local wait dialog that cannot be cancelled; each failure in the chain dismisses it.
        final ProgressDialog pd = new ProgressDialog(this);
        pd.setIndeterminate(true);
        pd.setIndeterminateDrawable(getDrawable(R.drawable.my_progress_indeterminate));
        pd.setCancelable(false);
        pd.setMessage("Please wait...");
        // With a comment, it is posted first, and the order continues only if that post succeeds.
        if (!TextUtils.isEmpty(edt_comments.getText())) {
            pd.show();
            ApiClient.getInstance().setorderComment(
                    edt_comments.getText().toString()
            ).enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    if (response.isSuccessful()) {
                        if (additionalAddress != null) {
                            // The checked radio id indexes paymentMethods, which matches because
                            // fetchPaymentMethod set each id to its list position. The email comes
                            // from the session's email entry.
                            ApiClient.getInstance().paymentInformation(
                                    paymentMethods.get(radio_group_payment.getCheckedRadioButtonId()).getCode(),
                                    additionalAddress.getRegionId(),
                                    additionalAddress.getRegion(),
                                    "PK",
                                    additionalAddress.getStreet1(),
                                    additionalAddress.getStreet2(),
                                    additionalAddress.getFirstname(),
                                    additionalAddress.getLastname(),
                                    Utils.restoreSession(CheckoutActivity.this).get("email").toString(),
                                    additionalAddress.getPhone(),
                                    additionalAddress.getCity()
                            ).enqueue(new Callback<JsonElement>() {
                                @Override
                                public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                                    if (response.isSuccessful()) {
                                        // The body is read as a plain string and used as the order
                                        // id for source and fetchPaymentParams.
                                        final String id = response.body().getAsString();
                                        // Runs in parallel and stores quote_id in the session when
                                        // it succeeds.
                                        getQuoteId();
                                        // Tags the order with android_app; only a successful
                                        // response continues to payment.
                                        ApiClient.getInstance().source(
                                                id, "android_app"
                                        ).enqueue(new Callback<JsonElement>() {
                                            @Override
                                            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                                                if (response.isSuccessful()) {
                                                    fetchPaymentParams(id);
                                                } else {
                                                    pd.dismiss();
                                                    MyToast.makeText(CheckoutActivity.this, "Something went wrong. Please try again.", Toast.LENGTH_SHORT, MyToast.Type.ERROR).show();
                                                }
                                            }

                                            @Override
                                            public void onFailure(Call<JsonElement> call, Throwable t) {
                                                pd.dismiss();
                                                MyToast.makeText(CheckoutActivity.this, "Something went wrong. Please try again.", Toast.LENGTH_SHORT, MyToast.Type.ERROR).show();
                                            }
                                        });

                                    } else {
                                        // A rejected paymentInformation call shows the message
                                        // about special characters in the address.
                                        pd.dismiss();
                                        MyToast.makeText(CheckoutActivity.this, "Something went wrong. Please check for special characters in the address field.", Toast.LENGTH_SHORT, MyToast.Type.ERROR).show();
                                    }
                                }

                                @Override
                                public void onFailure(Call<JsonElement> call, Throwable t) {
                                    // A network failure here only dismisses the dialog.
                                    pd.dismiss();
                                }
                            });
                        } else {
                            // Without a saved address, the form and spinner values are sent
                            // instead.
                            ApiClient.getInstance().paymentInformation(
                                    paymentMethods.get(radio_group_payment.getCheckedRadioButtonId()).getCode(),
                                    ((State__1) spinner_state.getSelectedItem()).getValue(),
                                    ((State__1) spinner_state.getSelectedItem()).getLabel(),
                                    "PK",
                                    edt_address_1.getText().toString(),
                                    edt_address_2.getText().toString(),
                                    edt_first_name.getText().toString(),
                                    edt_last_name.getText().toString(),
                                    Utils.restoreSession(CheckoutActivity.this).get("email").toString(),
                                    edt_phone_number.getText().toString(),
                                    spinner_city.getSelectedItem().toString()
                            ).enqueue(new Callback<JsonElement>() {
                                @Override
                                public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                                    if (response.isSuccessful()) {
                                        getQuoteId();
                                        final String id = response.body().getAsString();
                                        ApiClient.getInstance().source(
                                                id, "android_app"
                                        ).enqueue(new Callback<JsonElement>() {
                                            @Override
                                            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                                                if (response.isSuccessful()) {
                                                    fetchPaymentParams(id);
                                                } else {
                                                    pd.dismiss();
                                                    MyToast.makeText(CheckoutActivity.this, "Something went wrong. Please try again.", Toast.LENGTH_SHORT, MyToast.Type.ERROR).show();
                                                }
                                            }

                                            @Override
                                            public void onFailure(Call<JsonElement> call, Throwable t) {
                                                pd.dismiss();
                                                MyToast.makeText(CheckoutActivity.this, "Something went wrong. Please try again.", Toast.LENGTH_SHORT, MyToast.Type.ERROR).show();
                                            }
                                        });
                                    } else {
                                        pd.dismiss();
                                        MyToast.makeText(CheckoutActivity.this, "Something went wrong. Please check for special characters in the address field.", Toast.LENGTH_SHORT, MyToast.Type.ERROR).show();
                                    }
                                }

                                @Override
                                public void onFailure(Call<JsonElement> call, Throwable t) {
                                    pd.dismiss();
                                }
                            });
                        }
                    } else {
                        // A rejected comment post stops the chain before the order is placed.
                        pd.dismiss();
                        MyToast.makeText(CheckoutActivity.this, "Something went wrong. Please try again.", Toast.LENGTH_SHORT, MyToast.Type.ERROR).show();
                    }
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    // A network failure posting the comment only dismisses the dialog.
                    pd.dismiss();
                }
            });
        } else {
            // Without a comment, the chain starts directly at paymentInformation.
            pd.show();
            if (additionalAddress != null) {
                ApiClient.getInstance().paymentInformation(
                        paymentMethods.get(radio_group_payment.getCheckedRadioButtonId()).getCode(),
                        additionalAddress.getRegionId(),
                        additionalAddress.getRegion(),
                        "PK",
                        additionalAddress.getStreet1(),
                        additionalAddress.getStreet2(),
                        additionalAddress.getFirstname(),
                        additionalAddress.getLastname(),
                        Utils.restoreSession(CheckoutActivity.this).get("email").toString(),
                        additionalAddress.getPhone(),
                        additionalAddress.getCity()
                ).enqueue(new Callback<JsonElement>() {
                    @Override
                    public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                        if (response.isSuccessful()) {
                            getQuoteId();
                            final String id = response.body().getAsString();
                            ApiClient.getInstance().source(
                                    id, "android_app"
                            ).enqueue(new Callback<JsonElement>() {
                                @Override
                                public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                                    if (response.isSuccessful()) {
                                        fetchPaymentParams(id);
                                    } else {
                                        pd.dismiss();
                                        MyToast.makeText(CheckoutActivity.this, "Something went wrong. Please try again.", Toast.LENGTH_SHORT, MyToast.Type.ERROR).show();
                                    }
                                }

                                @Override
                                public void onFailure(Call<JsonElement> call, Throwable t) {
                                    pd.dismiss();
                                    MyToast.makeText(CheckoutActivity.this, "Something went wrong. Please try again.", Toast.LENGTH_SHORT, MyToast.Type.ERROR).show();
                                }
                            });
                        } else {
                            pd.dismiss();
                            MyToast.makeText(CheckoutActivity.this, "Something went wrong. Please check for special characters in the address field.", Toast.LENGTH_SHORT, MyToast.Type.ERROR).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonElement> call, Throwable t) {
                        pd.dismiss();
                    }
                });
            } else {
                ApiClient.getInstance().paymentInformation(
                        paymentMethods.get(radio_group_payment.getCheckedRadioButtonId()).getCode(),
                        ((State__1) spinner_state.getSelectedItem()).getValue(),
                        ((State__1) spinner_state.getSelectedItem()).getLabel(),
                        "PK",
                        edt_address_1.getText().toString(),
                        edt_address_2.getText().toString(),
                        edt_first_name.getText().toString(),
                        edt_last_name.getText().toString(),
                        //邮箱
                        Utils.restoreSession(CheckoutActivity.this).get("email").toString(),
                        edt_phone_number.getText().toString(),
                        spinner_city.getSelectedItem().toString()
                ).enqueue(new Callback<JsonElement>() {
                    @Override
                    public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                        if (response.isSuccessful()) {
                            getQuoteId();
                            final String id = response.body().getAsString();
                            ApiClient.getInstance().source(
                                    id, "android_app"
                            ).enqueue(new Callback<JsonElement>() {
                                @Override
                                public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                                    if (response.isSuccessful()) {
                                        fetchPaymentParams(id);
                                    } else {
                                        pd.dismiss();
                                        MyToast.makeText(CheckoutActivity.this, "Something went wrong. Please try again.", Toast.LENGTH_SHORT, MyToast.Type.ERROR).show();
                                    }
                                }

                                @Override
                                public void onFailure(Call<JsonElement> call, Throwable t) {
                                    pd.dismiss();
                                    MyToast.makeText(CheckoutActivity.this, "Something went wrong. Please try again.", Toast.LENGTH_SHORT, MyToast.Type.ERROR).show();
                                }
                            });
                        } else {
                            pd.dismiss();
                            MyToast.makeText(CheckoutActivity.this, "Something went wrong. Please check for special characters in the address field.", Toast.LENGTH_SHORT, MyToast.Type.ERROR).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonElement> call, Throwable t) {
                        pd.dismiss();
                    }
                });
            }
        }
    }

    /**
     * Reads the cart to show an applied coupon and to build one removable row for each applied
     * gift card.
     */
    private void fetchDiscountCoupon() {
        ApiClient.getInstance().cartDetails().enqueue(new Callback<List<CartDetail>>() {
            @Override
            public void onResponse(Call<List<CartDetail>> call, Response<List<CartDetail>> response) {
                if (response.isSuccessful()) {
                    for (CartDetail cartDetail : response.body()) {
                        // An applied coupon sets the discount flag, shows the code with its
                        // discount, relabels the button Cancel coupon and hides the field.
                        if (!TextUtils.isEmpty(cartDetail.getAppliedCoupon())) {
                            isDiscountVisible = true;
                            txt_discount.setText(cartDetail.getAppliedCoupon() + " " + cartDetail.getDiscount());
                            txt_discount.setVisibility(View.VISIBLE);
                            btn_discount.setText("Cancel coupon");
                            edt_discount.setVisibility(View.GONE);
                        }
                        // Gift card rows are rebuilt only when at least one card is applied;
                        // otherwise any existing rows stay.
                        if (cartDetail.getAppliedGiftCards().size() > 0) {
                            linear_gift_items.removeAllViews();
                            for (final AppliedGiftCard giftCard : cartDetail.getAppliedGiftCards()) {
                                // Each row shows the code and the amount, for example ABC - 500,
                                // with a remove icon.
                                final View row = LayoutInflater.from(CheckoutActivity.this).inflate(R.layout.row_gift_card, null);
                                final TextView txt_gift_card = row.findViewById(R.id.txt_gift_card);
                                final ImageView image_remove = row.findViewById(R.id.image_remove);
                                txt_gift_card.setText(giftCard.getCode() + " - " + giftCard.getAmount());
                                image_remove.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Removing a card posts the current address again through
                                        // deleteListener and removes the row once the cart
                                        // reloads. A 400 response shows the server's message.
                                        ApiClient.getInstance().deletegiftCards(giftCard.getCode()).enqueue(new Callback<JsonElement>() {
                                            @Override
                                            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                                                if (response.isSuccessful()) {
                                                    deleteListener.onDeleteClicked(true);
                                                    ApiClient.getInstance().cartDetails().enqueue(new Callback<List<CartDetail>>() {
                                                        @Override
                                                        public void onResponse(Call<List<CartDetail>> call, Response<List<CartDetail>> response) {
                                                            if (response.isSuccessful()) {
                                                                linear_gift_items.removeView(row);
                                                                for (CartDetail detail : response.body()) {
                                                                }
                                                            }
                                                        }

                                                        @Override
                                                        public void onFailure(Call<List<CartDetail>> call, Throwable t) {
                                                        }
                                                    });
                                                } else if (response.code() == 400) {
                                                    // The error body's JSON message field is what the
                                                    // toast shows.
                                                    try {
                                                        JSONObject object = new JSONObject(response.errorBody().string());
                                                        System.out.println("Here----------->" + response.errorBody().string());
                                                        MyToast.makeText(CheckoutActivity.this, object.getString("message"), 0, MyToast.Type.ERROR).show();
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
                                // The row is added after its remove listener is set, so every row
                                // shown can be removed.
                                linear_gift_items.addView(row);
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<List<CartDetail>> call, Throwable t) {
                t.printStackTrace();
            }
        });
    }

    /**
     * Applies the typed gift card. A true body shows a success message and, after
     * CartDetailActivity.messageTimeout, reloads the cart and rebuilds the gift rows. An
     * unsuccessful response shows the server's message and restores the field after the same
     * timeout.
     */
    private void applyCoupons() {
        progress_gift.setVisibility(View.VISIBLE);
        edt_gift_card.setVisibility(View.GONE);
        ApiClient.getInstance().giftCards(edt_gift_card.getText().toString().trim()).enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                if (response.isSuccessful()) {
                    // The body is read as a boolean, and only true counts as applied.
                    if (response.body().getAsBoolean()) {
                        progress_gift.setVisibility(View.GONE);
                        txt_gift_success.setVisibility(View.VISIBLE);
                        txt_gift_success.setText("Gift Card " + edt_gift_card.getText().toString() + " was added");
                        Animation animation = AnimationUtils.loadAnimation(CheckoutActivity.this, R.anim.fade_out);
                        txt_gift_success.startAnimation(animation);
                        // The delay lets the success message show before the field returns and the
                        // rows are rebuilt.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                txt_gift_success.setVisibility(View.GONE);
                                edt_gift_card.setVisibility(View.VISIBLE);
                                ApiClient.getInstance().cartDetails().enqueue(new Callback<List<CartDetail>>() {
                                    @Override
                                    public void onResponse(Call<List<CartDetail>> call, Response<List<CartDetail>> response) {
                                        if (response.isSuccessful()) {
                                            // All rows are removed first so that the cart's list
                                            // replaces them.
                                            linear_gift_items.removeAllViews();
                                            for (CartDetail detail : response.body()) {
                                                if (detail.getAppliedGiftCards().size() > 0) {
                                                    // Cards from every cart entry in the response get a
                                                    // row.
                                                    for (final AppliedGiftCard giftCard : detail.getAppliedGiftCards()) {
                                                        final View row = LayoutInflater.from(CheckoutActivity.this).inflate(R.layout.row_gift_card, null);
                                                        final TextView txt_gift_card = row.findViewById(R.id.txt_gift_card);
                                                        final ImageView image_remove = row.findViewById(R.id.image_remove);
                                                        txt_gift_card.setText(giftCard.getCode() + " - " + giftCard.getAmount());
                                                        image_remove.setOnClickListener(new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(View v) {
                                                                ApiClient.getInstance().deletegiftCards(giftCard.getCode()).enqueue(new Callback<JsonElement>() {
                                                                    @Override
                                                                    public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                                                                        if (response.isSuccessful()) {
                                                                            ApiClient.getInstance().cartDetails().enqueue(new Callback<List<CartDetail>>() {
                                                                                @Override
                                                                                public void onResponse(Call<List<CartDetail>> call, Response<List<CartDetail>> response) {
                                                                                    if (response.isSuccessful()) {
                                                                                        // In this path deleteListener fires only after the
                                                                                        // cart reloads, in the same callback that removes
                                                                                        // the row.
                                                                                        deleteListener.onDeleteClicked(true);
                                                                                        linear_gift_items.removeView(row);
                                                                                        for (CartDetail detail : response.body()) {
                                                                                        }
                                                                                    }
                                                                                }

                                                                                @Override
                                                                                public void onFailure(Call<List<CartDetail>> call, Throwable t) {
                                                                                }
                                                                            });
                                                                        } else if (response.code() == 400) {
                                                                            try {
                                                                                JSONObject object = new JSONObject(response.errorBody().string());
                                                                                System.out.println("Here----------->" + response.errorBody().string());
                                                                                MyToast.makeText(CheckoutActivity.this, object.getString("message"), 0, MyToast.Type.ERROR).show();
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
                                                        linear_gift_items.addView(row);
                                                        // The field is cleared after each row is added.
                                                        edt_gift_card.getText().clear();
                                                    }
                                                }
                                            }
                                        }
                                    }

                                    @Override
                                    public void onFailure(Call<List<CartDetail>> call, Throwable t) {
                                    }
                                });
                            }
                        }, CartDetailActivity.messageTimeout);
                    }
                } else {
                    // The error body's message field is shown, the spinner is hidden and the field
                    // returns after the timeout.
                    try {
                        JSONObject object = new JSONObject(response.errorBody().string());
                        txt_gift_error.setText(object.getString("message"));
                        progress_gift.setVisibility(View.GONE);
                        txt_gift_error.setVisibility(View.VISIBLE);
                        Animation animation = AnimationUtils.loadAnimation(CheckoutActivity.this, R.anim.fade_out);
                        txt_gift_error.startAnimation(animation);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                txt_gift_error.setVisibility(View.GONE);
                                edt_gift_card.setVisibility(View.VISIBLE);
                            }
                        }, CartDetailActivity.messageTimeout);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
            }
        });
    }

    /**
     * Looks up the balance of the typed gift card. A body that is not a JSON object is read as the
     * balance string; a 400 response shows the server's message.
     */
    private void seeBalance() {
        ApiClient.getInstance().checkGiftCard(edt_gift_card.getText().toString()).enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                if (response.isSuccessful()) {
                    // A JSON object body is ignored, so nothing is shown for it.
                    if (!response.body().isJsonObject()) {
                        linear_balance.setVisibility(View.VISIBLE);
                        txt_gift.setText("Gift Card: " + edt_gift_card.getText().toString());
                        txt_balance.setText("Current Balance: " + response.body().getAsString());
                    }
                } else if (response.code() == 400) {
                    // Other unsuccessful status codes are ignored.
                    try {
                        JSONObject object = new JSONObject(response.errorBody().string());
                        System.out.println("Here----------->" + response.errorBody().string());
                        txt_gift_error.setText(object.getString("message"));
                        txt_gift_error.setVisibility(View.VISIBLE);
                        Animation animation = AnimationUtils.loadAnimation(CheckoutActivity.this, R.anim.fade_out);
                        txt_gift_error.startAnimation(animation);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                txt_gift_error.setVisibility(View.GONE);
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

    /**
     * Fetches the quote id and stores it in the session under quote_id; a failure is only printed.
     */
    private void getQuoteId() {
        ApiClient.getInstance().quoteId().enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                if (response.isSuccessful()) {
                    Utils.saveSession("quote_id", response.body().getAsString(), CheckoutActivity.this);
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                t.printStackTrace();
            }
        });
    }

    /**
     * For payfastup or payfastcc, opens a full-screen dialog with a WebView on the payment
     * redirect page and reads each loaded page through a JavaScript bridge. For any other method,
     * it calls orderSuccess directly and opens OrderIdActivity.
     */
    private void fetchPaymentParams(final String order_id) {
        // The checked radio id indexes paymentMethods; the codes are compared ignoring case.
        if ((paymentMethods != null && paymentMethods.size() > 0) && (paymentMethods.get(radio_group_payment.getCheckedRadioButtonId()).getCode().equalsIgnoreCase("payfastup") || paymentMethods.get(radio_group_payment.getCheckedRadioButtonId()).getCode().equalsIgnoreCase("payfastcc"))) {
            // The dialog can be closed neither by touching outside nor by back, so the bridge
            // below decides when it closes.
            final Dialog dialog = new Dialog(this);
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

            String token = Utils.restoreSession(CheckoutActivity.this).get("token").toString();
            // The redirect URL carries the session token and the order id as query parameters.
            webView.loadUrl(ApiClient.BASE_URL + "customapi/index/paymentredirect?token=" + token + "&id=" + order_id);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setDomStorageEnabled(true);
            webView.getSettings().setUseWideViewPort(true);
            webView.getSettings().setLoadWithOverviewMode(true);
            webView.getSettings().setSupportZoom(true);
            webView.getSettings().setBuiltInZoomControls(true);
            webView.getSettings().setDisplayZoomControls(false);
            // Page console messages go to the error log with their line and source.
            webView.setWebChromeClient(new WebChromeClient() {
                public boolean onConsoleMessage(ConsoleMessage cmsg) {
                    Log.e("CheckoutActivity", cmsg.message() + " -- From line " + cmsg.lineNumber() + " of " + cmsg.sourceId());
                    return true;
                }
            });
            // WebView calls processHTML on its own background thread, so the work is posted to the
            // WebView, which runs it on the main thread.
            webView.addJavascriptInterface(new Object() {
                @JavascriptInterface
                public void processHTML(final String html) throws JSONException {
                    webView.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Only pages on the same host as ApiClient.BASE_URL are handled;
                                // HTML from any other page is ignored.
                                if (!isBaseUrlPage(webView.getUrl())) {
                                    return;
                                }
                                if (webView.getUrl().contains("payfast/index/cancelorder")) {
                                    // The page body is parsed as JSON: the text between <body> and
                                    // </body>, where +6 skips the six characters of <body>.
                                    String Json = html.substring(html.indexOf("<body>") + 6, html.indexOf("</body>"));
                                    JSONObject jObject = new JSONObject(Json);

                                    // An error closes the dialog, stores the error and an empty
                                    // not_available list in the session, requests a reorder and
                                    // finishes without waiting for the reply.
                                    if (jObject.has("error")) {
                                        dialog.dismiss();
                                        final String error = jObject.getString("error");
                                        final ArrayList<String> not_available = new ArrayList<>();
                                        Utils.saveSession("error", error, getApplicationContext());
                                        Utils.saveSession("not_available", not_available, getApplicationContext());
                                        // The reorder response is not inspected.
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
                                    // The confirmation page's body text is parsed as JSON in the
                                    // same way.
                                    String Json_HBL = html.substring(html.indexOf("<body>") + 6, html.indexOf("</body>"));
                                    JSONObject jObject = new JSONObject(Json_HBL);
                                    Log.e("Json_HBL-->", Json_HBL);
                                    // A non-empty error closes the dialog, stores the error in the
                                    // session and finishes only when the reorder request succeeds.
                                    // The intent built here is not started.
                                    if (jObject.has("error") && !TextUtils.isEmpty(jObject.getString("error"))) {
                                        dialog.dismiss();
                                        final String error = jObject.getString("error");
                                        Intent intent = new Intent(CheckoutActivity.this, CartDetailActivity.class);
                                        intent.putExtra("error", error);
                                        final ArrayList<String> not_available = new ArrayList<>();
                                        intent.putStringArrayListExtra("not_available", not_available);
                                        Utils.saveSession("error", error, getApplicationContext());
                                        Utils.saveSession("not_available", not_available, getApplicationContext());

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
                                        // Without an error, the order is confirmed through
                                        // orderSuccess, and a successful reply opens
                                        // OrderIdActivity.
                                        ApiClient.getInstance().orderSuccess(order_id).enqueue(new Callback<JsonElement>() {
                                            @Override
                                            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                                                if (response.isSuccessful()) {
                                                    JsonObject current_order = response.body().getAsJsonArray().get(0).getAsJsonObject().getAsJsonObject("current_order");
                                                    JsonObject cashBack = current_order.getAsJsonObject("cashback");
                                                    // This local order_id is the server's order id and
                                                    // hides the method parameter inside this callback.
                                                    String order_id = current_order.get("order_id").getAsString();
                                                    Intent intent = new Intent(CheckoutActivity.this, OrderIdActivity.class);
                                                    intent.putExtra("order_id", order_id);
                                                    // showReview is read as an int from android_review;
                                                    // cashback is added whenever the object is present.
                                                    intent.putExtra("showReview", current_order.get("android_review").getAsInt());
                                                    if (cashBack != null) {
                                                        intent.putExtra("cashback", cashBack.toString());
                                                    }
                                                    // The purchase value is derived from the estimated
                                                    // amount text through Utils.getIntCurrency, and the
                                                    // items come from the drawer's cart adapter.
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
                                    // On the confirmation page, the dialog is dismissed and the
                                    // activity finished as soon as the requests are started,
                                    // without waiting for their replies.
                                    dialog.dismiss();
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
            // The dialog is sized to the full display width and height in pixels.
            DisplayMetrics displaymetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
            int Height = displaymetrics.heightPixels;
            int Width = displaymetrics.widthPixels;
            dialog.getWindow().setLayout(Width, Height);
            dialog.show();
        } else {
            // Methods that need no web page confirm the order directly.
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

                        // Here cashback is added only when the object is present and its gift_card
                        // is not empty.
                        if (cashBack != null && !cashBack.isJsonNull()) {
                            if (!TextUtils.isEmpty(cashBack.get("gift_card").getAsString())) {
                                intent.putExtra("cashback", cashBack.toString());
                            }
                        }
                        // Same analytics as the web path: the purchase value comes from the
                        // estimated amount text and the items from the cart adapter.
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

    /**
     * Removes the applied coupon. A true body shows a success message for
     * CartDetailActivity.messageTimeout and puts the discount UI back to its apply state.
     */
    private void removeDiscount() {
        ApiClient.getInstance().deleteCoupon().enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                if (response.isSuccessful()) {
                    progress_circular.setVisibility(View.VISIBLE);
                    // The body is read as a boolean; false leaves the coupon UI as it was.
                    boolean success = response.body().getAsBoolean();
                    if (success) {
                        progress_circular.setVisibility(View.GONE);
                        txt_success.setText("Your coupon was successfully removed.");
                        txt_success.setVisibility(View.VISIBLE);
                        Animation anim = AnimationUtils.loadAnimation(CheckoutActivity.this, R.anim.fade_out);
                        txt_success.startAnimation(anim);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                txt_success.setVisibility(View.GONE);
                            }
                        }, CartDetailActivity.messageTimeout);
                        // The discount line is hidden, the field is cleared, shown and enabled,
                        // and the button is relabelled Apply Discount Code.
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

    /**
     * Applies the typed coupon. Success shows a message and the discount line and reloads the cart
     * for the discount amount; failure shows the server's message, then restores and clears the
     * field after CartDetailActivity.messageTimeout.
     */
    private void applyDiscount() {
        ApiClient.getInstance().coupons(edt_discount.getText().toString().trim()).enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                // Any successful status counts as applied; the body is not read.
                if (response.isSuccessful()) {
                    progress_circular.setVisibility(View.GONE);
                    txt_success.setVisibility(View.VISIBLE);
                    txt_success.setText("Your coupon was successfully applied.");
                    edt_discount.setVisibility(View.GONE);
                    txt_discount.setVisibility(View.VISIBLE);
                    ApiClient.getInstance().cartDetails().enqueue(new Callback<List<CartDetail>>() {
                        @Override
                        public void onResponse(Call<List<CartDetail>> call, Response<List<CartDetail>> response) {
                            if (response.isSuccessful()) {
                                if (response.body() != null) {
                                    for (CartDetail item : response.body()) {
                                        if (TextUtils.isEmpty(item.getError())) {
                                            // The line shows the typed code and the discount of
                                            // each cart entry without an error, the last such
                                            // entry winning.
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

                    btn_discount.setText("Cancel coupon");

                } else {
                    // The error body's message field is shown with a fade-in.
                    try {
                        progress_circular.setVisibility(View.GONE);
                        JSONObject jObj = new JSONObject(response.errorBody().string());
                        String message = jObj.getString("message");
                        txt_error.setVisibility(View.VISIBLE);
                        txt_error.setText(message);
                        Animation anim = AnimationUtils.loadAnimation(CheckoutActivity.this, R.anim.fade_in);
                        txt_error.startAnimation(anim);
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

    /**
     * Of the three TextWatcher callbacks, only afterTextChanged does anything, for edt_comments.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The counter updates only below 300 characters, so 299 shows 1, and at 300 or more it
        // keeps its last value.
        if (s.length() < 300) {
            int count = 300 - s.length(); // characters remaining out of 300
            txt_remaining.setText(String.valueOf(count));
        }
    }

    /**
     * Back from the payment step returns to the address list when an address adapter exists and to
     * the form otherwise. From either of those, it leaves the activity. With none of the three
     * containers visible, back does nothing.
     */
    @Override
    public void onBackPressed() {
        if (linear_payment_method.getVisibility() == View.VISIBLE) {
            if (adapter != null) {
                linear_recyclerview.setVisibility(View.VISIBLE);
            } else {
                card_container.setVisibility(View.VISIBLE);
            }
            // The label is restored in lower case, and Next is enabled again because an address
            // was already accepted.
            btn_next.setText("next");
            card_footer.setVisibility(View.VISIBLE);
            linear_payment_method.setVisibility(View.GONE);
            btn_next.setEnabled(true);
        } else {
            if (linear_recyclerview.getVisibility() == View.VISIBLE) {
                super.onBackPressed();
            } else if (card_container.getVisibility() == View.VISIBLE) {
                super.onBackPressed();
            }
        }
    }

    /**
     * Returning false keeps the options menu from being shown.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return false;
    }

    /**
     * With no menu shown, the up arrow still arrives here as android.R.id.home and goes to
     * onBackPressed. The numeric ids 1 to 10 each open a fixed screen or action.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_search) {
            startActivity(new Intent(getApplicationContext(), SearchActivity.class));
        } else if (item.getItemId() == R.id.action_cart) {
            // With a customer_id in the session, finishing returns to the previous screen;
            // otherwise login opens with the cart screen named as its target.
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
            // Logging out deletes the session before LogoutActivity starts with
            // FLAG_ACTIVITY_CLEAR_TOP.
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
        // Returns false for every item, including the ones it handles.
        return false;
    }

    /**
     * Compares hosts ignoring case. A null url, or a base URL without a host, gives false. For
     * example, another path on the base host passes, while a subdomain of it does not.
     */
    private static boolean isBaseUrlPage(String url) {
        if (url == null) {
            return false;
        }
        String baseHost = Uri.parse(ApiClient.BASE_URL).getHost();
        return baseHost != null && baseHost.equalsIgnoreCase(Uri.parse(url).getHost());
    }

    /**
     * Builds one bundle with the currency constant, the integer total, the item bundles and the
     * order id, and logs it under the given event name.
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
