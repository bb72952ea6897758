/*
 * Shows an address form, fills it from an intent extra that is either a billing, shipping or
 * address-book entry, and saves it through the API. It updates that entry when one was passed, and
 * otherwise adds a new address. initViews starts three requests that load cities, states and areas
 * into spinners, and each response preselects the entry matching the passed address. Spinner
 * listeners keep regionId and areaCode in fields that the save handler reads later. After a
 * successful save it sends a local broadcast with action "anEvent" and extra "key" = "Refresh",
 * then closes.
 */
package com.dramerix.naheedpk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.dramerix.naheedpk.BaseActivity;
import com.dramerix.naheedpk.R;
import com.dramerix.naheedpk.client.ApiClient;
import com.dramerix.naheedpk.helper.Utils;
import com.dramerix.naheedpk.models.MyAccount.DefaultBilling;
import com.dramerix.naheedpk.models.MyAccount.DefaultShipping;
import com.dramerix.naheedpk.models.MyAddress.AddressBook;
import com.dramerix.naheedpk.models.MyAddress.Area;
import com.dramerix.naheedpk.models.MyAddress.Area_;
import com.dramerix.naheedpk.models.Shipping.AddressUpdate;
import com.dramerix.naheedpk.views.MyToast;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EditAddressActivity extends BaseActivity {
    /**
     * Intent extra key; the runtime type of its value (DefaultBilling, AddressBook or
     * DefaultShipping) picks edit mode, and any other value or none means a new address.
     */
    public static String ADDRESS = "address";
    private EditText edit_first_name;
    private EditText edit_last_name;
    private EditText edit_phone_number;
    private EditText edit_street_street_1;
    private EditText edit_street_street_2;
    private Spinner spinner_city;
    private Spinner spinner_state;
    private Spinner spinner_area;
    private Intent intent;
    private Button btn_back, btn_save;
    /**
     * State id sent on save; assigned only by the state spinner listener set up in fetchstates, so
     * it stays null until the state list has loaded and a selection is reported.
     */
    private String regionId;
    private EditText edt_country;
    private CheckBox check_default_shipping, check_default_billing;
    /**
     * Default-address flags, sent only when adding a new address; the checkbox listeners set them,
     * and the save handler overwrites both based on isShipping.
     */
    RequestBody requestIsdefaultbilling, requestIsdefaultshipping;
    /**
     * Area value sent on save; it starts from the passed address and is replaced by an area
     * selection, or by the value of the "other" area when the city is not Karachi.
     */
    private String areaCode;
    /**
     * Form parts below are rebuilt from the current field values on every save click.
     */
    private RequestBody requestFirstName;
    private RequestBody requestLastName;
    private RequestBody requestAddress_1;
    private RequestBody requestAddress_2;
    private RequestBody requestCity;
    private RequestBody requestCustomerId;
    private RequestBody requestArea;
    private RequestBody requestState;
    private RequestBody requestTelephone;

    /**
     * At most one of these three is set, matching the type of the ADDRESS extra.
     */
    private DefaultBilling defaultBilling;
    private DefaultShipping defaultShipping;
    private AddressBook addressBook;
    /**
     * Read only when the extra is none of the three address types; when true, a new address is
     * saved as both default billing and default shipping.
     */
    private boolean isShipping = false;
    /**
     * Id part of the address being updated; set only in the three edit modes.
     */
    private RequestBody requestBody;
    private TextView txt_area;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_address);
        // Creates the views and starts the list requests before intent is read. Retrofit delivers
        // responses on the main thread after onCreate returns, so the callbacks still see intent
        // assigned.
        initViews();
        intent = getIntent();
        if (intent != null) {
            intent = getIntent();
            // Each branch copies name, phone, first street line and country into the form and
            // keeps the area value for later preselection; city and state are selected once their
            // lists arrive, and the second street line is left blank.
            if (intent.getSerializableExtra(ADDRESS) instanceof DefaultBilling) {
                defaultBilling = (DefaultBilling) intent.getSerializableExtra(ADDRESS);
                edit_first_name.setText(defaultBilling.getFirstname());
                edit_last_name.setText(defaultBilling.getLastname());
                edit_phone_number.setText(defaultBilling.getPhone());
                edit_street_street_1.setText(defaultBilling.getStreet());
                edt_country.setText(defaultBilling.getCountry());
                areaCode = defaultBilling.getArea();
            } else if (intent.getSerializableExtra(ADDRESS) instanceof AddressBook) {
                addressBook = (AddressBook) intent.getSerializableExtra(ADDRESS);
                System.out.println(addressBook.toString());
                edit_first_name.setText(addressBook.getFirstname());
                edit_last_name.setText(addressBook.getLastname());
                edit_phone_number.setText(addressBook.getPhone());
                edit_street_street_1.setText(addressBook.getStreet());
                edt_country.setText(addressBook.getCountry());
                areaCode = addressBook.getArea();
            } else if (intent.getSerializableExtra(ADDRESS) instanceof DefaultShipping) {
                defaultShipping = (DefaultShipping) intent.getSerializableExtra(ADDRESS);
                edit_first_name.setText(defaultShipping.getFirstname());
                edit_last_name.setText(defaultShipping.getLastname());
                edit_phone_number.setText(defaultShipping.getPhone());
                edit_street_street_1.setText(defaultShipping.getStreet());
                edt_country.setText(defaultShipping.getCountry());
                areaCode = defaultShipping.getArea();
            } else {
                // No recognised address type, so the screen adds a new address.
                isShipping = intent.getBooleanExtra("isShipping", false);
            }
        }

        spinner_city.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // City names are compared ignoring case, so "KARACHI" also shows the area picker.
                if (spinner_city.getAdapter().getItem(i).toString().equalsIgnoreCase("karachi")) {
                    txt_area.setVisibility(View.VISIBLE);
                    spinner_area.setVisibility(View.VISIBLE);
                } else {
                    // Outside Karachi the area falls back to the "other" entry
                    for (int k = 0; k < spinner_area.getAdapter().getCount(); k++) {
                        // The loop does not stop at a match, so if several areas are labelled
                        // "other" the last one's value is kept.
                        if (((Area_) spinner_area.getAdapter().getItem(k)).getLabel().equalsIgnoreCase("other")) {
                            areaCode = ((Area_) spinner_area.getAdapter().getItem(k)).getValue();
                        }
                    }
                    txt_area.setVisibility(View.GONE);
                    spinner_area.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        spinner_area.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // getItem returns Area_ objects because the adapter built in fetchArea stores them
                // directly.
                areaCode = ((Area_) spinner_area.getAdapter().getItem(position)).getValue();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes this activity and removes its task.
                finishAndRemoveTask();
            }
        });
        try {
            // Any exception here, such as one raised while the city or area lists have not loaded
            // yet, is printed and skipped, leaving areaCode as set from the passed address.
            if (!spinner_city.getSelectedItem().toString().equalsIgnoreCase("Karachi")) {
                for (int k = 0; k < spinner_area.getAdapter().getCount(); k++) {
                    if (((Area_) spinner_area.getAdapter().getItem(k)).getLabel().equalsIgnoreCase("other")) {
                        areaCode = ((Area_) spinner_area.getAdapter().getItem(k)).getValue();
                    }
                }

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Reads the form, builds one text part per field, then checks required fields. First name,
        // last name, first street line, city and phone must be non-empty, and the second street
        // line may be empty. After that it either updates the passed address or adds a new one.
        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String firstname = edit_first_name.getText().toString();
                String lastname = edit_last_name.getText().toString();
                String address_1 = edit_street_street_1.getText().toString();
                String address_2 = edit_street_street_2.getText().toString();
                String city = spinner_city.getSelectedItem().toString();
                String customer_id = Utils.restoreSession(getApplicationContext()).get("customer_id").toString();
                String telephone = edit_phone_number.getText().toString();
                spinner_state.getSelectedItem().toString();
                // Every part uses the media type string "multipart/formdata" and carries one
                // field's text.
                requestFirstName = RequestBody.create(MediaType.parse("multipart/formdata"), firstname);
                requestLastName = RequestBody.create(MediaType.parse("multipart/formdata"), lastname);
                requestAddress_1 = RequestBody.create(MediaType.parse("multipart/formdata"), address_1);
                requestAddress_2 = RequestBody.create(MediaType.parse("multipart/formdata"), address_2);
                requestCity = RequestBody.create(MediaType.parse("multipart/formdata"), city);
                requestCustomerId = RequestBody.create(MediaType.parse("multipart/formdata"), customer_id);
                requestTelephone = RequestBody.create(MediaType.parse("multipart/formdata"), telephone);
                // State and area come from the fields kept by the spinner listeners, not from the
                // spinners themselves.
                requestState = RequestBody.create(MediaType.parse("multipart/formdata"), regionId);
                requestArea = RequestBody.create(MediaType.parse("multipart/formdata"), areaCode);
                // Same type test as in onCreate chooses which id to send. In new-address mode
                // requestBody is left as it was and is not passed to the add call.
                if (intent.getSerializableExtra(ADDRESS) instanceof DefaultBilling) {
                    requestBody = RequestBody.create(MediaType.parse("multipart/formdata"), defaultBilling.getId());
                } else if (intent.getSerializableExtra(ADDRESS) instanceof AddressBook) {
                    requestBody = RequestBody.create(MediaType.parse("multipart/formdata"), addressBook.getId());
                } else if (intent.getSerializableExtra(ADDRESS) instanceof DefaultShipping) {
                    requestBody = RequestBody.create(MediaType.parse("multipart/formdata"), defaultShipping.getId());
                }
                if (!TextUtils.isEmpty(firstname) && !TextUtils.isEmpty(lastname) && !TextUtils.isEmpty(address_1)
                        && !TextUtils.isEmpty(city) && !TextUtils.isEmpty(telephone)) {
                    // Edit mode: the update call takes the id part and no default flags.
                    if (intent.getSerializableExtra(ADDRESS) instanceof DefaultBilling || intent.getSerializableExtra(ADDRESS) instanceof AddressBook ||
                            intent.getSerializableExtra(ADDRESS) instanceof DefaultShipping) {
                        ApiClient.getInstance().updateaddress(requestFirstName, requestLastName, RequestBody.create(MediaType.parse("multipart/formdata"
                                ), regionId), requestAddress_1, requestAddress_2, requestBody, requestTelephone, requestCity, requestArea).enqueue(new Callback<List<AddressUpdate>>() {
                            @Override
                            public void onResponse(Call<List<AddressUpdate>> call, Response<List<AddressUpdate>> response) {
                                // Success means an HTTP success and a non-empty success field in
                                // the first element of the list. A network failure shows a message,
                                // and the screen stays open.
                                if (response.isSuccessful() && !TextUtils.isEmpty(response.body().get(0).getSuccess())) {
                                    // The "anEvent" broadcast with key "Refresh" lets listening
                                    // screens reload before this one finishes; if success is
                                    // empty, nothing happens and the form stays open.
                                    try {
                                        Intent intent = new Intent("anEvent");
                                        intent.putExtra("key", "Refresh");
                                        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
                                        EditAddressActivity.this.finish();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }

                            @Override
                            public void onFailure(Call<List<AddressUpdate>> call, Throwable t) {
                                MyToast.makeText(EditAddressActivity.this, "Could not save the address. Please try again.", Toast.LENGTH_SHORT, MyToast.Type.ERROR).show();
                            }
                        });

                    } else {
                        // These assignments replace any flag values the checkbox listeners stored
                        // earlier, so the flags sent depend only on isShipping. For example,
                        // isShipping = true sends "1" and "1" and locks both boxes checked.
                        // setChecked also fires the listeners, which store the same values.
                        if (isShipping) {
                            requestIsdefaultbilling = RequestBody.create(MediaType.parse("multipart/formdata"), "1");
                            requestIsdefaultshipping = RequestBody.create(MediaType.parse("multipart/formdata"), "1");
                            check_default_billing.setChecked(true);
                            check_default_billing.setEnabled(false);
                            check_default_shipping.setChecked(true);
                            check_default_shipping.setEnabled(false);
                        } else {
                            requestIsdefaultbilling = RequestBody.create(MediaType.parse("multipart/formdata"), "0");
                            requestIsdefaultshipping = RequestBody.create(MediaType.parse("multipart/formdata"), "0");
                            check_default_billing.setChecked(false);
                            check_default_billing.setEnabled(true);
                            check_default_shipping.setChecked(false);
                            check_default_shipping.setEnabled(true);
                        }

                        // Add call: same fields as the update minus the id, plus the two default
                        // flags.
                        ApiClient.getInstance().addnewaddress(requestFirstName, requestLastName, RequestBody.create(MediaType.parse("multipart/formdata"), regionId),
                                requestAddress_1, requestAddress_2, requestTelephone, requestCity,
                                requestArea, requestIsdefaultbilling, requestIsdefaultshipping).enqueue(new Callback<JsonElement>() {
                            @Override
                            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                                if (response.isSuccessful()) {
                                    // The response is read as a JSON array whose first object
                                    // holds string fields "error", "success" and "address_id".
                                    JsonArray jsonArray = response.body().getAsJsonArray();
                                    JsonObject jsonObject = jsonArray.get(0).getAsJsonObject();
                                    String error = jsonObject.get("error").getAsString();
                                    jsonObject.get("success").getAsString();
                                    jsonObject.get("address_id").getAsString();
                                    // Only an empty error counts as success; a non-empty error
                                    // leaves the screen open with no message.
                                    if (TextUtils.isEmpty(error)) {
                                        Intent intent = new Intent("anEvent");
                                        intent.putExtra("key", "Refresh");
                                        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
                                        EditAddressActivity.this.finish();
                                    }
                                }
                            }

                            @Override
                            public void onFailure(Call<JsonElement> call, Throwable t) {
                                MyToast.makeText(EditAddressActivity.this, "Could not save the address. Please try again.", Toast.LENGTH_SHORT, MyToast.Type.ERROR).show();
                            }
                        });
                    }
                } else {
                    MyToast.makeText(EditAddressActivity.this, "Empty Fields not allowed...",
                            Toast.LENGTH_SHORT, MyToast.Type.WARNING).show();
                }
            }
        });

        // Stores "1" when checked and "0" when unchecked; the value is used only when a new
        // address is added.
        check_default_billing.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    requestIsdefaultbilling = RequestBody.create(MediaType.parse("multipart/formdata"), "1");
                } else {
                    requestIsdefaultbilling = RequestBody.create(MediaType.parse("multipart/formdata"), "0");

                }
            }
        });

        // Same mapping for the shipping flag.
        check_default_shipping.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    requestIsdefaultshipping = RequestBody.create(MediaType.parse("multipart/formdata"), "1");
                } else {
                    requestIsdefaultshipping = RequestBody.create(MediaType.parse("multipart/formdata"), "0");
                }
            }
        });
    }

    /**
     * Binds every view before any listener in onCreate uses them, then starts the three list
     * requests; their responses may arrive in any order.
     */
    private void initViews() {
        edit_first_name = findViewById(R.id.edit_first_name);
        edit_last_name = findViewById(R.id.edit_last_name);
        edit_phone_number = findViewById(R.id.edit_phone_number);
        edit_street_street_1 = findViewById(R.id.edit_street_street_1);
        edit_street_street_2 = findViewById(R.id.edit_street_street_2);
        spinner_city = findViewById(R.id.spinner_city);
        spinner_state = findViewById(R.id.spinner_state);
        spinner_area = findViewById(R.id.spinner_area);
        btn_back = findViewById(R.id.btn_back);
        btn_save = findViewById(R.id.btn_save);
        edt_country = findViewById(R.id.edt_country);
        txt_area = findViewById(R.id.txt_area);
        check_default_shipping = findViewById(R.id.check_default_shipping);
        check_default_billing = findViewById(R.id.check_default_billing);
        fetchCity();
        fetchstates();
        fetchArea();

    }

    /**
     * Fills the city spinner with the returned names, then selects the one equal to the passed
     * address's city, ignoring case.
     */
    private void fetchCity() {
        ApiClient.getInstance().customshipmentcities().enqueue(new Callback<List<String>>() {
            @Override
            public void onResponse(Call<List<String>> call, Response<List<String>> response) {
                if (response.isSuccessful()) {
                    ArrayAdapter<String> adapter = new ArrayAdapter(EditAddressActivity.this,
                            android.R.layout.simple_list_item_1, response.body());
                    spinner_city.setAdapter(adapter);
                    // Loops do not break, so with duplicate names the last match stays selected.
                    if (intent.getSerializableExtra(ADDRESS) instanceof DefaultBilling) {
                        for (int i = 0; i < response.body().size(); i++) {
                            if (spinner_city.getAdapter().getItem(i).toString().equalsIgnoreCase(defaultBilling.getCity())) {
                                spinner_city.setSelection(i);
                            }
                        }
                    } else if (intent.getSerializableExtra(ADDRESS) instanceof AddressBook) {
                        for (int i = 0; i < response.body().size(); i++) {
                            if (spinner_city.getAdapter().getItem(i).toString().equalsIgnoreCase(addressBook.getCity())) {
                                spinner_city.setSelection(i);
                            }
                        }

                    } else {
                        // Reached for a DefaultShipping extra or for a new address. In new-address
                        // mode the inner type test fails, so no city is selected and the spinner
                        // shows its first entry.
                        for (int i = 0; i < response.body().size(); i++) {
                            if (intent.getSerializableExtra(ADDRESS) instanceof DefaultBilling || intent.getSerializableExtra(ADDRESS) instanceof AddressBook || intent.getSerializableExtra(ADDRESS) instanceof DefaultShipping) {
                                if (spinner_city.getAdapter().getItem(i).toString().equalsIgnoreCase(defaultShipping.getCity())) {
                                    spinner_city.setSelection(i);
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<List<String>> call, Throwable t) {
                // On failure the trace is printed and the city spinner stays without entries.
                t.printStackTrace();
            }
        });
    }

    /**
     * Expects a JSON array whose first object has an empty "error" and a "states" array of objects
     * with "label" and "value". Only labels are shown, and spinner position i matches states index
     * i, which lets the listener turn a position into a state value.
     */
    private void fetchstates() {
        ApiClient.getInstance().customshipmentstates().enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {

                if (response.isSuccessful()) {
                    JsonArray jsonArray = response.body().getAsJsonArray();
                    JsonObject jsonObject = jsonArray.get(0).getAsJsonObject();
                    String error = jsonObject.get("error").getAsString();
                    if (TextUtils.isEmpty(error)) {
                        JsonArray states = jsonObject.get("states").getAsJsonArray();
                        List<String> states_label = new ArrayList<>();

                        for (int i = 0; i < states.size(); i++) {
                            states_label.add(states.get(i).getAsJsonObject().get("label").getAsString());
                        }
                        ArrayAdapter<String> adapter = new ArrayAdapter(EditAddressActivity.this,
                                android.R.layout.simple_list_item_1, states_label);
                        spinner_state.setAdapter(adapter);
                        if (intent.getSerializableExtra(ADDRESS) instanceof DefaultBilling) {
                            for (int i = 0; i < states.size(); i++) {
                                // Billing matches by numeric region id, so "07" and "7" are equal.
                                // The check is skipped when the id is null, and a non-numeric id
                                // would make parseInt throw.
                                if (defaultBilling.getRegionId() != null) {
                                    if (Integer.parseInt(defaultBilling.getRegionId()) == Integer.parseInt(states.get(i).getAsJsonObject().get("value").getAsString())) {
                                        spinner_state.setSelection(i);
                                    }
                                }
                            }
                        } else if (intent.getSerializableExtra(ADDRESS) instanceof AddressBook) {
                            for (int i = 0; i < states_label.size(); i++) {
                                // Address-book entries are matched by region label text, ignoring
                                // case, rather than by id.
                                if (addressBook.getRegion().toString().equalsIgnoreCase(states_label.get(i))) {
                                    spinner_state.setSelection(i);
                                }
                            }
                        } else if (intent.getSerializableExtra(ADDRESS) instanceof DefaultShipping) {
                            // Shipping matches by numeric region id like billing, but without a
                            // null check.
                            for (int i = 0; i < states_label.size(); i++) {
                                if (Integer.parseInt(defaultShipping.getRegionId()) == Integer.parseInt(states.get(i).getAsJsonObject().get("value").getAsString())) {
                                    spinner_state.setSelection(i);
                                }
                            }
                        }

                        spinner_state.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                                // Maps the chosen position to its state value; for example,
                                // position 2 yields states[2]'s "value".
                                regionId = states.get(i).getAsJsonObject().get("value").getAsString();
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> adapterView) {

                            }
                        });
                    }
                }
            }

            // On failure nothing is shown and regionId stays null.
            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {

            }
        });
    }

    /**
     * Shows the area list of the first Area in the response. A custom adapter returns Area_
     * objects from getItem, so the listeners can cast items and read getValue, while the rows show
     * getLabel.
     */
    private void fetchArea() {
        ApiClient.getInstance().customshipmentAreas().enqueue(new Callback<List<Area>>() {
            @Override
            public void onResponse(Call<List<Area>> call, Response<List<Area>> response) {
                if (response.isSuccessful()) {
                    final List<Area> jsonArray = response.body();
                    final List<Area_> areas = jsonArray.get(0).getArea();
                    BaseAdapter areaAdapter = new BaseAdapter() {
                        // Created once per adapter and reused for every row it inflates.
                        LayoutInflater inflater = LayoutInflater.from(EditAddressActivity.this);

                        @Override
                        public int getCount() {
                            return areas.size();
                        }

                        @Override
                        public Object getItem(int i) {
                            return areas.get(i);
                        }

                        @Override
                        public long getItemId(int i) {
                            // The position doubles as the row id, since Area_ exposes no numeric
                            // id here.
                            return i;
                        }

                        @Override
                        public View getView(int i, View view, ViewGroup viewGroup) {
                            // Reuses a recycled row when given one and inflates a new one only
                            // when none is supplied.
                            if (view == null) {
                                view = inflater.inflate(android.R.layout.simple_list_item_1, viewGroup, false);
                            }
                            TextView txt_area = view.findViewById(android.R.id.text1);
                            txt_area.setText(areas.get(i).getLabel());
                            return view;
                        }
                    };
                    spinner_area.setAdapter(areaAdapter);

                    // Selects the area whose value equals areaCode, ignoring case. If the city
                    // listener already replaced areaCode with the "other" value, that entry is the
                    // one selected.
                    for (int i = 0; i < areas.size(); i++) {
                        if (areas.get(i).getValue().equalsIgnoreCase(areaCode)) {
                            spinner_area.setSelection(i);
                        }
                    }

                }
            }

            // On failure nothing is shown, the area spinner stays empty, and areaCode keeps
            // whatever value it had.
            @Override
            public void onFailure(Call<List<Area>> call, Throwable t) {

            }
        });
    }
}
