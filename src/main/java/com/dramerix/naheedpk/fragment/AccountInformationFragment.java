/*
 * Shows and edits the signed-in account's profile. onCreate fetches the account details and pushes
 * them into the form through an AccountInterface callback, while onCreateView inflates the layout,
 * looks up the views and wires the listeners. Three checkboxes act as toggles that switch each
 * other off, and each one reveals a panel for changing the phone, the email or the password.
 * Pressing save always sends the name and gender update, then sends a phone, email or password
 * change as well, according to the one toggle that is checked. Every server reply is read as a
 * JSON array whose first object carries "error" and "success" strings, and an empty error means
 * success.
 */
package com.dramerix.naheedpk.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.dramerix.naheedpk.R;
import com.dramerix.naheedpk.client.ApiClient;
import com.dramerix.naheedpk.helper.Utils;
import com.dramerix.naheedpk.views.MyToast;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as its own click listener so that the save button, registered in setListeners, is routed to
 * onClick.
 */
public class AccountInformationFragment extends Fragment implements View.OnClickListener {

    private RadioGroup radioGroup;
    private LinearLayout linearEmail, linearPassword, linearPhone;
    private EditText edit_first_name, edit_last_name, edt_email, edt_password, edt_phone_password
            ,edt_current_password, edt_new_password, edt_confirm_password, edt_phone_no, edt_phone_number;
    private Spinner spinner_gender;
    private CheckBox check_change_phone, check_change_email, check_change_password;
    private Button btn_save;
    private View root;
    /**
     * Firstname, Lastname, Gender, Phone and Email are filled from the account information
     * response before they are handed to the update callback.
     */
    private String Firstname, Lastname, Phone, Email, Gender, error = "";
    /**
     * Created in onCreate and used only by the account information callback to move the fetched
     * values onto the views.
     */
    private AccountInterface accountInterface;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Writes the fetched values onto the views that initViews looked up, so these fields must
        // be bound by the time the network reply arrives.
        accountInterface = new AccountInterface() {
            @Override
            public void update(String error, String Firstname, String Lastname, String Gender, String Phone, String Email) {
                // A non-empty error string from the server is shown as a toast, and then none of
                // the form fields are touched.
                if (!TextUtils.isEmpty(error)){
                    MyToast.makeText(root.getContext(), "Error: " + error, Toast.LENGTH_SHORT, MyToast.Type.ERROR).show();
                }
                else {
                    edit_first_name.setText(Firstname);
                    edit_last_name.setText(Lastname);
                    // The same phone value goes into both phone fields, edt_phone_number and
                    // edt_phone_no.
                    edt_phone_number.setText(Phone);
                    edt_email.setText(Email);
                    edt_phone_no.setText(Phone);
                    // Spinner position 0 is taken as male and position 1 as everything else. For
                    // example, "Male" or "MALE" selects 0, while "female" or any other text
                    // selects 1.
                    if (Gender.equalsIgnoreCase("male")) {
                        spinner_gender.setSelection(0);
                    } else {
                        spinner_gender.setSelection(1);
                    }
                }
            }
        };

