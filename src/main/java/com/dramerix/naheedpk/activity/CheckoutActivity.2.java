package com.dramerix.naheedpk.activity;
import android.app.ProgressDialog;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.dramerix.naheedpk.BaseActivity;
import com.dramerix.naheedpk.R;
import com.dramerix.naheedpk.adapter.AddressAdapter;
import com.dramerix.naheedpk.adapter.AreaAdapter;
import com.dramerix.naheedpk.adapter.VerticalItemDecoration;
import com.dramerix.naheedpk.fragment.EditAddressFragment;
import com.dramerix.naheedpk.helper.EqualSpaceItemDecoration;
import com.dramerix.naheedpk.helper.Utils;
import com.dramerix.naheedpk.models.Checkout.AdditionalAddress;
import com.dramerix.naheedpk.models.Checkout.State__1;
import com.dramerix.naheedpk.models.MyAddress.Area_;
import com.dramerix.naheedpk.models.Shipping.ShippmentMethod;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Checkout screen: picks or enters a shipping address, loads shipping methods and totals, and
 * builds the address parameters sent to fetchPaymentMethod. Billing always mirrors shipping.
 */
public class CheckoutActivity extends BaseActivity implements View.OnClickListener, TextWatcher {

    int addressId = -1;
    EditText edt_comments;
    private FirebaseAnalytics mFirebaseAnalytics;
    String countryId;
    String selectedString;
    String billing_address_country;
    /**
     * Gates the red error styling in all three spinner listeners.
     */
    private boolean isSubmitedOnce = false;

    EditText edt_first_name;
    EditText edt_last_name;
    EditText edt_address_1;
    EditText edt_address_2;
    EditText edt_phone_number;
    RecyclerView recyclerView;
    LinearLayoutManager layoutManager;
    RecyclerView.Adapter adapter;
    Button btn_next;
    Button btn_loyalty;
    private Button btn_discount;
    private Button btn_gift;
    private Button btn_new_address;
    private Button btn_see;
    private Button btn_view_details;
    DeleteListener deleteListener;
    private DrawerLayout drawer_layout;
    boolean isAreaLoad;
    boolean isCityLoad;
    boolean isStateLoad;
    LinearLayout linear_area;
    ListView list_item;
    ProgressBar progressBar;
    Spinner spinner_area;
    Spinner spinner_city;
    Spinner spinner_state;
    TextView textViewItemCount;
    TextView txt_discount_code;
    TextView txt_error_area;
    TextView txt_error_city;
    TextView txt_error_province;
    TextView txt_gift_card;
    TextView txt_loyalty_points;
    /**
     * Entries are looked up by carrier title when building the payment request.
     */
    List<ShippmentMethod> shippmentMethods = new ArrayList<>();
    String region;
    String regionId;
    String city;
    private String estimatedTotal = "0";
    ProgressDialog pd;
    AddressAdapter.ClickListener listener;
    LocationListener locationListener;
    /**
     * Each callback reports whether its list loaded. Only a true value attaches the related
     * spinner listeners.
     */
    interface LocationListener {
        void onCityLoaded(boolean isCityLoad);

        void onStateLoaded(boolean isStateLoad);

        void onAreaLoaded(boolean isAreaLoad);
    }

