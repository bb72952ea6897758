/*
 * Runs the shipping step of a checkout screen. It loads the account's saved addresses and, when a
 * default billing address exists, lists them with ship and edit controls; otherwise it shows an
 * entry form whose state, area and city spinners are filled by a chain of requests. The chosen or
 * typed address is gathered in addressesBean, sent for a shipping estimate, and handed to the host
 * activity through NewAddress.shippingAddress. The estimate's methods become radio buttons, and
 * the checked one writes its method and carrier codes into addressesBean. The host must implement
 * NewAddress and ScreenStatus, and other code can reload or extend the list through the
 * ButtonInterface methods.
 */
package com.dramerix.naheedpk.fragment;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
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
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.dramerix.naheedpk.R;
import com.dramerix.naheedpk.client.ApiClient;
import com.dramerix.naheedpk.helper.Utils;
import com.dramerix.naheedpk.interfaces.ButtonInterface;
import com.dramerix.naheedpk.models.MyAddress.Area;
import com.dramerix.naheedpk.models.MyAddress.Area_;
import com.dramerix.naheedpk.models.Shipping.Addresses;
import com.dramerix.naheedpk.models.Shipping.ShippmentMethod;
import com.dramerix.naheedpk.views.MyToast;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The two ButtonInterface methods below act on addressesList and list_address, which initViews
 * creates, so they can only run after onCreateView.
 */
public class ShippingFragment extends Fragment implements ButtonInterface {
    private View rootView;
    private EditText edt_email, edt_first_name, edt_last_name, edt_address_1, edt_address_2, edt_phone_number;
    private Spinner spinner_city, spinner_state, spinner_area;
    private Button btn_next, btn_new_address;
    private LinearLayout linear_shipping_details, linear_new_address, linear_area;
    /**
     * Saved addresses in display order: default billing first, then the additional ones.
     * loadList's adapter reads this same instance, so the list is cleared and refilled in place
     * rather than replaced.
     */
    private List<Addresses> addressesList;
    /**
     * The address being shipped to. It starts as an empty form address and is replaced by a copy
     * of a saved one when row 0 is inflated or a ship button is tapped. Every estimate response
     * writes the checked method's codes into whatever object this field holds at that moment.
     */
    private Addresses addressesBean;
    /**
     * Holds only the most recently built radio button; each button's listener works from its own
     * captured method instead.
     */
    private RadioButton radioButton;
    private RadioGroup radio_group_shipping;
    private ProgressBar progressBar;
    /**
     * The host activity, set in onAttach; every editor and chosen-address callback goes through
     * it.
     */
    private NewAddress address;
    /**
     * selectedString is the carrier title of the last chosen method and carries over from one
     * estimate to the next. regionId is overwritten by the state spinner and by every address
     * fetchAddress parses, so after a load it holds the last address's region.
     */
    private String areaCode, selectedString, regionId;
    private ListView list_address;

