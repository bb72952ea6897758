package com.dramerix.naheedpk.activity;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;
import com.dramerix.naheedpk.BaseActivity;
import com.dramerix.naheedpk.R;
import com.dramerix.naheedpk.adapter.AreaAdapter;
import com.dramerix.naheedpk.adapter.StatesAdapter;
import com.dramerix.naheedpk.client.ApiClient;
import com.dramerix.naheedpk.helper.Utils;
import com.dramerix.naheedpk.models.Checkout.AdditionalAddress;
import com.dramerix.naheedpk.models.Checkout.State;
import com.dramerix.naheedpk.models.Checkout.State__1;
import com.dramerix.naheedpk.models.MyAddress.Area;
import com.dramerix.naheedpk.models.MyAddress.Area_;
import com.dramerix.naheedpk.models.Shipping.ShippmentMethod;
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
 * Checkout screen that collects the delivery address, loads the city, state and area choices, and
 * posts the chosen shipping method with the address.
 */
public class CheckoutActivity extends BaseActivity implements View.OnClickListener, TextWatcher {

    Button btn_next;

    EditText edt_first_name;
    EditText edt_last_name;
    EditText edt_phone_number;
    EditText edt_address_1;
    EditText edt_address_2;

    Spinner spinner_city;
    Spinner spinner_state;
    Spinner spinner_area;

    RecyclerView.Adapter adapter;

    RadioButton radioButton;

    RadioGroup radio_group_shipping_method;

    /**
     * This holds the title of the current method. The codes to send are looked up by this title,
     * not by radio id.
     */
    String selectedString;
    List<ShippmentMethod> shippmentMethods = new ArrayList<>();

    String shipping_carrier_code;
    String shipping_method_code;

    /**
     * This must be set before any fetch returns, because the callbacks call it without a null
     * check.
     */
    LocationListener locationListener;