        // Starts the account lookup as soon as the fragment is created, so the request is already
        // in progress while onCreateView builds the layout.
        ApiClient.getInstance().accountInformation().enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                if (response.isSuccessful()) {
                    // The body is expected to be a JSON array. Only its first element is read, and
                    // that element must hold an "account_info" object and an "error" string.
                    JsonObject responseObject = response.body().getAsJsonArray().get(0).getAsJsonObject();
                    JsonObject account_info = responseObject.getAsJsonObject("account_info");

                    Firstname = account_info.get("firstname").getAsString();
                    Lastname = account_info.get("lastname").getAsString();
                    Gender = account_info.get("gender").getAsString();
                    Phone = account_info.get("phone").getAsString();
                    Email = account_info.get("email").getAsString();

                    // The "error" field sits on the outer object, next to "account_info" rather
                    // than inside it. It is passed along so the callback can choose between
                    // showing a toast and filling the form.
                    accountInterface.update(responseObject.get("error").getAsString(), Firstname, Lastname, Gender, Phone, Email);
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                t.printStackTrace();
                // getContext() is null once the fragment has been detached, so the failure toast
                // is skipped in that case instead of being given a null context.
                if (getContext() != null) {
                    MyToast.makeText(getContext(), "Error: " + t.getMessage(), Toast.LENGTH_SHORT, MyToast.Type.ERROR).show();
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The inflated view is stored in root because initViews, the account callback and the
        // toasts all depend on it.
        root = inflater.inflate(R.layout.fragment_account_information, container, false);

        // initViews must run before setListeners and before the checkbox listeners below, because
        // all of these dereference the view fields it assigns.
        initViews();
        setListeners();

        // Checking the phone toggle shows its panel and unchecks the other two toggles, whose own
        // listeners then hide their panels. So at most one change panel is visible at a time.
        check_change_phone.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    linearPhone.setVisibility(View.VISIBLE);
                    // Unchecking the other toggles here fires their listeners, which hide their
                    // panels. Unchecking does not call back into this listener, because their
                    // branches only uncheck boxes when they are themselves being checked.
                    check_change_email.setChecked(false);
                    check_change_password.setChecked(false);
                } else {
                    linearPhone.setVisibility(View.GONE);
                }
            }
        });
        // Uses the same exclusive pattern as the phone toggle, but shows the email panel instead.
        check_change_email.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    linearEmail.setVisibility(View.VISIBLE);
                    check_change_phone.setChecked(false);
                    check_change_password.setChecked(false);
                } else {
                    linearEmail.setVisibility(View.GONE);
                }
            }
        });
        // Uses the same exclusive pattern for the password panel, so checking it clears the phone
        // and email toggles first.
        check_change_password.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    check_change_phone.setChecked(false);
                    check_change_email.setChecked(false);
                    linearPassword.setVisibility(View.VISIBLE);
                } else {
                    linearPassword.setVisibility(View.GONE);
                }
            }
        });



        // Keeps at least two characters in the phone field by putting the prefix back whenever an
        // edit leaves it shorter.
        edt_phone_number.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Keep the "03" mobile prefix in the field
                if (edt_phone_number.getText().length() < 2) {
                    // Setting the text fires this watcher again, but the new length is 2, so the
                    // check is false and the recursion stops after one round. For example,
                    // deleting the "3" from "03" leaves "0" with length 1, and the field becomes
                    // "03" again.
                    edt_phone_number.setText("03");
                    // Moves the cursor to the end of the restored prefix, so the user's next typed
                    // character is appended after "03".
                    edt_phone_number.setSelection(edt_phone_number.getText().length());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });



        return root;
    }

    /**
     * Only the save button needs a click listener, and it points to this fragment's onClick.
     */
    private void setListeners() {
        btn_save.setOnClickListener(this);
    }

    /**
     * Binds every view field from root. Each lookup depends on the matching id in
     * fragment_account_information.
     */
    private void initViews() {
        edit_first_name = root.findViewById(R.id.edit_first_name);
        edit_last_name = root.findViewById(R.id.edit_last_name);
        edt_phone_number = root.findViewById(R.id.edt_phone_number);
        edt_email = root.findViewById(R.id.edt_email);
        edt_password = root.findViewById(R.id.edt_password);
        edt_phone_password = root.findViewById(R.id.edt_phone_password);
        edt_current_password = root.findViewById(R.id.edt_current_password);
        edt_new_password = root.findViewById(R.id.edt_new_password);
        edt_confirm_password = root.findViewById(R.id.edt_confirm_password);
        spinner_gender = root.findViewById(R.id.spinner_gender);
        check_change_phone = root.findViewById(R.id.check_change_phone);
        check_change_email = root.findViewById(R.id.check_change_email);
        check_change_password = root.findViewById(R.id.check_change_password);
        btn_save = root.findViewById(R.id.btn_save);
        linearEmail = root.findViewById(R.id.linearEmail);
        linearPassword = root.findViewById(R.id.linearPassword);
        linearPhone = root.findViewById(R.id.linearPhone);
        radioGroup = root.findViewById(R.id.radioGroup);
        edt_phone_no = root.findViewById(R.id.edt_phone_no);
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * The final parameter v lets the asynchronous callbacks below take their toast context from
     * the clicked button.
     */
    @Override
    public void onClick(final View v) {
        if (v.getId() == R.id.btn_save) {
            // Name and gender are sent on every save, whatever the toggles show. The gender is the
            // spinner's selected label in lower case, for example "Male" becomes "male".
            ApiClient.getInstance().updateaccountInformation(edit_first_name.getText().toString(), edit_last_name.getText().toString(),
                    spinner_gender.getSelectedItem().toString().toLowerCase())
                    .enqueue(new Callback<JsonElement>() {
                        @Override
                        public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                            if (response.isSuccessful()) {
                                // Uses the same reply shape as the account lookup: the first array
                                // element holds "error" and "success" strings.
                                JsonObject object = response.body().getAsJsonArray().get(0).getAsJsonObject();
                                String error = object.get("error").getAsString();
                                String success = object.get("success").getAsString();
                                if (TextUtils.isEmpty(error)) {
                                    // The base update shows its success toast only when no toggle
                                    // is checked. When a change panel is active, the success
                                    // message comes from the more specific request instead, so the
                                    // user sees one confirmation rather than two.
                                    if (!check_change_email.isChecked() && !check_change_phone.isChecked() && !check_change_password.isChecked()) {
                                        MyToast.makeText(v.getContext(), "" + success, Toast.LENGTH_SHORT, MyToast.Type.SUCCESS).show();
                                    }
                                } else {
                                    // Errors from the base update are always shown, even while a
                                    // phone, email or password request is running alongside it.
                                    MyToast.makeText(v.getContext(), "Error: " + error, Toast.LENGTH_SHORT, MyToast.Type.ERROR).show();
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<JsonElement> call, Throwable t) {
                            t.printStackTrace();
                            MyToast.makeText(v.getContext(), "Error: " + t.getMessage(), Toast.LENGTH_SHORT, MyToast.Type.ERROR).show();
                        }
                    });
            // Each branch tests that exactly one toggle is checked. This matches the exclusive
            // listeners and picks which extra request, if any, goes out with the base update.
            if (check_change_phone.isChecked() && !check_change_email.isChecked() && !check_change_password.isChecked()) {

                // Both the new number and the password must be non-empty before the phone request
                // is sent. Otherwise only a guidance toast appears, although the base update above
                // has already been sent.
                if (!TextUtils.isEmpty(edt_phone_number.getText().toString()) && !TextUtils.isEmpty(edt_phone_password.getText().toString())) {
                    // The phone request repeats the name and gender together with the new number
                    // and the password from the phone panel.
                    ApiClient.getInstance().updateaccountPhone(edit_first_name.getText().toString(), edit_last_name.getText().toString(),
                            spinner_gender.getSelectedItem().toString().toLowerCase(), edt_phone_number.getText().toString(),
                            edt_phone_password.getText().toString())
                            .enqueue(new Callback<JsonElement>() {
                                @Override
                                public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                                    if (response.isSuccessful()) {
                                        JsonObject object = response.body().getAsJsonArray().get(0).getAsJsonObject();
                                        String error = object.get("error").getAsString();
                                        String success = object.get("success").getAsString();
                                        if (TextUtils.isEmpty(error)) {
                                            // After a successful change, the new number is passed
                                            // to Utils.saveSession under the "username" key.
                                            if (!TextUtils.isEmpty(edt_phone_number.getText().toString())){
                                                Utils.saveSession("username", edt_phone_number.getText().toString(), getContext());
                                            }
                                            // performClick toggles the checked box off, so its
                                            // listener runs the unchecked branch and hides the
                                            // panel.
                                            check_change_phone.performClick();
                                            linearPhone.setVisibility(View.GONE);
                                            // Only the password is cleared. The number stays in
                                            // the field because it is now the account's phone.
                                            edt_phone_password.getText().clear();
                                            MyToast.makeText(v.getContext(), success, Toast.LENGTH_SHORT, MyToast.Type.SUCCESS).show();
                                        } else {
                                            MyToast.makeText(v.getContext(), "Error: " + error, Toast.LENGTH_SHORT, MyToast.Type.ERROR).show();
                                        }
                                    }
                                }

                                @Override
                                public void onFailure(Call<JsonElement> call, Throwable t) {
                                    t.printStackTrace();
                                    MyToast.makeText(v.getContext(), "Error: " + t.getMessage(), Toast.LENGTH_SHORT, MyToast.Type.ERROR).show();
                                }
                            });
                }
                else {
                    MyToast.makeText(v.getContext(), "To change phone number please provide new phone number and password", Toast.LENGTH_SHORT, MyToast.Type.ERROR).show();
                }

            }
            else if (check_change_email.isChecked() && !check_change_password.isChecked() && !check_change_phone.isChecked()) {

                // The email change needs both a new address and the password from the email panel.
                if (!TextUtils.isEmpty(edt_email.getText().toString()) && !TextUtils.isEmpty(edt_password.getText().toString())) {
                    ApiClient.getInstance().updateaccountEmail(edit_first_name.getText().toString(), edit_last_name.getText().toString(),
                            spinner_gender.getSelectedItem().toString().toLowerCase(), edt_email.getText().toString(),
                            edt_password.getText().toString())
                            .enqueue(new Callback<JsonElement>() {
                                @Override
                                public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                                    if (response.isSuccessful()) {
                                        JsonObject object = response.body().getAsJsonArray().get(0).getAsJsonObject();
                                        String error = object.get("error").getAsString();
                                        String success = object.get("success").getAsString();
                                        if (TextUtils.isEmpty(error)) {
                                            if (!TextUtils.isEmpty(edt_email.getText().toString())){
                                                // After a successful change, the new address is
                                                // passed to Utils.saveSession under the "email" key.
                                                Utils.saveSession("email", edt_email.getText().toString(), getContext());
                                            }
                                            // Unchecks the email toggle through its listener, and
                                            // then the password entered for the change is wiped.
                                            check_change_email.performClick();
                                            linearEmail.setVisibility(View.GONE);
                                            edt_password.getText().clear();
                                            MyToast.makeText(v.getContext(), success, Toast.LENGTH_SHORT, MyToast.Type.SUCCESS).show();
                                        } else {
                                            MyToast.makeText(v.getContext(), "Error: " + error, Toast.LENGTH_SHORT, MyToast.Type.ERROR).show();
                                        }
                                    }
                                }

                                @Override
                                public void onFailure(Call<JsonElement> call, Throwable t) {
                                    t.printStackTrace();
                                    MyToast.makeText(v.getContext(), "Error: " + t.getMessage(), Toast.LENGTH_SHORT, MyToast.Type.ERROR).show();
                                }
                            });

                }
                else {
                    MyToast.makeText(v.getContext(), "To change email please provide new email address and password", Toast.LENGTH_SHORT, MyToast.Type.ERROR).show();
                }
            }
            else if (check_change_password.isChecked() && !check_change_phone.isChecked() && !check_change_email.isChecked()){

                // All three password fields must be filled. Whether the new and confirm values
                // match is left to the server, since the request sends both.
                if (!TextUtils.isEmpty(edt_new_password.getText().toString()) && !TextUtils.isEmpty(edt_current_password.getText().toString()) && !TextUtils.isEmpty(edt_confirm_password.getText().toString())){

                    // The arguments go in the order new password, confirmation and then current
                    // password, after name and gender.
                    ApiClient.getInstance().updateaccountPassword(edit_first_name.getText().toString(), edit_last_name.getText().toString(),
                            spinner_gender.getSelectedItem().toString().toLowerCase(), edt_new_password.getText().toString(),
                            edt_confirm_password.getText().toString(), edt_current_password.getText().toString())
                            .enqueue(new Callback<JsonElement>() {
                                @Override
                                public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                                    if (response.isSuccessful()) {
                                        JsonObject object = response.body().getAsJsonArray().get(0).getAsJsonObject();
                                        String error = object.get("error").getAsString();
                                        String success = object.get("success").getAsString();
                                        if (TextUtils.isEmpty(error)) {
                                            if (!TextUtils.isEmpty(edt_new_password.getText().toString())){
                                                // On success, the new password is passed to
                                                // Utils.saveSession under the "password" key, and
                                                // after that the three password fields are cleared.
                                                Utils.saveSession("password", edt_new_password.getText().toString(), getContext());
                                            }
                                            // Unchecks the password toggle, and its listener hides
                                            // the password panel.
                                            check_change_password.performClick();
                                            linearPassword.setVisibility(View.GONE);
                                            edt_new_password.getText().clear();
                                            edt_confirm_password.getText().clear();
                                            edt_current_password.getText().clear();
                                            MyToast.makeText(v.getContext(), success, Toast.LENGTH_SHORT, MyToast.Type.SUCCESS).show();
                                        } else {
                                            MyToast.makeText(v.getContext(), "Error: " + error, Toast.LENGTH_SHORT, MyToast.Type.ERROR).show();
                                        }
                                    }
                                }

                                @Override
                                public void onFailure(Call<JsonElement> call, Throwable t) {
                                    t.printStackTrace();
                                    MyToast.makeText(v.getContext(), "Error: " + t.getMessage(), Toast.LENGTH_SHORT, MyToast.Type.ERROR).show();
                                }
                            });
                }
                else {
                    MyToast.makeText(v.getContext(), "To change password please provide current and new password", Toast.LENGTH_SHORT, MyToast.Type.ERROR).show();
                }
            }
            else if (check_change_password.isChecked() && check_change_phone.isChecked() && check_change_email.isChecked()){
                // Runs only when all three toggles are checked. It sends the new password, the
                // confirmation, the email panel's password, the email and the phone number in one
                // request.
                ApiClient.getInstance().updateaccountAll(edit_first_name.getText().toString(), edit_last_name.getText().toString(),
                        spinner_gender.getSelectedItem().toString().toLowerCase(), edt_new_password.getText().toString(),
                        edt_confirm_password.getText().toString(), edt_password.getText().toString(), edt_email.getText().toString(),
                        edt_phone_number.getText().toString())
                        .enqueue(new Callback<JsonElement>() {
                            @Override
                            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                                if (response.isSuccessful()) {
                                    JsonObject object = response.body().getAsJsonArray().get(0).getAsJsonObject();
                                    String error = object.get("error").getAsString();
                                    String success = object.get("success").getAsString();
                                    if (TextUtils.isEmpty(error)) {
                                        // Each performClick unchecks one of the three toggles. The
                                        // panels are then hidden explicitly and the password
                                        // fields are cleared.
                                        check_change_password.performClick();
                                        check_change_phone.performClick();
                                        check_change_email.performClick();
                                        linearPassword.setVisibility(View.GONE);
                                        linearEmail.setVisibility(View.GONE);
                                        linearPhone.setVisibility(View.GONE);
                                        edt_new_password.getText().clear();
                                        edt_confirm_password.getText().clear();
                                        edt_password.getText().clear();
                                        MyToast.makeText(v.getContext(), success, Toast.LENGTH_SHORT, MyToast.Type.SUCCESS).show();
                                    } else {
                                        MyToast.makeText(v.getContext(), "Error: " + error, Toast.LENGTH_SHORT, MyToast.Type.ERROR).show();
                                    }
                                }
                            }

                            @Override
                            public void onFailure(Call<JsonElement> call, Throwable t) {
                                t.printStackTrace();
                                MyToast.makeText(v.getContext(), "Error: " + t.getMessage(), Toast.LENGTH_SHORT, MyToast.Type.ERROR).show();
                            }
                        });
            }
        }

    }

    /**
     * The callback type used to hand the fetched account values, together with the server's error
     * string, from the network reply to the code that updates the views.
     */
    private interface AccountInterface {
        void update(String error, String Firstname, String Lastname, String Gender, String Phone, String Email);
    }
}