    @Override
    public void butonStatus(boolean isHide) {
        // Only true does anything; false leaves the list and the button as they are.
        if (isHide) {
            // Emptied first because fetchAddress appends to this list; without it, each reload
            // would repeat every address.
            addressesList.clear();
            // The list shown, if any, is told its rows are gone.
            if (list_address.getAdapter() != null) {
                ((BaseAdapter) list_address.getAdapter()).notifyDataSetChanged();
            }
            // fetchAddress is asynchronous. Passing true makes its response add a fresh "+ New
            // Address" button to linear_new_address. With no saved addresses there was none yet.
            fetchAddress(true);
            // This runs before fetchAddress's response, so it hides the button made by an earlier
            // load. The response then adds a new button and points btn_new_address at it.
            if (btn_new_address != null) {
                btn_new_address.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void address(Addresses address) {
        // Appends to the list that loadList's adapter reads; the list shown, if any, gets the
        // new row and the height for it.
        addressesList.add(address);
        // Before the first successful load there is no adapter, so the address is only stored; the
        // next loadList shows it.
        if (list_address.getAdapter() != null) {
            ((BaseAdapter) list_address.getAdapter()).notifyDataSetChanged();
            Utils.justifyListViewHeightBasedOnChildren(list_address);
        }
    }

    /**
     * Implemented by the host activity. The new-address button calls window(true), edit(null),
     * updateStatus(false); a row's edit icon calls window(true), updateStatus(true),
     * edit(address); tapping an error row calls edit(address) then window(true). shippingAddress
     * receives addressesBean whenever the chosen address or its region changes.
     */
    public interface NewAddress {
        void window(boolean status);

        void edit(Addresses address);

        void shippingAddress(Addresses shippingAddress);

        void updateStatus(boolean isUpdate);
    }

    /**
     * Also implemented by the host. status(true) is sent when the next button is tapped, and the
     * form and chosen method are not checked here.
     */
    public interface ScreenStatus {
        void status(boolean status);
    }

    /**
     * Set in onAttach together with address.
     */
    private ScreenStatus screenStatus;

    /**
     * Both casts share one try, so an activity that implements only one interface fails the
     * attach. The rethrown exception names the activity.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            screenStatus = (ScreenStatus) activity;
            address = (NewAddress) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement onSomeEventListener");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_shipping, container, false);
        // Must run before any fetch, since every callback reads the views and addressesList that
        // it sets.
        initViews();

        // The states come first, then the areas, then the cities: the city spinner's listener,
        // which runs as soon as the cities load, reads the state and area spinners.
        fetchstates();

        // Enqueued alongside the state chain. Its response decides whether the saved-address list
        // or the entry form is shown, and it can arrive before or after the spinners fill.
        fetchAddress(true);

        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only signals the host; this fragment neither validates the form nor checks that
                // a shipping method was returned.
                screenStatus.status(true);
            }
        });

        // Shows the form's current visibility constant as text, such as 0 for VISIBLE or 8 for
        // GONE. No fetch has answered yet, so this is the layout's initial value.
        MyToast.makeText(getContext(), linear_shipping_details.getVisibility() + "", Toast.LENGTH_SHORT, MyToast.Type.INFO).show();

        // Assigned after the fetches are enqueued. Retrofit delivers their callbacks on the main
        // thread after onCreateView returns, so they all see this instance. loadList and the ship
        // button later replace it with a copy of an entry from addressesList, and from then on the
        // watchers below write into that copy.
        addressesBean = new Addresses();

        // Spinner also reports the initial selection once the adapter is set, so this runs, and
        // requests an estimate, as soon as the city list loads. It reads the state and area
        // adapters, which fetchstates and fetchArea set before fetchCity is called.
        spinner_city.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // Rebuilds the form address from the street fields and the chosen city, marks it as a
            // form address with id "0", and asks for an estimate. The estimate sends only city,
            // streets and country, so the state change made below does not need to come before it.
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                addressesBean.setStreet1(edt_address_1.getText().toString());
                addressesBean.setStreet2(edt_address_2.getText().toString());
                addressesBean.setCity(spinner_city.getSelectedItem().toString());
                // addressesBean may be the copy of a saved address here. Its id becomes "0" too,
                // and the estimate goes through the form-address branch.
                addressesBean.setAddressId("0");
                addressesBean.setCountry("PK");

                fetchShippmentMethod(addressesBean);

                // For a known city the matching state is selected by label; a label missing from
                // the list leaves the state unchanged. setSelection fires the state spinner's
                // listener only when the position actually changes, and that listener then writes
                // the region into addressesBean. Only Karachi shows the area row, and its areaCode
                // comes from the area spinner's listener.
                if (spinner_city.getAdapter().getItem(position).toString().equalsIgnoreCase("karachi")) {
                    linear_area.setVisibility(View.VISIBLE);
                    for (int i = 0; i < spinner_state.getAdapter().getCount(); i++) {
                        if (spinner_state.getAdapter().getItem(i).toString().equalsIgnoreCase("sindh")) {
                            spinner_state.setSelection(i, true);
                        }
                    }
                } else if (spinner_city.getAdapter().getItem(position).toString().equalsIgnoreCase("lahore")) {
                    for (int i = 0; i < spinner_state.getAdapter().getCount(); i++) {
                        if (spinner_state.getAdapter().getItem(i).toString().equalsIgnoreCase("punjab")) {
                            spinner_state.setSelection(i, true);
                        }
                    }
                    // Every other city hides the area row and takes the value of the area labelled
                    // "other". The loops don't stop at a match, so if two labels match, the last
                    // one wins; if none does, areaCode keeps its previous value.
                    for (int i = 0; i < spinner_area.getAdapter().getCount(); i++) {
                        if (((Area_) spinner_area.getAdapter().getItem(i)).getLabel().equalsIgnoreCase("other")) {
                            areaCode = ((Area_) spinner_area.getAdapter().getItem(i)).getValue();
                        }
                    }
                    linear_area.setVisibility(View.GONE);
                } else if (spinner_city.getAdapter().getItem(position).toString().equalsIgnoreCase("islamabad")) {
                    for (int i = 0; i < spinner_state.getAdapter().getCount(); i++) {
                        if (spinner_state.getAdapter().getItem(i).toString().equalsIgnoreCase("islamabad")) {
                            spinner_state.setSelection(i, true);
                        }
                    }
                    for (int i = 0; i < spinner_area.getAdapter().getCount(); i++) {
                        if (((Area_) spinner_area.getAdapter().getItem(i)).getLabel().equalsIgnoreCase("other")) {
                            areaCode = ((Area_) spinner_area.getAdapter().getItem(i)).getValue();
                        }
                    }
                    linear_area.setVisibility(View.GONE);
                } else if (spinner_city.getAdapter().getItem(position).toString().equalsIgnoreCase("peshawar")) {
                    for (int i = 0; i < spinner_state.getAdapter().getCount(); i++) {
                        if (spinner_state.getAdapter().getItem(i).toString().equalsIgnoreCase("khyber pakhtunkhwa")) {
                            spinner_state.setSelection(i, true);
                        }
                    }
                    for (int i = 0; i < spinner_area.getAdapter().getCount(); i++) {
                        if (((Area_) spinner_area.getAdapter().getItem(i)).getLabel().equalsIgnoreCase("other")) {
                            areaCode = ((Area_) spinner_area.getAdapter().getItem(i)).getValue();
                        }
                    }
                    linear_area.setVisibility(View.GONE);
                } else if (spinner_city.getAdapter().getItem(position).toString().equalsIgnoreCase("quetta")) {
                    for (int i = 0; i < spinner_state.getAdapter().getCount(); i++) {
                        if (spinner_state.getAdapter().getItem(i).toString().equalsIgnoreCase("balochistan")) {
                            spinner_state.setSelection(i, true);
                        }
                    }
                    for (int i = 0; i < spinner_area.getAdapter().getCount(); i++) {
                        if (((Area_) spinner_area.getAdapter().getItem(i)).getLabel().equalsIgnoreCase("other")) {
                            areaCode = ((Area_) spinner_area.getAdapter().getItem(i)).getValue();
                        }
                    }
                    linear_area.setVisibility(View.GONE);
                } else if (spinner_city.getAdapter().getItem(position).toString().equalsIgnoreCase("rawalpindi")) {
                    for (int i = 0; i < spinner_state.getAdapter().getCount(); i++) {
                        if (spinner_state.getAdapter().getItem(i).toString().equalsIgnoreCase("punjab")) {
                            spinner_state.setSelection(i, true);
                        }
                    }
                    for (int i = 0; i < spinner_area.getAdapter().getCount(); i++) {
                        if (((Area_) spinner_area.getAdapter().getItem(i)).getLabel().equalsIgnoreCase("other")) {
                            areaCode = ((Area_) spinner_area.getAdapter().getItem(i)).getValue();
                        }
                    }
                    linear_area.setVisibility(View.GONE);
                } else if (spinner_city.getAdapter().getItem(position).toString().equalsIgnoreCase("multan")) {
                    for (int i = 0; i < spinner_state.getAdapter().getCount(); i++) {
                        if (spinner_state.getAdapter().getItem(i).toString().equalsIgnoreCase("punjab")) {
                            spinner_state.setSelection(i, true);
                        }
                    }
                    for (int i = 0; i < spinner_area.getAdapter().getCount(); i++) {
                        if (((Area_) spinner_area.getAdapter().getItem(i)).getLabel().equalsIgnoreCase("other")) {
                            areaCode = ((Area_) spinner_area.getAdapter().getItem(i)).getValue();
                        }
                    }
                    linear_area.setVisibility(View.GONE);
                } else {
                    for (int i = 0; i < spinner_area.getAdapter().getCount(); i++) {
                        if (((Area_) spinner_area.getAdapter().getItem(i)).getLabel().equalsIgnoreCase("other")) {
                            areaCode = ((Area_) spinner_area.getAdapter().getItem(i)).getValue();
                        }
                    }
                    linear_area.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Fires for the initial selection when fetchArea sets the adapter, and for each later
        // choice. The estimate is requested before areaCode is updated, and the request does not
        // carry the area.
        spinner_area.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                addressesBean.setStreet1(edt_address_1.getText().toString());
                addressesBean.setStreet2(edt_address_2.getText().toString());
                addressesBean.setCity(spinner_city.getSelectedItem().toString());
                addressesBean.setAddressId("0");
                addressesBean.setCountry("PK");

                fetchShippmentMethod(addressesBean);

                // Area_ is the item type of fetchArea's adapter, so this cast holds for any
                // position.
                areaCode = ((Area_) spinner_area.getAdapter().getItem(position)).getValue();

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Created on the thread running onCreateView, the main thread, and shared by both street
        // watchers. Each watcher clears all pending callbacks on this handler, so typing in either
        // street field restarts one common timer.
        Handler mHandler = new Handler();

        edt_address_1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Say street 1 is typed at 0 s and street 2 at 1 s. The second edit cancels the
                // first callback and only street 2's runs, at 2.5 s, giving one estimate for both
                // edits.
                mHandler.removeCallbacksAndMessages(null);
                mHandler.postDelayed(userStoppedTyping, 1500);
            }

            // Does the same as the first half of the city listener: rebuild the form address and
            // request an estimate.
            Runnable userStoppedTyping = new Runnable() {
                public void run() {
                    addressesBean.setStreet1(edt_address_1.getText().toString());
                    addressesBean.setStreet2(edt_address_2.getText().toString());
                    addressesBean.setCity(spinner_city.getSelectedItem().toString());
                    addressesBean.setAddressId("0");
                    addressesBean.setCountry("PK");

                    fetchShippmentMethod(addressesBean);
                }
            };
        });

        // Names and phone are copied on every keystroke without an estimate, since the estimate
        // does not send them. They go into whatever addressesBean holds at that moment, so text
        // typed before loadList or a ship tap replaced it is not carried to the new object.
        edt_first_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                addressesBean.setFirstName(edt_first_name.getText().toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        edt_last_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                addressesBean.setLastName(edt_last_name.getText().toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        edt_phone_number.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                addressesBean.setTelephone(edt_phone_number.getText().toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Same debounce as street 1, on the shared handler.
        edt_address_2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                mHandler.removeCallbacksAndMessages(null);
                mHandler.postDelayed(userStoppedTyping, 1500);
            }

            Runnable userStoppedTyping = new Runnable() {
                public void run() {
                    addressesBean.setStreet1(edt_address_1.getText().toString());
                    addressesBean.setStreet2(edt_address_2.getText().toString());
                    addressesBean.setCity(spinner_city.getSelectedItem().toString());
                    addressesBean.setAddressId("0");
                    addressesBean.setCountry("PK");

                    fetchShippmentMethod(addressesBean);
                }
            };
        });


        return rootView;
    }

    /**
     * Finds the views and creates addressesList; later code uses these fields without null checks.
     */
    private void initViews() {
        edt_email = rootView.findViewById(R.id.edt_email);
        edt_first_name = rootView.findViewById(R.id.edt_first_name);
        edt_last_name = rootView.findViewById(R.id.edt_last_name);
        edt_address_1 = rootView.findViewById(R.id.edt_address_1);
        edt_address_2 = rootView.findViewById(R.id.edt_address_2);
        edt_phone_number = rootView.findViewById(R.id.edt_phone_number);
        spinner_city = rootView.findViewById(R.id.spinner_city);
        spinner_state = rootView.findViewById(R.id.spinner_state);
        spinner_area = rootView.findViewById(R.id.spinner_area);
        btn_next = rootView.findViewById(R.id.btn_next);
        linear_shipping_details = rootView.findViewById(R.id.linear_shipping_details);
        linear_new_address = rootView.findViewById(R.id.linear_new_address);
        linear_area = rootView.findViewById(R.id.linear_area);
        progressBar = rootView.findViewById(R.id.progressBar);
        list_address = rootView.findViewById(R.id.list_address);
        radio_group_shipping = rootView.findViewById(R.id.radio_group_shipping);
        // A new, empty list on each view creation; addresses held for an earlier view are dropped.
        addressesList = new ArrayList<>();

    }

    /**
     * Expects a JSON array whose first object holds an "error" string and a "states" array of
     * objects with "label" and "value". Only an empty error continues. Otherwise, or on failure,
     * nothing is shown and the area and city requests are never made, because they start from
     * here.
     */
    private void fetchstates() {
        ApiClient.getInstance().customshipmentstates().enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                if (response.isSuccessful()) {
                    JsonArray jsonArray = response.body().getAsJsonArray();

                    JsonObject jsonObject = jsonArray.get(0).getAsJsonObject();

                    if (TextUtils.isEmpty(jsonObject.get("error").getAsString())) {

                        JsonArray states = jsonObject.get("states").getAsJsonArray();


                        List<String> state = new ArrayList<>();

                        for (int i = 0; i < states.size(); i++) {
                            state.add(states.get(i).getAsJsonObject().get("label").getAsString());
                        }

                        ArrayAdapter<String> stringArrayAdapter = new ArrayAdapter<String>(rootView.getContext(), android.R.layout.simple_list_item_1, state);
                        spinner_state.setAdapter(stringArrayAdapter);
                        // Starts the next link of the chain. The state adapter is already set, and
                        // the city listener relies on that.
                        fetchArea();

                        // setAdapter on a non-empty list selects position 0, so this reads the
                        // first state's label and value. The JSON array and the spinner share
                        // indexes because the list was built in the same order.
                        addressesBean.setRegion(states.get(spinner_state.getSelectedItemPosition()).getAsJsonObject().get("label").getAsString());
                        addressesBean.setRegionId(states.get(spinner_state.getSelectedItemPosition()).getAsJsonObject().get("value").getAsString());

                        address.shippingAddress(addressesBean);

                        // Runs for the initial selection, for user choices and for selections made
                        // by the city listener. Each run updates regionId and the region on
                        // addressesBean, then hands addressesBean to the host again.
                        spinner_state.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                // The tapped position and getSelectedItemPosition agree here, so
                                // regionId and the bean's region id get the same value.
                                regionId = states.get(position).getAsJsonObject().get("value").getAsString();

                                addressesBean.setRegion(states.get(spinner_state.getSelectedItemPosition()).getAsJsonObject().get("label").getAsString());
                                addressesBean.setRegionId(states.get(spinner_state.getSelectedItemPosition()).getAsJsonObject().get("value").getAsString());

                                address.shippingAddress(addressesBean);
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> parent) {

                            }
                        });

                    }
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {

            }
        });
    }

    /**
     * Expects a plain list of city names. Setting the adapter makes the spinner report its first
     * city, which runs the city listener and the first form estimate. On failure the spinner stays
     * empty and no estimate is made from the form.
     */
    private void fetchCity() {
        ApiClient.getInstance().customshipmentcities().enqueue(new Callback<List<String>>() {
            @Override
            public void onResponse(Call<List<String>> call, Response<List<String>> response) {
                if (response.isSuccessful()) {
                    List<String> city = response.body();

                    ArrayAdapter<String> stringArrayAdapter = new ArrayAdapter<String>(rootView.getContext(), android.R.layout.simple_list_item_1, city);
                    spinner_city.setAdapter(stringArrayAdapter);
                }
            }

            @Override
            public void onFailure(Call<List<String>> call, Throwable t) {
                t.printStackTrace();
            }
        });
    }

    /**
     * Uses only the first element of the response and its getArea list. The adapter's getItem
     * returns Area_, so the listeners can read getLabel and getValue. Rows show the label in the
     * platform's one-line list item and are reused through convertView.
     */
    private void fetchArea() {
        ApiClient.getInstance().customshipmentAreas().enqueue(new Callback<List<Area>>() {
            @Override
            public void onResponse(Call<List<Area>> call, Response<List<Area>> response) {
                if (response.isSuccessful()) {
                    final List<Area_> areas = response.body().get(0).getArea();

                    BaseAdapter baseAdapter = new BaseAdapter() {

                        private LayoutInflater inflater = LayoutInflater.from(rootView.getContext());

                        @Override
                        public int getCount() {
                            return areas.size();
                        }

                        @Override
                        public Area_ getItem(int position) {
                            return areas.get(position);
                        }

                        @Override
                        public long getItemId(int position) {
                            return position;
                        }

                        @Override
                        public View getView(final int position, View convertView, ViewGroup parent) {
                            if (convertView == null) {
                                convertView = inflater.inflate(android.R.layout.simple_list_item_1, parent, false);
                            }

                            TextView textView = convertView.findViewById(android.R.id.text1);
                            textView.setText(areas.get(position).getLabel());

                            return convertView;
                        }

                    };

                    spinner_area.setAdapter(baseAdapter);
                    // Called after the area adapter is set, so the city listener's loops over
                    // spinner_area find an adapter.
                    fetchCity();
                }
            }

            @Override
            public void onFailure(Call<List<Area>> call, Throwable t) {

            }
        });
    }

    /**
     * Expects a JSON array whose first object holds "default_billing" and "additional_addresses".
     * An empty "message" in default_billing means the account has a saved address. isButton
     * decides whether the response adds a new-address button.
     */
    private void fetchAddress(final boolean isButton) {
        ApiClient.getInstance().addressBook().enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {

                if (response.isSuccessful()) {
                    // These run before the message is checked. The else branch below turns the
                    // list off and the form on, but leaves linear_new_address visible.
                    progressBar.setVisibility(View.GONE);
                    list_address.setVisibility(View.VISIBLE);
                    linear_shipping_details.setVisibility(View.GONE);
                    linear_new_address.setVisibility(View.VISIBLE);

                    JsonArray jsonArray = response.body().getAsJsonArray();

                    JsonObject jsonObject = jsonArray.get(0).getAsJsonObject();

                    JsonObject default_billing = jsonObject.getAsJsonObject("default_billing");

                    if (TextUtils.isEmpty(default_billing.get("message").getAsString())) {
                        String id = default_billing.get("id").getAsString();
                        String country = default_billing.get("country").getAsString();
                        regionId = default_billing.get("region_id").getAsString();
                        String region_address_1 = default_billing.get("street_1").getAsString();
                        String region_address_2 = default_billing.get("street_2").getAsString();
                        String state_province = default_billing.get("region").getAsString();
                        String city = default_billing.get("city").getAsString();
                        String first_name = default_billing.get("firstname").getAsString();
                        String last_name = default_billing.get("lastname").getAsString();
                        String telephone = default_billing.get("phone").getAsString();
                        String error = default_billing.get("error").getAsString();
                        String area_value = default_billing.get("area_value").getAsString();

                        // The default address is added first, which makes row 0 of the list the
                        // initial choice.
                        addressesList.add(new Addresses(id, first_name, last_name, city, region_address_1, region_address_2, telephone, country, regionId, state_province, error, area_value));


                        JsonArray additional_addresses = jsonObject.getAsJsonArray("additional_addresses");


                        // Each additional address is read with the same keys and appended in
                        // response order. regionId is reassigned on each pass, so it ends with the
                        // last address's region_id.
                        for (int i = 0; i < additional_addresses.size(); i++) {

                            JsonObject objectJSONObject = additional_addresses.get(i).getAsJsonObject();

                            String id1 = objectJSONObject.get("id").getAsString();
                            String country1 = objectJSONObject.get("country").getAsString();
                            regionId = objectJSONObject.get("region_id").getAsString();
                            String region_address_11 = objectJSONObject.get("street_1").getAsString();
                            String region_address_21 = objectJSONObject.get("street_2").getAsString();
                            String state_province1 = objectJSONObject.get("region").getAsString();
                            String city1 = objectJSONObject.get("city").getAsString();
                            String first_name1 = objectJSONObject.get("firstname").getAsString();
                            String last_name1 = objectJSONObject.get("lastname").getAsString();
                            String telephone1 = objectJSONObject.get("phone").getAsString();
                            String error1 = objectJSONObject.get("error").getAsString();
                            String area_value1 = objectJSONObject.get("area_value").getAsString();

                            addressesList.add(new Addresses(id1, first_name1, last_name1, city1, region_address_11, region_address_21, telephone1, country1, regionId, state_province1, error1, area_value1));
                        }

                        // A new adapter is built on every load, over the same addressesList.
                        loadList();

                        // Each call with true adds one more button to linear_new_address;
                        // butonStatus hides the previous one before it reloads.
                        if (isButton) {
                            btn_new_address = new Button(rootView.getContext());
                            LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            btn_new_address.setText("+ New Address");
                            layoutParams1.setMargins(0, Utils.dpToPx(rootView.getContext(), 10), 0, Utils.dpToPx(rootView.getContext(), 10));
                            btn_new_address.setLayoutParams(layoutParams1);
                            btn_new_address.setBackgroundColor(rootView.getContext().getResources().getColor(R.color.ratingBar));
                            linear_new_address.addView(btn_new_address);
                            // The two visibility calls leave the form hidden. The host is then
                            // asked to open its editor for a new address, with no address to edit
                            // and updateStatus(false).
                            btn_new_address.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    linear_shipping_details.setVisibility(View.VISIBLE);
                                    linear_shipping_details.setVisibility(View.GONE);
                                    address.window(true);
                                    address.edit(null);
                                    address.updateStatus(false);
                                }
                            });
                        }

                    } else {
                        // No saved address: the list is hidden and the form shown, and no
                        // new-address button is added whatever isButton says.
                        list_address.setVisibility(View.GONE);
                        linear_shipping_details.setVisibility(View.VISIBLE);
                    }
                } else {
                    // Without the address book the entry form is shown, as for an account
                    // without addresses.
                    progressBar.setVisibility(View.GONE);
                    linear_shipping_details.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                // A failed request ends the same way, with the form shown and the list left as it
                // was.
                t.printStackTrace();
                progressBar.setVisibility(View.GONE);
                linear_shipping_details.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Shows addressesList as cards. Binding the rows has side effects: inflating row 0 chooses it
     * and requests its estimate, and the ship buttons change the chosen address.
     */
    private void loadList() {
        BaseAdapter customAdapter = new BaseAdapter() {
            @Override
            public boolean isEnabled(int position) {
                return true;
            }

            @Override
            public int getCount() {
                return addressesList.size();
            }

            @Override
            public Object getItem(int i) {
                return addressesList.get(i);
            }

            @Override
            public long getItemId(int i) {
                return i;
            }

            @Override
            public View getView(final int i, View view, ViewGroup viewGroup) {
                // A row is inflated once and bound on every call, so a recycled view shows the
                // address of its new position, and its clicks act on that address.
                if (view == null) {
                    view = LayoutInflater.from(rootView.getContext()).inflate(R.layout.list_address_row, null);
                    ImageView img_checked = view.findViewById(R.id.image_checked);

                    // Row 0 holds the default billing address, because fetchAddress adds it first.
                    // Inflating that row makes it the initial shipping choice and triggers its
                    // estimate. addressesBean is a copy, which the form's watchers may write into.
                    if (i == 0) {
                        img_checked.setVisibility(View.VISIBLE);
                        addressesBean = copyOf(addressesList.get(i));
                        fetchShippmentMethod(addressesBean);
                        address.shippingAddress(addressesBean);
                    }
                }
                ImageView img_edit = view.findViewById(R.id.image_edit);
                Button btn_ship = view.findViewById(R.id.btn_ship);
                TextView txt_name = view.findViewById(R.id.txt_name);
                TextView txt_address = view.findViewById(R.id.txt_address);
                TextView txt_city_state = view.findViewById(R.id.txt_city_state);
                TextView txt_telephone = view.findViewById(R.id.txt_telephone);
                TextView txt_error = view.findViewById(R.id.txt_error);
                TextView txt_area = view.findViewById(R.id.txt_area);

                // The name is the first and last names joined by a space.
                txt_name.setText(addressesList.get(i).getFirstName() + " " + addressesList.get(i).getLastName());
                txt_address.setText(addressesList.get(i).getStreet1());

                // Street 2, when present, follows after " , ": "House 1" and "Block 2" show as
                // "House 1 , Block 2". A region is appended the same way after ", ", so "Lahore"
                // and "Punjab" show as "Lahore, Punjab".
                if (!TextUtils.isEmpty(addressesList.get(i).getStreet2())) {
                    txt_address.append(" , " + addressesList.get(i).getStreet2());
                }

                txt_city_state.setText(addressesList.get(i).getCity());

                if (!TextUtils.isEmpty(addressesList.get(i).getRegion())) {
                    txt_city_state.append(", ");
                    txt_city_state.append(addressesList.get(i).getRegion());
                }

                txt_telephone.setText(addressesList.get(i).getTelephone());

                txt_error.setText(addressesList.get(i).getError());

                txt_area.setText(addressesList.get(i).getArea_value());

                // Rows whose address carries an error open the editor when tapped, and their
                // ship button is hidden below, so they can't be chosen for shipping. Other rows
                // are not tappable and show the button.
                if (!TextUtils.isEmpty(txt_error.getText())) {
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            address.edit(addressesList.get(i));
                            address.window(true);
                        }
                    });
                } else {
                    view.setOnClickListener(null);
                    view.setClickable(false);
                }

                if (!TextUtils.isEmpty(addressesList.get(i).getError())) {
                    btn_ship.setVisibility(View.GONE);
                } else {
                    btn_ship.setVisibility(View.VISIBLE);
                }

                // Opens the editor on this row's saved address. Here updateStatus(true) comes
                // before edit, while the new-address button calls updateStatus(false) after
                // edit(null).
                img_edit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        address.window(true);
                        address.updateStatus(true);
                        address.edit(addressesList.get(i));
                    }
                });

                // Marks the tapped card. In each card's relative_address, every LinearLayout child
                // has its second child cast to ImageView; that view is shown for the tapped row
                // and made invisible in the others. Only the tapped card gets the orange square
                // background.
                btn_ship.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // getChildAt indexes the visible children, so j matches the adapter
                        // position only while the first row is on screen. Each row is a card
                        // around the RelativeLayout relative_address.
                        for (int j = 0; j < list_address.getAdapter().getCount(); j++) {
                            RelativeLayout layout = list_address.getChildAt(j).findViewById(R.id.relative_address);
                            if (j == i) {
                                for (int k = 0; k < layout.getChildCount(); k++) {
                                    if (layout.getChildAt(k) instanceof LinearLayout) {
                                        LinearLayout linearLayout = ((LinearLayout) layout.getChildAt(k));
                                        for (int l = 0; l < linearLayout.getChildCount(); l++) {
                                            if (l == 1) {
                                                ImageView imageView = (ImageView) linearLayout.getChildAt(l);
                                                imageView.setVisibility(View.VISIBLE);
                                            }
                                        }
                                    }
                                }
                                layout.setBackground(rootView.getContext().getResources().getDrawable(R.drawable.drawable_square_orange));
                            } else {
                                for (int k = 0; k < layout.getChildCount(); k++) {
                                    if (layout.getChildAt(k) instanceof LinearLayout) {
                                        LinearLayout linearLayout = ((LinearLayout) layout.getChildAt(k));
                                        for (int l = 0; l < linearLayout.getChildCount(); l++) {
                                            if (l == 1) {
                                                ImageView imageView = (ImageView) linearLayout.getChildAt(l);
                                                imageView.setVisibility(View.INVISIBLE);
                                            }
                                        }
                                    }
                                }
                                layout.setBackground(null);
                            }
                        }

                        // A saved address keeps its own id, so unless that id is "0" the estimate
                        // goes by address id. The host then receives the copy.
                        addressesBean = copyOf(addressesList.get(i));
                        fetchShippmentMethod(addressesBean);
                        address.shippingAddress(addressesBean);
                    }
                });

                // The tag is the position as text, for example "2" for the third row.
                view.setTag(String.valueOf(i));
                return view;
            }

        };

        list_address.setAdapter(customAdapter);

        // Runs after setAdapter, so the height is worked out from the new rows.
        Utils.justifyListViewHeightBasedOnChildren(list_address);
    }

    /**
     * A copy of a saved address, for addressesBean: the form's watchers write into addressesBean,
     * and must not change the entry of addressesList that the list shows.
     */
    private static Addresses copyOf(Addresses saved) {
        // The twelve values go in the same order as the constructor calls in fetchAddress.
        // Shipping method and carrier codes are not passed; each copyOf call is followed by an
        // estimate whose response sets them.
        return new Addresses(saved.getAddressId(), saved.getFirstName(), saved.getLastName(), saved.getCity(),
                saved.getStreet1(), saved.getStreet2(), saved.getTelephone(), saved.getCountry(),
                saved.getRegionId(), saved.getRegion(), saved.getError(), saved.getArea_value());
    }

    /**
     * Chooses the request by address id: "0" marks an address taken from the form and sends its
     * fields, while any other id sends only that id. Both responses are handled alike. Each one
     * rebuilds radio_group_shipping and writes codes to the field addressesBean, not to the
     * argument, so with overlapping requests the last response to arrive decides both the buttons
     * and the codes.
     */
    private void fetchShippmentMethod(Addresses addresses) {
        if (addresses.getAddressId().equalsIgnoreCase("0")) {

            // Each field goes as its own RequestBody with the given media type. City, streets and
            // country are the only address data this estimate sends.
            RequestBody city = RequestBody.create(MediaType.parse("multipart/formdata"), addresses.getCity());

            RequestBody street1 = RequestBody.create(MediaType.parse("multipart/formdata"), addresses.getStreet1());

            RequestBody street2 = RequestBody.create(MediaType.parse("multipart/formdata"), addresses.getStreet2());

            RequestBody country = RequestBody.create(MediaType.parse("multipart/formdata"), addresses.getCountry());

            ApiClient.getInstance().estimateshippingmethods(city, street1, street2, country).enqueue(new Callback<List<ShippmentMethod>>() {
                @Override
                public void onResponse(Call<List<ShippmentMethod>> call, Response<List<ShippmentMethod>> response) {
                    if (response.isSuccessful()) {
                        // Removes the previous estimate's radio buttons and error notes together.
                        radio_group_shipping.removeAllViews();

                        for (int i = 0; i < response.body().size(); i++) {
                            final ShippmentMethod jsonElement = response.body().get(i);

                            radioButton = new RadioButton(rootView.getContext());
                            // The label is the carrier title and amount: a method titled
                            // "Standard" costing 150 shows "Standard - Rs. 150".
                            radioButton.setText(jsonElement.getCarrierTitle() + " - Rs. " + jsonElement.getAmount());
                            radio_group_shipping.addView(radioButton);

                            // The checked entry is chosen by carrier title. With no earlier title,
                            // entry 0 is checked. Otherwise entry 0 is checked first and an entry
                            // whose title equals selectedString takes the check over; selectedString
                            // keeps the chosen title. Each check copies that entry's method and
                            // carrier codes onto addressesBean.
                            if (TextUtils.isEmpty(selectedString)) {
                                if (i == 0) {
                                    // setChecked runs before this button's listener is attached,
                                    // so the listener doesn't fire and the codes are written
                                    // directly here.
                                    radioButton.setChecked(true);
                                    selectedString = jsonElement.getCarrierTitle();

                                    addressesBean.setShipping_method_code(jsonElement.getMethodCode());
                                    addressesBean.setShipping_carrier_code(jsonElement.getCarrierCode());

                                }
                            } else {
                                // Say selectedString is "Express" and the response lists Standard,
                                // then Express. Standard is checked at i = 0 and its codes are
                                // written; then Express is checked, the group unchecks Standard,
                                // and Express's codes overwrite them.
                                if (jsonElement.getCarrierTitle().equalsIgnoreCase(selectedString)) {
                                    radioButton.setChecked(true);
                                    selectedString = jsonElement.getCarrierTitle();

                                    addressesBean.setShipping_method_code(jsonElement.getMethodCode());
                                    addressesBean.setShipping_carrier_code(jsonElement.getCarrierCode());
                                } else {
                                    // Entry 0 is checked without updating selectedString. If
                                    // "Express" is missing from the response, Standard stays
                                    // checked with its codes, but selectedString keeps "Express"
                                    // for the next estimate.
                                    if (i == 0) {
                                        radioButton.setChecked(true);

                                        addressesBean.setShipping_method_code(jsonElement.getMethodCode());
                                        addressesBean.setShipping_carrier_code(jsonElement.getCarrierCode());

                                    }
                                }
                            }

                            // A method with an error message gets a disabled button and, just
                            // after it in the group, a red 10sp note holding that message.
                            if (!TextUtils.isEmpty(jsonElement.getErrorMessage())) {
                                radioButton.setEnabled(false);
                                TextView textView = new TextView(rootView.getContext());
                                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
                                textView.setTextColor(Color.RED);
                                textView.setText(jsonElement.getErrorMessage());
                                radio_group_shipping.addView(textView);
                            }

                            // Attached after the initial check, so it only sees later changes.
                            // When another button is checked, the group unchecks the previous one;
                            // that reaches the previous button's listener with isChecked false and
                            // is ignored.
                            radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                @Override
                                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                    if (buttonView.isChecked()) {
                                        selectedString = jsonElement.getCarrierTitle();

                                        addressesBean.setShipping_method_code(jsonElement.getMethodCode());
                                        addressesBean.setShipping_carrier_code(jsonElement.getCarrierCode());
                                    }
                                }
                            });
                        }
                    }
                }

                @Override
                public void onFailure(Call<List<ShippmentMethod>> call, Throwable t) {
                    t.printStackTrace();
                }
            });
        } else {
            // Sends only the saved address's id, so the estimate depends on that address and not
            // on the form's fields.
            RequestBody id = RequestBody.create(MediaType.parse("multipart/formdata"), addresses.getAddressId());
            RequestBody.create(MediaType.parse("multipart/formdata"), Utils.restoreSession(getContext()).get("quote_id").toString());


            // Handled like the form branch above: the same rebuild, the same choice by carrier
            // title and the same disabled error entries.
            ApiClient.getInstance().estimateshippingmethodsbyaddressid(id).enqueue(new Callback<List<ShippmentMethod>>() {
                @Override
                public void onResponse(Call<List<ShippmentMethod>> call, Response<List<ShippmentMethod>> response) {
                    if (response.isSuccessful()) {
                        radio_group_shipping.removeAllViews();
                        for (int i = 0; i < response.body().size(); i++) {
                            final ShippmentMethod jsonElement = response.body().get(i);

                            radioButton = new RadioButton(rootView.getContext());
                            radioButton.setText(jsonElement.getCarrierTitle() + " - Rs. " + jsonElement.getAmount());
                            radio_group_shipping.addView(radioButton);

                            if (TextUtils.isEmpty(selectedString)) {
                                if (i == 0) {
                                    radioButton.setChecked(true);
                                    selectedString = jsonElement.getCarrierTitle();

                                    addressesBean.setShipping_method_code(jsonElement.getMethodCode());
                                    addressesBean.setShipping_carrier_code(jsonElement.getCarrierCode());

                                }
                            } else {
                                if (jsonElement.getCarrierTitle().equalsIgnoreCase(selectedString)) {
                                    radioButton.setChecked(true);
                                    selectedString = jsonElement.getCarrierTitle();

                                    addressesBean.setShipping_method_code(jsonElement.getMethodCode());
                                    addressesBean.setShipping_carrier_code(jsonElement.getCarrierCode());
                                } else {
                                    if (i == 0) {
                                        radioButton.setChecked(true);

                                        addressesBean.setShipping_method_code(jsonElement.getMethodCode());
                                        addressesBean.setShipping_carrier_code(jsonElement.getCarrierCode());

                                    }
                                }
                            }

                            if (!TextUtils.isEmpty(jsonElement.getErrorMessage())) {
                                radioButton.setEnabled(false);
                                TextView textView = new TextView(rootView.getContext());
                                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
                                textView.setTextColor(Color.RED);
                                textView.setText(jsonElement.getErrorMessage());
                                radio_group_shipping.addView(textView);
                            }

                            radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                @Override
                                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                    if (buttonView.isChecked()) {

                                        selectedString = jsonElement.getCarrierTitle();
                                        addressesBean.setShipping_method_code(jsonElement.getMethodCode());
                                        addressesBean.setShipping_carrier_code(jsonElement.getCarrierCode());

                                        // Writes the chosen carrier title to standard output.
                                        System.out.println("Selected radioButton--->" + selectedString);

                                    }
                                }
                            });
                        }
                    }
                }

                @Override
                public void onFailure(Call<List<ShippmentMethod>> call, Throwable t) {
                    t.printStackTrace();
                }
            });
        }
    }
}
