/*
 * A bottom-sheet form for adding a new address or editing an existing one. onCreate starts three
 * asynchronous lookups for cities, areas and states, and turns whatever address arrives in the
 * arguments into one editable record; onCreateView binds the fields and pre-fills the text inputs.
 * As each lookup returns, its spinner is filled behind a leading placeholder, and the matching
 * LocationListener callback selects the stored value and installs selection handlers that tie the
 * chosen city to a state and to the area section. Pressing done checks the fields, highlights
 * failures, and then calls either updateaddress or addnewaddress, depending on whether an address
 * was passed in. On success it broadcasts a refresh event, reloads the address list when
 * MyAddressActivity is active, and dismisses the sheet; after the first submit, the isSubmitedOnce
 * flag lets listeners show or clear errors as values change.
 */
package com.dramerix.naheedpk.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.dramerix.naheedpk.R;
import com.dramerix.naheedpk.activity.MyAddressActivity;
import com.dramerix.naheedpk.adapter.AreaAdapter;
import com.dramerix.naheedpk.adapter.StatesAdapter;
import com.dramerix.naheedpk.client.ApiClient;
import com.dramerix.naheedpk.models.Checkout.State;
import com.dramerix.naheedpk.models.Checkout.State__1;
import com.dramerix.naheedpk.models.MyAccount.AdditionalAddress;
import com.dramerix.naheedpk.models.MyAccount.DefaultBilling;
import com.dramerix.naheedpk.models.MyAccount.DefaultShipping;
import com.dramerix.naheedpk.models.MyAddress.Area;
import com.dramerix.naheedpk.models.MyAddress.Area_;
import com.dramerix.naheedpk.models.Shipping.AddressUpdate;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EditAddressFragment extends BottomSheetDialogFragment implements View.OnClickListener {

    /**
     * The address being edited, converted to the MyAccount type in onCreate. While it stays null,
     * no fields are pre-filled and the done button adds a new address instead of updating one.
     */
    AdditionalAddress additionalAddress;
    TextView txtShppingInformation;
    Button btn_done;

    View view;

    /**
     * Set only when the arguments carry the Checkout variant; its values are copied field by field
     * into additionalAddress, which is what the rest of the fragment reads.
     */
    com.dramerix.naheedpk.models.Checkout.AdditionalAddress address;

    EditText edt_first_name,edt_last_name,edt_address_1,
            edt_address_2,edt_phone_number;

    /**
     * Each label sits under its field. The submit path sends a request only when all seven are
     * GONE, so their visibility is the result of validation.
     */
    TextView txt_error_address,
            txt_error_first_name,
            txt_error_last_name,txt_error_area,
            txt_error_city,txt_error_province,
            txt_error_phone_number;


    /**
     * Text form parts for updateaddress, rebuilt from the current values on every accepted press
     * of done; addnewaddress takes plain strings instead, and requestAddressId is only built for
     * updates.
     */
    RequestBody requestFirstName;
    RequestBody requestAddress_1;
    RequestBody requestAddress_2;
    RequestBody requestLastName;
    RequestBody requestAddressId ;
    RequestBody requestTelephone;
    RequestBody requestCity;
    RequestBody requestArea;
    RequestBody requestRegionId;

    /**
     * Container of the area spinner. Area validation applies only while it is visible, which
     * happens for Karachi or when the stored address has an area value other than empty or
     * "other".
     */
    LinearLayout linear_area;

    Spinner spinner_city;
    Spinner spinner_area;
    Spinner spinner_state;
    /**
     * Assigned in onCreateView; the fetch callbacks started in onCreate call it, so they rely on
     * onCreateView having run before a response is handled.
     */
    LocationListener listener;

    /**
     * Becomes true on the first press of done that finds all three spinners filled. The spinner
     * handlers update error highlights only after that, so an untouched form shows no errors.
     */
    private boolean isSubmitedOnce = false;
    /**
     * Read from the isShipping argument whenever arguments exist and passed as both trailing
     * values of addnewaddress; stays the empty string when there are no arguments.
     */
    String isShipping = "";

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Only the done button is handled, and nothing happens until all three spinners have adapters,
     * that is until each lookup has filled its list.
     */
    public void onClick(View v) {
        if (v.getId() == R.id.btn_done) {
            if (spinner_city.getAdapter() != null &&
                    spinner_area.getAdapter() != null &&
                            spinner_state.getAdapter()!=null) {
                isSubmitedOnce = true;

                // Every error is hidden and every field reset to grey first, so the checks below
                // only have to mark failures, and a field fixed since the last press loses its old
                // highlight.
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

                // Index 0 of the city list is the "Choose a city" entry that fetchCity adds, so
                // that entry still being selected means no city was chosen.
                if (spinner_city.getSelectedItem().toString().equalsIgnoreCase("Choose a city")) {
                    spinner_city.setBackground(getResources().getDrawable(R.drawable.drawable_edit_text_red));
                    txt_error_city.setVisibility(View.VISIBLE);
                }

                // The entry fetchstates puts first has the value "-1", so that value means no
                // state was chosen.
                if (((State__1) spinner_state.getSelectedItem()).getValue().equalsIgnoreCase("-1")) {
                    spinner_state.setBackground(getResources().getDrawable(R.drawable.drawable_edit_text_red));
                    txt_error_province.setVisibility(View.VISIBLE);
                }

                // This highlight rule requires exactly 11 characters after trimming and a leading "03".
                if (TextUtils.isEmpty(edt_phone_number.getText())
                        || (edt_phone_number.getText().toString().trim().length() != 11 || !edt_phone_number.getText().toString().startsWith("03"))) {
                    // For example "03001234567" passes; "0300123456" fails on length; "
                    // 03001234567" fails because trimming applies only to the length test, not to
                    // the prefix test.
                    edt_phone_number.setBackground(getResources().getDrawable(R.drawable.drawable_edit_text_red));
                    txt_error_phone_number.setVisibility(View.VISIBLE);
                }

                // The area is required only while its section is visible; for other cities the
                // placeholder can stay selected and its "-1" value is still sent with the request.
                if (linear_area.getVisibility() == View.VISIBLE
                        && ((Area_) spinner_area.getSelectedItem()).getValue().equalsIgnoreCase("-1")) {
                    spinner_area.setBackground(getResources().getDrawable(R.drawable.drawable_edit_text_red));
                    txt_error_area.setVisibility(View.VISIBLE);
                }

                // These watchers keep the four text errors in step with typing after a press. Any
                // text clears the highlight and emptying the field restores it, so the phone error
                // clears before the number reaches 11 digits. Each press attaches another watcher
                // to the same fields.
                toggleInputError(edt_first_name, txt_error_first_name);
                toggleInputError(edt_last_name, txt_error_last_name);
                toggleInputError(edt_address_1, txt_error_address);
                toggleInputError(edt_phone_number, txt_error_phone_number);

                // The parts are built before the checks below, so they reflect the form at this
                // press; they are only sent when those checks pass.
                requestFirstName = RequestBody.create(MediaType.parse("multipart/formdata"),edt_first_name.getText().toString());
                requestLastName = RequestBody.create(MediaType.parse("multipart/formdata"),edt_last_name.getText().toString());
                requestAddress_1 = RequestBody.create(MediaType.parse("multipart/formdata"),edt_address_1.getText().toString());
                requestAddress_2 = RequestBody.create(MediaType.parse("multipart/formdata"),edt_address_2.getText().toString());
                requestCity = RequestBody.create(MediaType.parse("multipart/formdata"),spinner_city.getSelectedItem().toString());
                requestTelephone = RequestBody.create(MediaType.parse("multipart/formdata"),edt_phone_number.getText().toString());
                requestRegionId = RequestBody.create(MediaType.parse("multipart/formdata"),((State__1) spinner_state.getSelectedItem()).getValue());
                requestArea = RequestBody.create(MediaType.parse("multipart/formdata"),((Area_) spinner_area.getSelectedItem()).getValue());

                String city = spinner_city.getSelectedItem().toString();
                String province = ((State__1) spinner_state.getSelectedItem()).getLabel();
                String area_id = ((Area_) spinner_area.getSelectedItem()).getValue();

                // When any of these checks fails, no request is made and the highlights set above
                // are the only feedback.
                if (city.equalsIgnoreCase("choose a city") || province.equalsIgnoreCase("-1")
                        || TextUtils.isEmpty(edt_first_name.getText().toString())
                        || TextUtils.isEmpty(edt_last_name.getText().toString())
                        || TextUtils.isEmpty(edt_address_1.getText().toString())
                        || edt_phone_number.getText().toString().trim().length()!=11 ||
                        !edt_phone_number.getText().toString().startsWith("03")) {

                } else {
                    // An address passed in the arguments means edit, and it is updated by its id;
                    // without one a new address is created.
                    if (additionalAddress != null){
                        // Testing every error label also covers the area error, which the
                        // condition above does not check.
                        if (txt_error_phone_number.getVisibility() == View.GONE &&
                                txt_error_first_name.getVisibility() == View.GONE &&
                                txt_error_last_name.getVisibility() == View.GONE &&
                                txt_error_address.getVisibility() == View.GONE &&
                                txt_error_city.getVisibility() == View.GONE &&
                                txt_error_province.getVisibility() == View.GONE &&
                                txt_error_area.getVisibility() == View.GONE) {

                            // The id of the edited address picks the record to update on the
                            // server.
                            requestAddressId = RequestBody.create(MediaType.parse("multipart/formdata"),additionalAddress.getId());

                            ApiClient.getInstance().updateaddress(
                                    requestFirstName,
                                    requestLastName,
                                    requestRegionId,
                                    requestAddress_1,
                                    requestAddress_2,
                                    requestAddressId,
                                    requestTelephone,
                                    requestCity,
                                    requestArea
                            ).enqueue(new Callback<List<AddressUpdate>>() {
                                @Override
                                public void onResponse(Call<List<AddressUpdate>> call, Response<List<AddressUpdate>> response) {
                                    // Success is read from the first element's success text. An
                                    // unsuccessful HTTP status, or an empty or null success text,
                                    // leaves the sheet open with no message.
                                    if (response.isSuccessful()) {
                                        if (!TextUtils.isEmpty(response.body().get(0).getSuccess())){
                                            try {
                                                // A local broadcast with action "anEvent" and key
                                                // "Refresh" lets registered receivers reload; it is
                                                // sent through the sheet's view context.
                                                Intent intent = new Intent("anEvent");
                                                intent.putExtra("key", "Refresh");
                                                LocalBroadcastManager.getInstance(view.getContext()).sendBroadcast(intent);
                                                // When MyAddressActivity reports itself active, the
                                                // host context is cast to it to show its progress
                                                // bar, hide its list and fetch the address book
                                                // again. An exception thrown here skips dismiss()
                                                // and is only printed.
                                                if (MyAddressActivity.isactive){
                                                    ((MyAddressActivity)getContext()).progressBar.setVisibility(View.VISIBLE);
                                                    ((MyAddressActivity)getContext()).recyclerView.setVisibility(View.GONE);
                                                    ((MyAddressActivity)getContext()).fetchAddressBook();
                                                }
                                                dismiss();
                                            }catch (Exception e){
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                }

                                // A network failure leaves the sheet open and shows a message.
                                @Override
                                public void onFailure(Call<List<AddressUpdate>> call, Throwable t) {
                                    Toast.makeText(view.getContext(), "Could not save the address. Please try again.", Toast.LENGTH_SHORT).show();
                                }
                            });
                        }

                    }else {
                        // Same gate as the update branch, with no id; the new record gets the
                        // isShipping value for both of its last two arguments.
                        if (txt_error_phone_number.getVisibility() == View.GONE &&
                                txt_error_first_name.getVisibility() == View.GONE &&
                                txt_error_last_name.getVisibility() == View.GONE &&
                                txt_error_address.getVisibility() == View.GONE &&
                                txt_error_city.getVisibility() == View.GONE &&
                                txt_error_province.getVisibility() == View.GONE &&
                                txt_error_area.getVisibility() == View.GONE) {
                            ApiClient.getInstance().addnewaddress(
                                    edt_first_name.getText().toString(),
                                    edt_last_name.getText().toString(),
                                    ((State__1) spinner_state.getSelectedItem()).getValue(),
                                    edt_address_1.getText().toString(),
                                    edt_address_2.getText().toString(),
                                    edt_phone_number.getText().toString(),
                                    spinner_city.getSelectedItem().toString(),
                                    ((Area_) spinner_area.getSelectedItem()).getValue(),
                                    isShipping,
                                    isShipping
                            ).enqueue(new Callback<JsonElement>() {
                                @Override
                                public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                                    if (response.isSuccessful()) {
                                        // The body is read as a JSON array whose first object
                                        // holds error, success and address_id as strings; only the
                                        // error string decides the outcome.
                                        JsonObject obj = response.body().getAsJsonArray().get(0).getAsJsonObject();
                                        String error = obj.get("error").getAsString();
                                        String success = obj.get("success").getAsString();
                                        String address_id = obj.get("address_id").getAsString();

                                        // An empty error string means the address was saved; then
                                        // the same refresh and dismiss steps as the update path
                                        // run, without a surrounding try.
                                        if (TextUtils.isEmpty(error)){
                                            Intent intent = new Intent("anEvent");
                                            intent.putExtra("key", "Refresh");
                                            LocalBroadcastManager.getInstance(view.getContext()).sendBroadcast(intent);
                                            if (MyAddressActivity.isactive){
                                                ((MyAddressActivity)getContext()).progressBar.setVisibility(View.VISIBLE);
                                                ((MyAddressActivity)getContext()).recyclerView.setVisibility(View.GONE);
                                                ((MyAddressActivity)getContext()).fetchAddressBook();
                                            }
                                            dismiss();
                                        }
                                    }
                                }

                                // A network failure leaves the sheet open and shows a message.
                                @Override
                                public void onFailure(Call<JsonElement> call, Throwable t) {
                                    Toast.makeText(view.getContext(), "Could not save the address. Please try again.", Toast.LENGTH_SHORT).show();
                                }

                            });
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The three lookups run at once and may finish in any order. Each fills its own spinner,
        // and its own listener callback restores the stored choice for that spinner.
        fetchCity();
        fetchArea();
        fetchstates();

        // Four address types may arrive under the same key, and each is copied into a MyAccount
        // AdditionalAddress so later code reads one type. Any other type, or no value, leaves
        // additionalAddress null and the form in add mode.
        if (getArguments() != null) {
            isShipping = getArguments().getString("isShipping");
            if (getArguments().getSerializable("additionalAddress") instanceof com.dramerix.naheedpk.models.MyAccount.AdditionalAddress){
                additionalAddress = (AdditionalAddress) getArguments().getSerializable("additionalAddress");
            }else if (getArguments().getSerializable("additionalAddress") instanceof com.dramerix.naheedpk.models.Checkout.AdditionalAddress){
                address = (com.dramerix.naheedpk.models.Checkout.AdditionalAddress) getArguments().getSerializable("additionalAddress");

                // All three copy branches pass the same eighteen values in the same order, so a
                // change to this constructor has to be made in each branch.
                additionalAddress = new com.dramerix.naheedpk.models.MyAccount.AdditionalAddress(
                        address.getId(),
                        address.getFirstname(),
                        address.getLastname(),
                        address.getStreet(),
                        address.getStreet1(),
                        address.getStreet2(),
                        address.getCity(),
                        address.getArea(),
                        address.getAreaValue(),
                        address.getRegion(),
                        address.getRegionId(),
                        address.getCountry(),
                        address.getPhone(),
                        address.getIsDefaultBilling(),
                        address.getDefaultBillingText(),
                        address.getIsDefaultShipping(),
                        address.getDefaultShippingText(),
                        address.getError()
                );
            }  else if (getArguments().getSerializable("additionalAddress") instanceof com.dramerix.naheedpk.models.MyAccount.DefaultShipping){

                DefaultShipping defaultShipping = (DefaultShipping) getArguments().getSerializable("additionalAddress");

                com.dramerix.naheedpk.models.MyAccount.AdditionalAddress address = new com.dramerix.naheedpk.models.MyAccount.AdditionalAddress(
                        defaultShipping.getId(),
                        defaultShipping.getFirstname(),
                        defaultShipping.getLastname(),
                        defaultShipping.getStreet(),
                        defaultShipping.getStreet1(),
                        defaultShipping.getStreet2(),
                        defaultShipping.getCity(),
                        defaultShipping.getArea(),
                        defaultShipping.getAreaValue(),
                        defaultShipping.getRegion(),
                        defaultShipping.getRegionId(),
                        defaultShipping.getCountry(),
                        defaultShipping.getPhone(),
                        defaultShipping.getIsDefaultBilling(),
                        defaultShipping.getDefaultBillingText(),
                        defaultShipping.getIsDefaultShipping(),
                        defaultShipping.getDefaultShippingText(),
                        defaultShipping.getError()
                );

                additionalAddress = address;
            }
            else if (getArguments().getSerializable("additionalAddress") instanceof com.dramerix.naheedpk.models.MyAccount.DefaultBilling){

                DefaultBilling defaultBilling = (DefaultBilling) getArguments().getSerializable("additionalAddress");

                com.dramerix.naheedpk.models.MyAccount.AdditionalAddress address = new com.dramerix.naheedpk.models.MyAccount.AdditionalAddress(
                        defaultBilling.getId(),
                        defaultBilling.getFirstname(),
                        defaultBilling.getLastname(),
                        defaultBilling.getStreet(),
                        defaultBilling.getStreet1(),
                        defaultBilling.getStreet2(),
                        defaultBilling.getCity(),
                        defaultBilling.getArea(),
                        defaultBilling.getAreaValue(),
                        defaultBilling.getRegion(),
                        defaultBilling.getRegionId(),
                        defaultBilling.getCountry(),
                        defaultBilling.getPhone(),
                        defaultBilling.getIsDefaultBilling(),
                        defaultBilling.getDefaultBillingText(),
                        defaultBilling.getIsDefaultShipping(),
                        defaultBilling.getDefaultShippingText(),
                        defaultBilling.getError()
                );

                additionalAddress = address;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    /**
     * Attaches a watcher that turns the field grey and hides its error once it holds any text, and
     * turns it red with the error shown when it becomes empty. It does not repeat the phone length
     * and prefix checks of onClick.
     */
    private void toggleInputError(final EditText editText, final TextView errorMsg) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (editText.getText().length() > 0) {
                    editText.setBackground(getResources().getDrawable(R.drawable.drawable_edit_text_grey));
                    errorMsg.setVisibility(View.GONE);
                } else {
                    editText.setBackground(getResources().getDrawable(R.drawable.drawable_edit_text_red));
                    errorMsg.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The style has to be set before super.onCreateDialog builds the dialog, because
        // DialogFragment reads its theme while creating it.
        setStyle(STYLE_NORMAL, R.style.DialogStyle);
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated root is kept in view because the network callbacks later take their context
        // from it.
        view = inflater.inflate(R.layout.fragment_edit_address, container);

        txtShppingInformation = view.findViewById(R.id.txtShppingInformation);
        edt_first_name = view.findViewById(R.id.edt_first_name);
        edt_last_name = view.findViewById(R.id.edt_last_name);
        edt_address_1 = view.findViewById(R.id.edt_address_1);
        edt_address_2 = view.findViewById(R.id.edt_address_2);
        edt_phone_number = view.findViewById(R.id.edt_phone_number);

        linear_area = view.findViewById(R.id.linear_area);

        spinner_city = view.findViewById(R.id.spinner_city);
        spinner_area = view.findViewById(R.id.spinner_area);
        spinner_state = view.findViewById(R.id.spinner_state);

        txt_error_address = view.findViewById(R.id.txt_error_address);
        txt_error_first_name = view.findViewById(R.id.txt_error_first_name);
        txt_error_last_name = view.findViewById(R.id.txt_error_last_name);
        txt_error_city = view.findViewById(R.id.txt_error_city);
        txt_error_province = view.findViewById(R.id.txt_error_province);
        txt_error_phone_number = view.findViewById(R.id.txt_error_phone_number);
        txt_error_area = view.findViewById(R.id.txt_error_area);

        btn_done = view.findViewById(R.id.btn_done);

        txtShppingInformation.setVisibility(View.GONE);

        // Only the text fields are filled here. The city, state and area spinners are selected
        // later in the listener callbacks, because their lists are still loading.
        if (additionalAddress != null) {
            edt_first_name.setText(additionalAddress.getFirstname());
            edt_last_name.setText(additionalAddress.getLastname());
            edt_address_1.setText(additionalAddress.getStreet1());
            edt_address_2.setText(additionalAddress.getStreet2());
            edt_phone_number.setText(additionalAddress.getPhone());
        }

        try {
            edt_phone_number.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // When the field reaches one character, by typing into an empty field or
                    // deleting down to one, it is replaced by "03" and the cursor moved to the
                    // end. For example, typing 5 into an empty field yields "03"; the setText call
                    // re-enters this method with length 2, so it does not repeat. Clearing the
                    // whole field at once leaves it empty.
                    if (edt_phone_number.length() == 1) {
                        edt_phone_number.setText("03");
                        edt_phone_number.setSelection(edt_phone_number.getText().length());
                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {
                }
            });

            // Each callback runs after its lookup has filled its spinner: it selects the entry
            // matching the edited address by case-insensitive text, then installs that spinner's
            // selection handling.
            listener = new LocationListener() {
                @Override
                public void onCityLoaded(boolean isCityLoad) {
                    if (isCityLoad) {
                        if (additionalAddress != null) {
                            for (int i = 0; i < spinner_city.getAdapter().getCount(); i++) {
                                // Karachi opens the area section; the test depends only on the
                                // stored city even though it sits in the loop. When no entry
                                // matches, the placeholder at index 0 stays selected.
                                if (additionalAddress.getCity().equalsIgnoreCase("karachi")) {
                                    linear_area.setVisibility(View.VISIBLE);
                                }
                                if (spinner_city.getAdapter().getItem(i).toString().equalsIgnoreCase(additionalAddress.getCity())) {
                                    spinner_city.setSelection(i);
                                }
                            }
                        }
                    }
                }

                @Override
                public void onStateLoaded(boolean isStateLoad) {
                    if (isStateLoad) {
                        if (additionalAddress != null) {
                            // A stored area value other than empty or "other" also opens the area
                            // section, whatever the city.
                            if (!TextUtils.isEmpty(additionalAddress.getAreaValue()) &&
                                  !additionalAddress.getAreaValue().equalsIgnoreCase("other")) {
                                    linear_area.setVisibility(View.VISIBLE);
                            }

                            for (int i = 0; i < spinner_state.getAdapter().getCount(); i++) {
                                // States are matched by their label against the stored region
                                // name, not by id.
                                if (((State__1) spinner_state.getAdapter().getItem(i))
                                        .getLabel()
                                        .equalsIgnoreCase(additionalAddress.getRegion())) {
                                    spinner_state.setSelection(i);
                                }
                            }
                        }

                        // The city handler is installed only once states have loaded, since it
                        // selects states; until then a city change has no side effects.
                        spinner_city.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                                // Each city choice resets the area section: visible for Karachi
                                // and hidden for every other city.
                                if (spinner_city.getAdapter().getItem(i).toString().equalsIgnoreCase("karachi")) {
                                    linear_area.setVisibility(View.VISIBLE);
                                } else {
                                    linear_area.setVisibility(View.GONE);
                                }
                                // Each call compares the chosen city with one name and, on a
                                // match, selects the state with the given label. For example,
                                // choosing "Lahore" selects "punjab", and choosing the placeholder
                                // selects the state placeholder, whose label is this text. Cities
                                // not listed leave the state as it was.
                                applyCityToState(i, "Choose a city", "Please select a region, state or province.");
                                applyCityToState(i, "karachi", "sindh");
                                applyCityToState(i, "lahore", "punjab");
                                applyCityToState(i, "islamabad", "islamabad");
                                applyCityToState(i, "Peshawar", "Khyber Pakhtunkhwa");
                                applyCityToState(i, "rawalpindi", "punjab");
                                applyCityToState(i, "multan", "punjab");
                                // After a submit, the city error follows the new choice. The state
                                // handler is installed here, so live province errors start only
                                // after a submit followed by a city change, and each later change
                                // replaces that handler.
                                if (isSubmitedOnce) {
                                    if (!spinner_city.getAdapter().getItem(i).toString().equalsIgnoreCase("Choose a city")) {
                                        spinner_city.setBackground(getResources().getDrawable(R.drawable.drawable_edit_text_grey));
                                        txt_error_city.setVisibility(View.GONE);
                                    } else {
                                        spinner_city.setBackground(getResources().getDrawable(R.drawable.drawable_edit_text_red));
                                        txt_error_city.setVisibility(View.VISIBLE);
                                    }
                                    spinner_state.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                        @Override
                                        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                                            if (isSubmitedOnce) {
                                                if (!((State__1) spinner_state.getAdapter().getItem(i))
                                                        .getValue()
                                                        .equalsIgnoreCase("-1")) {
                                                    spinner_state.setBackground(getResources().getDrawable(R.drawable.drawable_edit_text_grey));
                                                    txt_error_province.setVisibility(View.GONE);
                                                } else {
                                                    spinner_state.setBackground(getResources().getDrawable(R.drawable.drawable_edit_text_red));
                                                    txt_error_province.setVisibility(View.VISIBLE);
                                                }
                                            }
                                        }

                                        @Override
                                        public void onNothingSelected(AdapterView<?> adapterView) {

                                        }
                                    });
                                }
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> adapterView) {

                            }
                        });
                    }
                }

                @Override
                public void onAreaLoaded(boolean isAreaLoad) {
                    // Areas are matched by label against the stored area value; the handler
                    // installed below only updates the area error, and only after a submit.
                    if (isAreaLoad) {
                        if (additionalAddress != null) {
                            for (int i = 0; i < spinner_area.getAdapter().getCount(); i++) {
                                if (((Area_) spinner_area.getAdapter().getItem(i))
                                        .getLabel()
                                        .equalsIgnoreCase(additionalAddress.getAreaValue())) {
                                    spinner_area.setSelection(i);
                                }
                            }
                        }
                        spinner_area.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                                if (isSubmitedOnce) {
                                    if (!((Area_) spinner_area.getSelectedItem()).getValue().equalsIgnoreCase("-1")) {
                                        spinner_area.setBackground(getResources().getDrawable(R.drawable.drawable_edit_text_grey));
                                        txt_error_area.setVisibility(View.GONE);
                                    } else {
                                        spinner_area.setBackground(getResources().getDrawable(R.drawable.drawable_edit_text_red));
                                        txt_error_area.setVisibility(View.VISIBLE);
                                    }
                                }
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> adapterView) {

                            }
                        });
                    }
                }
            };

            btn_done.setOnClickListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }


        return view;
    }

    /**
     * On a match, the state change is posted to the state spinner's queue, so it runs after the
     * current selection callback returns; if several states share the label, the last one is
     * selected. Exceptions from the city lookup are printed and ignored, while the posted
     * selection runs later, outside this try.
     */
    private void applyCityToState(int i, String city, final String state) {
        try {
            if (spinner_city.getAdapter().getItem(i).toString().equalsIgnoreCase(city)) {
                spinner_state.post(new Runnable() {
                    @Override
                    public void run() {
                        for (int i = 0; i < spinner_state.getAdapter().getCount(); i++) {
                            if (((State__1) spinner_state.getAdapter().getItem(i))
                                    .getLabel()
                                    .equalsIgnoreCase(state)) {
                                spinner_state.setSelection(i);
                            }
                        }
                    }
                });
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Builds the city list with "Choose a city" first and the server's names after it. An
     * unsuccessful response or a failure sets no adapter and does not call listener, so the done
     * button stays inert.
     */
    private void fetchCity() {
        ApiClient.getInstance().customshipmentcities().enqueue(new Callback<List<String>>() {
            @Override
            public void onResponse(Call<List<String>> call, Response<List<String>> response) {
                List<String> list = new ArrayList<>();
                list.add(0, "Choose a city");

                if (response.isSuccessful()) {
                    list.addAll(response.body());
                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(view.getContext(), android.R.layout.simple_spinner_dropdown_item, list);
                    spinner_city.setAdapter(adapter);
                    listener.onCityLoaded(true);
                }
            }

            @Override
            public void onFailure(Call<List<String>> call, Throwable t) {
                t.printStackTrace();
            }
        });
    }

    private void fetchstates() {
        ApiClient.getInstance().states().
                enqueue(new Callback<List<State>>() {
                    @Override
                    public void onResponse(Call<List<State>> call, Response<List<State>> response) {
                        List<State__1> states = new ArrayList<>();
                        // The placeholder with value "-1" sits at index 0 and is the entry onClick
                        // treats as no state chosen.
                        states.add(0, new State__1("-1", "Please select a region, state or province."));

                        if (response.isSuccessful()) {
                            // A new adapter is made for each group over the growing list, so the
                            // last one holds every group's states. An empty body sets no adapter,
                            // yet listener is still called.
                            for (State state : response.body()) {
                                states.addAll(state.getStates());
                                StatesAdapter adapter = new StatesAdapter(states);
                                spinner_state.setAdapter(adapter);
                            }
                            listener.onStateLoaded(true);
                        }
                    }

                    @Override
                    public void onFailure(Call<List<State>> call, Throwable t) {
                        t.printStackTrace();
                    }
                });
    }

    private void fetchArea() {
        ApiClient.getInstance().customshipmentAreas().
                enqueue(new Callback<List<Area>>() {
                    @Override
                    public void onResponse(Call<List<Area>> call, Response<List<Area>> response) {
                        List<Area_> areas = new ArrayList<>();
                        // The "-1" placeholder at index 0 is the entry treated as no area chosen
                        // while the area section is visible.
                        areas.add(0, new Area_("-1", "Choose a area"));

                        if (response.isSuccessful()) {
                            // As with states, the adapter is replaced per group, and the last one
                            // holds every area.
                            for (Area area : response.body()) {
                                areas.addAll(area.getArea());
                                AreaAdapter adapter = new AreaAdapter(areas);
                                spinner_area.setAdapter(adapter);
                            }
                            listener.onAreaLoaded(true);
                        }
                    }

                    @Override
                    public void onFailure(Call<List<Area>> call, Throwable t) {
                        t.printStackTrace();
                    }
                });
    }

    /**
     * Signals from the three lookups back into the form. The fetch methods pass only true, and
     * only after a successful response.
     */
    interface LocationListener {
        void onCityLoaded(boolean isCityLoad);

        void onStateLoaded(boolean isStateLoad);

        void onAreaLoaded(boolean isAreaLoad);
    }

}