    /**
     * Asks the server for shipping methods for the given address and rebuilds the radio group from
     * the reply. The first method is selected and posted as shipping information. Address fields
     * come from additionalAddress when it is non-null, otherwise from the form fields and
     * spinners.
     */
    public void fetchShippingMethod(String city, String street_1, String street_2,String area, AdditionalAddress additionalAddress){

        RequestBody cityMultiPart = RequestBody.create(MediaType.parse("multipart/formdata"), city);
        RequestBody street1Body = RequestBody.create(MediaType.parse("multipart/formdata"), street_1);
        RequestBody street2Body = RequestBody.create(MediaType.parse("multipart/formdata"), street_2);
        // The country is fixed to PK, matching the country_id sent with the shipping information.
        RequestBody countryCodeBody = RequestBody.create(MediaType.parse("multipart/formdata"), "PK");

        ApiClient.getInstance().estimateshippingmethods(cityMultiPart,street1Body,street2Body,countryCodeBody).enqueue(new Callback<List<ShippmentMethod>>() {
            @Override
            public void onResponse(Call<List<ShippmentMethod>> call, Response<List<ShippmentMethod>> response) {
                if (response.isSuccessful()){

                    // Both the list and the radio views are cleared so a repeated call rebuilds
                    // the choices instead of appending duplicates.
                    shippmentMethods.clear();
                    radio_group_shipping_method.removeAllViews();
                    // One map is built per response and shared by the first-method post and every
                    // later check listener. Each post overwrites the same keys, so a key written
                    // by an earlier selection stays in the map unless the current branch writes it
                    // again, such as the area keys at line 281.
                    Map<String,Object> stringObjectMap = new HashMap<>();

                    // A successful response is assumed to have a non-null body.
                    for (int position = 0; position < response.body().size(); position++){
                        ShippmentMethod shippmentMethod = response.body().get(position);

                        shippmentMethods.add(shippmentMethod);

                        radioButton = new RadioButton(CheckoutActivity.this);
                        // The radio id is the index into the response. Because shippmentMethods is
                        // cleared before this loop, that index is also the index into
                        // shippmentMethods.
                        radioButton.setId(position);
                        radioButton.setButtonTintList(ColorStateList.valueOf(ContextCompat.getColor(CheckoutActivity.this, R.color.blue)));
                        // For example, a method titled "Standard" costing 200 shows as "Standard -
                        // Rs. 200".
                        radioButton.setText(shippmentMethod.getCarrierTitle() + " - Rs. "+ shippmentMethod.getAmount());
                        radioButton.setPadding(Utils.dpToPx(0),Utils.dpToPx(10),Utils.dpToPx(0),Utils.dpToPx(10));
                        Typeface typeface = ResourcesCompat.getFont(getApplicationContext(), R.font.proximanova_regular);
                        radioButton.setTypeface(typeface);

                        // The click runs before the listener at line 200 is attached and before
                        // the button joins the group, so it only marks the first method checked
                        // without triggering the listener's post. The explicit post at line 185
                        // sends this default choice instead, and that path does not enable
                        // btn_next.
                        if (position == 0){
                            radioButton.performClick();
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
                                // The stored session must hold a non-null "username" entry, or
                                // toString throws here.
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

                                // At position 0 the list holds only the first method, so this
                                // lookup matches that one entry. In general the last
                                // case-insensitive title match wins, and if no title matches, the
                                // carrier and method code keys are left out of the map.
                                for (int shipmentIndex = 0 ; shipmentIndex<shippmentMethods.size(); shipmentIndex++){

                                    if (shippmentMethods.get(shipmentIndex).getCarrierTitle().equalsIgnoreCase(selectedString)){
                                        stringObjectMap.put("addressInformation[shipping_carrier_code]", shippmentMethods.get(shipmentIndex).getCarrierCode());
                                        stringObjectMap.put("addressInformation[shipping_method_code]", shippmentMethods.get(shipmentIndex).getMethodCode());
                                    }
                                }

                                // The city is sent both as a plain city key and under
                                // advanced_conditions for each address.
                                stringObjectMap.put("addressInformation[billing_address][city]", additionalAddress.getCity());
                                stringObjectMap.put("addressInformation[shipping_address][city]", additionalAddress.getCity());

                                stringObjectMap.put("addressInformation[shipping_address][customAttributes][area]",additionalAddress.getArea());
                                stringObjectMap.put("addressInformation[billing_address][customAttributes][area]",additionalAddress.getArea());

                            } else {
                                if (null != spinner_state && null != spinner_city){

                                    // If the user has not picked a state, the placeholder's value
                                    // "-1" is what gets sent as region_id.
                                    stringObjectMap.put("addressInformation[shipping_address][region_id]",((State__1) spinner_state.getSelectedItem()).getValue());
                                    stringObjectMap.put("addressInformation[shipping_address][region]",((State__1)spinner_state.getSelectedItem()).getLabel());
                                    stringObjectMap.put("addressInformation[shipping_address][country_id]","PK");
                                    stringObjectMap.put("addressInformation[shipping_address][street][0]", edt_address_1.getText().toString());
                                    stringObjectMap.put("addressInformation[shipping_address][street][1]",edt_address_2.getText().toString());
                                    stringObjectMap.put("addressInformation[shipping_address][firstname]",edt_first_name.getText().toString());
                                    stringObjectMap.put("addressInformation[shipping_address][lastname]",edt_last_name.getText().toString());
                                    stringObjectMap.put("addressInformation[shipping_address][email]",Utils.restoreSession(getApplicationContext()).get("username").toString());
                                    stringObjectMap.put("addressInformation[shipping_address][telephone]", edt_phone_number.getText().toString());
                                    // The city comes from the spinner's text, so the placeholder
                                    // "Choose a city" is sent if nothing was chosen.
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

                            // This posts the default method right away so totals can be fetched.
                            // Failures and non-successful responses are ignored, so totals then
                            // stay unchanged.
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

                        // Each listener captures the shippmentMethod from its own loop pass, so a
                        // selection always posts that method's title and codes.
                        radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                // The listener fires on both check and uncheck. Only the newly
                                // checked button posts shipping information. buttonView is used
                                // because the radioButton field by then points at the last button
                                // created.
                                if (buttonView.isChecked()){

                                    CartDetailActivity.isRefreshed = true;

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

                                        for (int shipmentIndex = 0 ; shipmentIndex<shippmentMethods.size(); shipmentIndex++){

                                            if (shippmentMethods.get(shipmentIndex).getCarrierTitle().equalsIgnoreCase(selectedString)){
                                                stringObjectMap.put("addressInformation[shipping_carrier_code]", shippmentMethods.get(shipmentIndex).getCarrierCode());
                                                stringObjectMap.put("addressInformation[shipping_method_code]", shippmentMethods.get(shipmentIndex).getMethodCode());
                                            }
                                        }

                                        stringObjectMap.put("addressInformation[billing_address][city]", additionalAddress.getCity());
                                        stringObjectMap.put("addressInformation[shipping_address][city]", additionalAddress.getCity());

                                        // A saved address supplies its own area, so the area
                                        // spinner is not read here.
                                        stringObjectMap.put("addressInformation[shipping_address][customAttributes][area]",additionalAddress.getArea());
                                        stringObjectMap.put("addressInformation[billing_address][customAttributes][area]",additionalAddress.getArea());

                                    } else {
                                        // Unlike line 148, this branch does not check the spinners
                                        // for null. It also needs spinner_state to hold State__1
                                        // items, which fetchstates supplies.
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

                                        // The area is sent only when the area spinner is visible,
                                        // and its items must be Area_. If the spinner is hidden,
                                        // the form branch writes no area key of its own.
                                        if (spinner_area.getVisibility() == View.VISIBLE){
                                            stringObjectMap.put("addressInformation[shipping_address][customAttributes][area]",((Area_) spinner_area.getSelectedItem()).getValue());
                                            stringObjectMap.put("addressInformation[billing_address][customAttributes][area]",((Area_) spinner_area.getSelectedItem()).getValue());
                                        }
                                    }

                                    ApiClient.getInstance().shippinginformation(stringObjectMap).enqueue(new Callback() {
                                        @Override
                                        public void onResponse(Call call, Response response) {
                                            if (response.isSuccessful()){
                                                fetchEstimatedTotal();
                                                // The next button is enabled only after a
                                                // user-selected method is accepted by the server. A
                                                // failed or non-successful response leaves totals
                                                // and the button as they were.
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

                        // A method that carries an error message stays listed but disabled, with
                        // the message shown in red 10sp text under it, indented 33dp. This check
                        // comes after line 103, so the first method is checked even if it is then
                        // disabled.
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
     * The placeholder at index 0 gives the spinner an entry before the network replies. Server
     * cities are appended after it. On failure the error is only logged, and the placeholder
     * remains the sole entry.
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
                    cityList.addAll(response.body());
                    arrayAdapter.notifyDataSetChanged();
                    // Fires only after a successful load, once the cities are in the adapter.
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
     * The placeholder has value "-1". The reply is a list of groups, and each group's states are
     * appended in order after the placeholder.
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
                    for (State states : response.body()) {
                        state.addAll(states.getStates());
                        statesAdapter.notifyDataSetChanged();

                    }
                    // Called once, after every group has been appended.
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
     * The list is built inside the callback, so the placeholder appears only after a successful
     * reply that has at least one group. With an empty reply no adapter is set, but onAreaLoaded
     * is still called.
     */
    private void fetchArea() {
        ApiClient.getInstance().customshipmentAreas().enqueue(new Callback<List<Area>>() {
            @Override
            public void onResponse(Call<List<Area>> call, Response<List<Area>> response) {
                List<Area_> area_list = new ArrayList<>();
                area_list.add(0, new Area_("-1", "Choose a area"));
                if (response.isSuccessful()) {
                    for (Area area : response.body()) {
                        area_list.addAll(area.getArea());
                        // A new adapter is set for each group over the same growing list, so the
                        // last one holds the placeholder plus every group's areas.
                        AreaAdapter adapter = new AreaAdapter(area_list);
                        spinner_area.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                    }
                    locationListener.onAreaLoaded(true);
                }
            }

            @Override
            public void onFailure(Call<List<Area>> call, Throwable t) {
                t.printStackTrace();
            }
        });
    }
}