    interface DeleteListener{
        void onDeleteClicked(boolean status);
    }
    AdditionalAddress additionalAddress;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drawer_details);
        // Guests return right after the layout is set, so views, listeners and the progress dialog
        // stay uninitialised for them.
        if (Utils.checkIfGuest(this)){
            return;
        }
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        // Country is fixed to Pakistan here, and the request params below also hard-code "PK"
        // instead of reading these fields.
        countryId = "PK";
        billing_address_country="PK";
        initViews();
        // The dialog cannot be dismissed by touching outside it.
        pd = new ProgressDialog(this);
        pd.setMessage("Please wait...");
        pd.setCanceledOnTouchOutside(false);
        layoutManager = new LinearLayoutManager(this,RecyclerView.VERTICAL,false);
        recyclerView.setLayoutManager(layoutManager);
        // Both this decoration and the VerticalItemDecoration below are added, so their offsets
        // add up on every item.
        EqualSpaceItemDecoration equalSpaceItemDecoration=new EqualSpaceItemDecoration(6);

        recyclerView.addItemDecoration(equalSpaceItemDecoration);
        // This replaces the "0" default, so estimatedTotal is null if the intent carries no
        // "summary" extra.
        estimatedTotal = getIntent().getStringExtra("summary");
       // addressId is still -1 at this point.
       fetchAddress(addressId);

        recyclerView.addItemDecoration(new VerticalItemDecoration(getApplicationContext(),5));
        btn_next.setOnClickListener(this);
        btn_new_address.setOnClickListener(this);
        listener = new AddressAdapter.ClickListener() {

            @Override
            public void onItemClicked(int position, AdditionalAddress additionalAddress,String operation) {
                try {
                    progressBar.setVisibility(View.GONE);
                    // Only "select" and "edit" are handled, compared case-insensitively. Any other
                    // operation does nothing.
                    if (operation.equalsIgnoreCase("select")) {
                        // The address is stored before the error check, so an address with an
                        // error still becomes the current selection. It just gets no highlight, no
                        // shipping fetch and no enabled Next button.
                        CheckoutActivity.this.additionalAddress = additionalAddress;
                        if (TextUtils.isEmpty(additionalAddress.getError())) {
                            // findViewByPosition returns null for items not currently laid out.
                            // The resulting exception lands in the catch below and ends the whole
                            // update. Each item root is cast to CardView.
                            CardView cardView = (CardView) recyclerView.getLayoutManager().findViewByPosition(position);
                            for (int i = 0; i < cardView.getChildCount(); i++) {

                                if (cardView.getChildAt(i) instanceof RelativeLayout) {
                                    RelativeLayout layout = (RelativeLayout) cardView.getChildAt(i);
                                    // setForeground on a non-FrameLayout view only exists from API
                                    // 23, so older devices draw the border as the background
                                    // instead.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                        layout.setForeground(getResources().getDrawable(R.drawable.drawable_square_orange));
                                    } else {
                                        layout.setBackground(getResources().getDrawable(R.drawable.drawable_square_orange));
                                    }
                                    // This runs once per RelativeLayout child of the card, so the
                                    // layout is expected to hold exactly one.
                                    fetchShippingMethod(additionalAddress.getCity(), additionalAddress.getStreet1(), additionalAddress.getStreet2(),additionalAddress.getAreaValue(),additionalAddress);
                                    btn_next.setEnabled(true);
                                    // Relies on the item layout order: child 1 of the
                                    // RelativeLayout is a LinearLayout, and child 1 of that is the
                                    // ImageView toggled here.
                                    if (layout.getChildAt(1) instanceof LinearLayout) {
                                        LinearLayout linearLayout = (LinearLayout) layout.getChildAt(1);
                                        ImageView imageView = (ImageView) linearLayout.getChildAt(1);
                                        imageView.setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                            // Every other position gets the grey border and a hidden image, which
                            // leaves exactly one highlighted card among the laid-out items.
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
                        // The address is passed serialized. "hasError" and "error" are added only
                        // when the address carries a non-empty error.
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
                    e.printStackTrace();
                }
            }
        };

        edt_comments.addTextChangedListener(this);
        txt_discount_code.setOnClickListener(this);
        txt_gift_card.setOnClickListener(this);
        btn_discount.setOnClickListener(this);
        btn_gift.setOnClickListener(this);
        btn_see.setOnClickListener(this);
        txt_loyalty_points.setOnClickListener(this);
        btn_loyalty.setOnClickListener(this);
        // Opening the drawer refreshes cart details each time, with false.
        drawer_layout.setDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(@NonNull View drawerView, float slideOffset) {

            }

            @Override
            public void onDrawerOpened(@NonNull View drawerView) {
                fetchCartDetails(false);
            }

            @Override
            public void onDrawerClosed(@NonNull View drawerView) {

                // If the item list is still visible when the drawer closes, the item count's click
                // handler runs again.
                if (list_item!=null && list_item.getVisibility() == View.VISIBLE){
                    textViewItemCount.performClick();
                }


            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });


        btn_view_details.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The details drawer sits at the end edge. It is opened only when not already
                    // open.
                    if (!drawer_layout.isDrawerOpen(Gravity.END)) {
                        drawer_layout.openDrawer(Gravity.END);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });

        // Spinner listeners are attached only after the matching data has loaded. onCityLoaded
        // just records the flag.
        locationListener = new LocationListener() {
            @Override
            public void onCityLoaded(boolean isCityLoad) {
            CheckoutActivity.this.isCityLoad = isCityLoad;
            }

            @Override
            public void onStateLoaded(boolean isStateLoad) {
                // Both the city and the state listeners are attached here, once states have
                // loaded.
                if (isStateLoad) {

                    spinner_city.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                            // The area row is shown only for Karachi, matched case-insensitively.
                            if (spinner_city.getAdapter().getItem(position).toString().equalsIgnoreCase("karachi")) {
                                linear_area.setVisibility(View.VISIBLE);
                            } else {
                                linear_area.setVisibility(View.GONE);
                            }

                            String juice = spinner_city.getAdapter().getItem(position).toString();

                            // The state mapping runs only for the cities listed. Each pair is
                            // offered with the same position.
                            if (juice.equalsIgnoreCase("Choose a city") || juice.equalsIgnoreCase("karachi") || juice.equalsIgnoreCase("lahore") || juice.equalsIgnoreCase("islamabad") || juice.equalsIgnoreCase("Peshawar") || juice.equalsIgnoreCase("rawalpindi") || juice.equalsIgnoreCase("multan") || juice.equalsIgnoreCase("quetta")) {
                                applyCityToState(position,"Choose a city","Please select a region,state or province.");
                                applyCityToState(position,"karachi","sindh");
                                applyCityToState(position,"lahore","punjab");
                                applyCityToState(position,"islamabad","islamabad");
                                applyCityToState(position,"Peshawar","Khyber Pakhtunkhwa");
                                applyCityToState(position,"rawalpindi","punjab");
                                applyCityToState(position,"multan","punjab");
                                applyCityToState(position,"quetta","balochistan");
                            }
                            // For any city other than Karachi, the area spinner is reset to a
                            // single placeholder with value "-1". This way an area picked for
                            // Karachi is not kept.
                            if (!juice.equalsIgnoreCase("karachi")) {
                                List<Area_> areas = new ArrayList<>();
                                areas.add(0, new Area_("-1", "Choose a area"));

                                final AreaAdapter customAdapter = new AreaAdapter(areas);
                                spinner_area.setAdapter(customAdapter);
                                customAdapter.notifyDataSetChanged();
                            }
                            // City-only lookup: empty streets and area plus a null address mark
                            // this as form entry rather than a saved address.
                            fetchShippingMethod(spinner_city.getAdapter().getItem(position).toString(), "", "","",null);

                            // Red and grey field styling appears only after the first submit
                            // attempt.
                            if (isSubmitedOnce) {
                                if (!spinner_city.getAdapter().getItem(position).toString().equalsIgnoreCase("Choose a city")) {
                                    spinner_city.setBackground(getResources().getDrawable(R.drawable.drawable_edit_text_grey));
                                    txt_error_city.setVisibility(View.GONE);
                                } else {
                                    spinner_city.setBackground(getResources().getDrawable(R.drawable.drawable_edit_text_red));
                                    txt_error_city.setVisibility(View.VISIBLE);
                                }
                            }

                            // city is assigned after the shipping lookup and before the totals
                            // refresh and the form check, both of which read it.
                            city = spinner_city.getAdapter().getItem(position).toString();

                        // The check below can only enable btn_next and never disables it. Empty
                        // branches leave the button as it was. It passes when the city and state
                        // are chosen, the first name, last name and address line 1 are non-empty,
                        // and the phone is 11 characters after trimming and starts with "03"
                        // before trimming. For example, "03" plus nine digits passes, while the
                        // same number with a leading space fails the prefix test. Karachi
                        // additionally needs an area.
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
                                // Karachi is the only city that requires a real area, meaning any
                                // value other than "-1".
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

                    // regionId and region follow every selection, including the "-1" placeholder.
                    // Totals are refreshed only for a real region.
                    spinner_state.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            if (isSubmitedOnce) {
                                if (!((State__1) spinner_state.getAdapter().getItem(position)).getValue().equalsIgnoreCase("-1")) {
                                    spinner_state.setBackground(getResources().getDrawable(R.drawable.drawable_edit_text_grey));
                                    txt_error_province.setVisibility(View.GONE);
                                } else {
                                    spinner_state.setBackground(getResources().getDrawable(R.drawable.drawable_edit_text_red));
                                    txt_error_province.setVisibility(View.VISIBLE);
                                }
                            }
                            regionId = ((State__1) spinner_state.getAdapter().getItem(position)).getValue();
                            region = ((State__1) spinner_state.getAdapter().getItem(position)).getLabel();
                            if (!regionId.equalsIgnoreCase("-1")) {
                                fetchEstimatedTotal();
                            }
                            // Enable the next button once the form is complete
                            if (spinner_city != null && spinner_state != null) {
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
                if (isAreaLoad) {

                    spinner_area.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            ((State__1) spinner_state.getSelectedItem()).getLabel();
                            // The same submit-gated styling and form check as the city and state
                            // listeners, applied to the area field.
                            if (isSubmitedOnce) {
                                if (!((Area_) spinner_area.getSelectedItem()).getValue().equalsIgnoreCase("-1")) {
                                    spinner_area.setBackground(getResources().getDrawable(R.drawable.drawable_edit_text_grey));
                                    txt_error_area.setVisibility(View.GONE);
                                } else {
                                    spinner_area.setBackground(getResources().getDrawable(R.drawable.drawable_edit_text_red));
                                    txt_error_area.setVisibility(View.VISIBLE);
                                }
                            }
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

        // A true argument builds the address-information params and hands them to
        // fetchPaymentMethod. False does nothing.
        deleteListener=new DeleteListener() {
            @Override
            public void onDeleteClicked(boolean isClicked) {
                if (isClicked){
                    Map<String,String> params =new HashMap<>();

                    // With no saved address selected, shipping and billing are both filled from
                    // the same form fields and spinners.
                    if (additionalAddress==null){

                        params.put("addressInformation[shipping_address][region_id]", ((State__1) spinner_state.getSelectedItem()).getValue());
                        params.put("addressInformation[shipping_address][region]", ((State__1) spinner_state.getSelectedItem()).getLabel());
                        params.put("addressInformation[shipping_address][country_id]", "PK");

                        // add all texts to address
                        params.put("addressInformation[shipping_address][street][0]", edt_address_1.getText().toString());
                        params.put("addressInformation[shipping_address][street][1]", edt_address_2.getText().toString());

                        params.put("addressInformation[shipping_address][firstname]", edt_first_name.getText().toString());
                        params.put("addressInformation[shipping_address][lastname]", edt_last_name.getText().toString());
                        // The email comes from the stored session "username" entry.
                        params.put("addressInformation[shipping_address][email]", Utils.restoreSession(getApplicationContext()).get("username").toString());
                        params.put("addressInformation[shipping_address][telephone]", edt_phone_number.getText().toString());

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

                        // The carrier is matched by title against selectedString,
                        // case-insensitively. If several match, the last one wins. If none match,
                        // no carrier or method codes are sent.
                        for (int i = 0; i < shippmentMethods.size(); i++) {
                            if (shippmentMethods.get(i).getCarrierTitle().equalsIgnoreCase(selectedString)) {
                                params.put("addressInformation[shipping_carrier_code]", shippmentMethods.get(i).getCarrierCode());
                                params.put("addressInformation[shipping_method_code]", shippmentMethods.get(i).getMethodCode());
                            }
                        }

                        params.put("addressInformation[billing_address][city]",spinner_city.getSelectedItem().toString());
                        params.put("addressInformation[shipping_address][city]",spinner_city.getSelectedItem().toString());
                        // The area is taken from the spinner even outside Karachi, where it holds
                        // the "-1" placeholder.
                        params.put("addressInformation[shipping_address][customAttributes][area]",((Area_) spinner_area.getSelectedItem()).getValue());
                        params.put("addressInformation[billing_address][customAttributes][area]",((Area_) spinner_area.getSelectedItem()).getValue());
                    }else {
                        // Saved-address branch: fetchCartDetails(true) runs once per shipping
                        // method, whether or not it matches. Address fields are added only for a
                        // method whose title matches. With no match, params stays empty.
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
                    // Runs with whatever params were built, which can be empty in the
                    // saved-address branch.
                    fetchPaymentMethod(params);
                }
            }
        };
    }

}
