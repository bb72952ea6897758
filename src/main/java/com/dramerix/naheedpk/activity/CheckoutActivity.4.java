package com.dramerix.naheedpk.activity;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.dramerix.naheedpk.BaseActivity;
import com.dramerix.naheedpk.R;
import com.dramerix.naheedpk.adapter.AddressAdapter;
import com.dramerix.naheedpk.client.ApiClient;
import com.dramerix.naheedpk.models.Checkout.AdditionalAddress;
import com.dramerix.naheedpk.models.Checkout.State__1;
import com.dramerix.naheedpk.models.MyAddress.Area_;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Checkout screen that loads the address book and shows either a form for a first address or the
 * list of saved addresses to pick from.
 */
public class CheckoutActivity extends BaseActivity implements View.OnClickListener, TextWatcher {

    EditText edt_first_name, edt_last_name, edt_address_1, edt_address_2, edt_phone_number;
    Button btn_next;
    TextView txt_error_first_name, txt_error_last_name, txt_error_province, txt_error_city, txt_error_area, txt_error_phone_number, txt_error_address;
    ProgressBar progressBar;
    LinearLayout linear_main, linear_area;
    LinearLayout linear_recyclerview;
    Spinner spinner_area, spinner_city, spinner_state;
    RecyclerView recyclerView;
    RecyclerView.Adapter adapter;
    AddressAdapter.ClickListener listener;
    CardView card_container;
    String city;

    /**
     * Loads the address book and fills the screen. id is the address id to pass to the adapter as
     * a list position. A negative id is passed through as it is.
     */
    public void fetchAddress(final int id) {
        progressBar.setVisibility(View.VISIBLE);
        ApiClient.getInstance().addressBook().enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                // Expects the body to be a non-empty JSON array whose first element is an object
                // holding a "default_shipping" object with a string "message". Unsuccessful
                // responses change nothing on screen.
                if (response.isSuccessful()) {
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
                    // The add-address form is shown only when the additional-address array is
                    // present but empty and the default shipping message is non-empty. Every other
                    // case, including a missing array, shows the saved-address list.
                    if (additionalAddressArray != null && additionalAddressArray.size() < 1 && !TextUtils.isEmpty(message))
                    {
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
                        if (spinner_area==null)
                        spinner_area = view.findViewById(R.id.spinner_area);
                        spinner_state = view.findViewById(R.id.spinner_state);
                        fetchCity();
                        fetchstates();
                        edt_address_1.addTextChangedListener(textWatcher);
                        edt_address_2.addTextChangedListener(textWatcher);
                        fetchShippingMethod("", "", "", "", null);
                        // The inflated form is attached only after all its fields and spinners are
                        // bound above.
                        card_container.addView(view);

                        edt_first_name.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                            }

                            @Override
                            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                                // Enables btn_next only when a city other than "choose a city" is
                                // picked, the state's value is not "-1", first name, last name and
                                // address line 1 are non-empty, and the phone number is exactly 11
                                // characters after trimming and starts with "03", for example
                                // "03001234567". Both spinners must have a selected item, and city
                                // must be non-null, or this throws. The same rule is repeated in
                                // the other three watchers, so change all four together.
                                if (!spinner_city.getSelectedItem().toString().equalsIgnoreCase("choose a city") &&
                                        !((State__1) spinner_state.getSelectedItem()).getValue().equalsIgnoreCase("-1") &&

                                        !TextUtils.isEmpty(edt_first_name.getText().toString()) &&
                                        !TextUtils.isEmpty(edt_last_name.getText().toString()) &&
                                        !TextUtils.isEmpty(edt_address_1.getText().toString()) &&
                                        !((State__1) spinner_state.getSelectedItem()).getValue().equalsIgnoreCase("-1") &&

                                        edt_phone_number.getText().toString().trim().length() == 11 &&
                                        edt_phone_number.getText().toString().startsWith("03")) {
                                    // For the city "karachi", in any letter case, an area must
                                    // also be chosen. An area whose value is "-1" leaves the
                                    // button as it is.
                                    if (city.equalsIgnoreCase("karachi")) {
                                        if (!((Area_) spinner_area.getSelectedItem()).getValue().equalsIgnoreCase("-1"))
                                            btn_next.setEnabled(true);
                                        // Returns so the Karachi case never reaches the
                                        // unconditional enable below.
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

                                // Typing the first character into an empty box, or deleting down
                                // to one character, replaces the text with "03". Calling setText
                                // fires this watcher again with length 2, which then runs the else
                                // branch.
                                if (edt_phone_number.length() == 1) {
                                    edt_phone_number.setText("03");
                                    // Puts the cursor after the "03" prefix so the next typed
                                    // digit is appended rather than inserted in front of it.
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
                        card_container.setVisibility(View.GONE);
                        linear_recyclerview.setVisibility(View.VISIBLE);
                        List<AdditionalAddress> addressList = new ArrayList<>();

                        // The default shipping address is always added first, so it sits at index
                        // 0 and the additional addresses follow in server order.
                        addressList.add(new Gson().fromJson(default_shipping, AdditionalAddress.class));

                       Type userListType = new TypeToken<ArrayList<AdditionalAddress>>() {}.getType();
                        // Convert JSON to java object list
                        List<AdditionalAddress> additionalAddresses = new Gson().fromJson(additionalAddressArray, userListType);
                        addressList.addAll(additionalAddresses);

                        // Detaches the old adapter before a new one is chosen for the rebuilt
                        // list.
                        recyclerView.setAdapter(null);
                        if (linear_recyclerview.getVisibility()==View.VISIBLE){
                            // A non-negative id selects the entry with that id and passes its list
                            // index to the adapter. For example, id 42 on the third entry gives
                            // position 2. Every id must parse as an int or parseInt throws. If no
                            // entry matches, no adapter is set and the list stays empty.
                            if (id>-1){
                                for (int i=0;i<addressList.size();i++){
                                    if (Integer.parseInt(addressList.get(i).getId())==id){
                                        adapter = new AddressAdapter(addressList, listener,i);
                                        recyclerView.setAdapter(adapter);
                                    }
                                }
                            }else {
                                // A negative id is passed to the adapter as the position
                                // unchanged.
                                adapter = new AddressAdapter(addressList, listener,id);
                                recyclerView.setAdapter(adapter);
                            }
                        }
                    }
                    // Runs after either branch so the main layout appears once the response has
                    // been handled.
                    progressBar.setVisibility(View.GONE);
                    linear_main.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                // Only prints the stack trace. The progress bar and main layout are left as they
                // were.
                t.printStackTrace();
            }
        });
    }

}
