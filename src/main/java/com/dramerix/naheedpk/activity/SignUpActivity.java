/*
 * Collects and validates sign-up details, then registers the user and moves on to OTP
 * verification. initViews binds the fields, pre-fills the phone with "03" and keeps at least two
 * characters there, and wires eye-icon visibility toggles on both password fields. A tap on the
 * sign-up button clears old errors, marks each invalid field inline, and submits only when every
 * required check passes. A successful response with redirect_to_otp equal to 1 triggers
 * forgotPassword with type "account" to send a code. When that call succeeds, OtpActivity opens
 * with the phone and password and this screen finishes. Any other redirect value shows the
 * server's "error" text.
 */
package com.dramerix.naheedpk.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.dramerix.naheedpk.BaseActivity;
import com.dramerix.naheedpk.R;
import com.dramerix.naheedpk.client.ApiClient;
import com.dramerix.naheedpk.helper.Utils;
import com.pusher.pushnotifications.PushNotifications;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SignUpActivity extends BaseActivity implements View.OnClickListener{

    private EditText edt_first_name, edt_last_name, edt_email, edt_phone, edt_password, edt_password_confirm;
    private RadioGroup radio_gender;
    private Button btn_signup;
    /**
     * Each flag records whether its field currently shows plain text. Each release on that field's
     * right-hand icon flips it.
     */
    private boolean isPasswordVisible = false;
    private boolean isConfirmPasswordVisible = false;
    private ProgressDialog progressDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getSupportActionBar can return null. That case is caught so the layout still loads.
        try{
            getSupportActionBar().hide();
        }
        catch (NullPointerException e){
            e.printStackTrace();
        }
        setContentView(R.layout.activity_sign_up);
        initViews();
        btn_signup.setOnClickListener(this);

        // progressDialog is created in initViews, so this setup must come after initViews. The
        // sign-up request itself shows the dialog returned by Utils.showLoader.
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        progressDialog.getWindow().setGravity(Gravity.CENTER);
        progressDialog.setIndeterminate(true);
        progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.my_progress_indeterminate));
        progressDialog.setCanceledOnTouchOutside(false);
    }

    private void initViews() {
        edt_first_name = findViewById(R.id.edt_first_name);
        edt_last_name = findViewById(R.id.edt_last_name);
        edt_email = findViewById(R.id.edt_email);
        edt_phone = findViewById(R.id.edt_phone);
        edt_password = findViewById(R.id.edt_password);
        edt_password_confirm = findViewById(R.id.edt_password_confirm);
        radio_gender = findViewById(R.id.radio_gender);
        btn_signup = findViewById(R.id.btn_signup);

        progressDialog = new ProgressDialog(this);

        // Pre-fills the "03" prefix and places the cursor after it so typing continues the number.
        edt_phone.setText("03");
        edt_phone.setSelection(edt_phone.getText().length());

        edt_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // If deleting leaves fewer than 2 characters, the text resets to "03". For
                // example, removing the "3" from "03" leaves length 1 and restores "03". The
                // setText call re-enters this watcher, but the new length is 2, so it stops there.
                if(edt_phone.getText().length()<2){
                    edt_phone.setText("03");
                    edt_phone.setSelection(edt_phone.getText().length());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        edt_password.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Both paths return false, so the EditText still handles the touch normally
                // (focus, cursor) even when the icon was hit.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Index 2 of getCompoundDrawables is the right-hand icon. A release whose
                    // x lies within that icon's width of the view's right edge toggles visibility.
                    if (event.getX() >= (edt_password.getWidth() - edt_password.getCompoundDrawables()[2].getBounds().width())) {

                        if(!isPasswordVisible){
                            // TYPE_CLASS_TEXT must be combined with the variation flag. Swapping
                            // the right-hand icon between the plain and crossed eye shows the new
                            // state, and the lock icon on the left is set again each time.
                            edt_password.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
                            isPasswordVisible = true;

                            edt_password.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_lock_24dp), null,
                                    getResources().getDrawable(R.drawable.ic_baseline_remove_red_eye_24_cross), null);
                        }
                        else{
                            edt_password.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                            isPasswordVisible = false;

                            edt_password.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_lock_24dp), null,
                                    getResources().getDrawable(R.drawable.ic_baseline_remove_red_eye_24), null);
                        }

                        return false;
                    }
                }
                return false;
            }
        });

        edt_password_confirm.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Same hit test and toggle as the password field, tracked by its own flag, so
                    // the two fields toggle independently.
                    if (event.getX() >= (edt_password_confirm.getWidth() - edt_password_confirm.getCompoundDrawables()[2].getBounds().width())) {

                        if(!isConfirmPasswordVisible){
                            edt_password_confirm.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
                            isConfirmPasswordVisible = true;

                            edt_password_confirm.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_lock_24dp), null,
                                    getResources().getDrawable(R.drawable.ic_baseline_remove_red_eye_24_cross), null);
                        }
                        else{
                            edt_password_confirm.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                            isConfirmPasswordVisible = false;

                            edt_password_confirm.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_lock_24dp), null,
                                    getResources().getDrawable(R.drawable.ic_baseline_remove_red_eye_24), null);
                        }

                        return false;
                    }
                }
                return false;
            }
        });

    }

    @Override
    public void onClick(View v) {
        // Old errors are cleared first. Otherwise a message from an earlier tap would remain, and
        // the edt_email error check before submitting would still see it.
        edt_first_name.setError(null);
        edt_last_name.setError(null);
        edt_email.setError(null);
        edt_phone.setError(null);
        edt_password.setError(null);
        edt_password_confirm.setError(null);

        if(v.getId()==R.id.btn_signup){

            String first = edt_first_name.getText().toString();
            String last = edt_last_name.getText().toString();
            String email = edt_email.getText().toString();
            String ph_no = edt_phone.getText().toString();
            String password = edt_password.getText().toString();
            String confirm_password = edt_password_confirm.getText().toString();

            // Any checked id other than radioMale, including no selection, yields "female".
            String genderStr = "Gender";
            if(radio_gender.getCheckedRadioButtonId()==R.id.radioMale){
                genderStr = "male";
            }
            else{
                genderStr = "female";
            }

            if(TextUtils.isEmpty(first.trim())){
                edt_first_name.setError("This is a required field.");
            }

            if(TextUtils.isEmpty(last.trim())){
                edt_last_name.setError("This is a required field.");
            }

            if(TextUtils.isEmpty(ph_no.trim())){
                edt_phone.setError("This is a required field.");
            }

            // An error is shown when the number does not start with "03" or has fewer than 11
            // characters. Submitting below separately requires the trimmed number to be exactly 11
            // characters.
            if(!TextUtils.isEmpty(ph_no)){
                if(!ph_no.startsWith("03") || (ph_no.length() < 11)) {
                    edt_phone.setError("Please provide valid number");
                }
            }

            // Email is optional. It is validated only when something was typed, and the result is
            // passed on through edt_email's error state.
            if(!TextUtils.isEmpty(email)){
                if(!Utils.isValidEmail(email)){
                    edt_email.setError("Please provide valid email");
                }
            }

            if(TextUtils.isEmpty(password.trim())){
                edt_password.setError("This is a required field.");
            }

            if(TextUtils.isEmpty(confirm_password.trim())){
                edt_password_confirm.setError("This is a required field.");
            }

            // The mismatch error is set on both fields, and only when both are non-empty, so an
            // empty field keeps its "required" message.
            if (!TextUtils.isEmpty(password) && !TextUtils.isEmpty(confirm_password)) {
                if (!password.equals(confirm_password)) {
                    edt_password.setError("Password and confirm password should be same");
                    edt_password_confirm.setError("Password and confirm password should be same");
                }
            }

                // Every condition must hold: non-blank names and passwords, and a trimmed phone of
                // exactly 11 characters starting with "03", such as "03001234567". Email is not in
                // this list; it is checked through its error text two lines down.
                if (!TextUtils.isEmpty(first.trim()) && !TextUtils.isEmpty(last.trim()) && !TextUtils.isEmpty(genderStr.trim()) && !TextUtils.isEmpty(password.trim()) && !TextUtils.isEmpty(confirm_password.trim())
                    && !TextUtils.isEmpty(ph_no.trim()) && (ph_no.trim().length() == 11) && (ph_no.trim().startsWith("03")) && !TextUtils.equals("Gender", genderStr)) {
                if(password.equals(confirm_password)){
                    if(TextUtils.isEmpty(edt_email.getError())){

                        // Each value is sent as its own RequestBody with media type
                        // "multipart/formdata". They go to signup in the order email, first, last,
                        // gender, phone, password.
                        RequestBody em = RequestBody.create(
                                MediaType.parse("multipart/formdata"), email);
                        RequestBody fn = RequestBody.create(
                                MediaType.parse("multipart/formdata"), first);
                        RequestBody ln = RequestBody.create(
                                MediaType.parse("multipart/formdata"), last);
                        RequestBody pwd = RequestBody.create(
                                MediaType.parse("multipart/formdata"), password);
                        RequestBody phone = RequestBody.create(
                                MediaType.parse("multipart/formdata"), ph_no);

                        RequestBody gend = RequestBody.create(
                                MediaType.parse("multipart/formdata"), genderStr);

                        // The connection is checked first. When offline, a message is shown and
                        // neither the loader nor the request starts.
                        if (Utils.isNetworkConnected(v.getContext())) {
                            final Dialog dialog = Utils.showLoader(v.getContext());
                            ApiClient.getInstance().signup(em, fn, ln, gend, phone, pwd).enqueue(new Callback<JsonElement>() {
                                @Override
                                public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                                    if (response.isSuccessful()) {
                                        // The device interest is added as soon as the HTTP call
                                        // succeeds, before the body is read or redirect_to_otp is
                                        // checked.
                                        PushNotifications.addDeviceInterest("loginedusers");
                                        dialog.dismiss();

                                        // The body must be a JSON array whose first object holds
                                        // every key read below. Only "error" and "redirect_to_otp"
                                        // affect what happens next.
                                        JsonObject jsonObject = response.body().getAsJsonArray().get(0).getAsJsonObject();
                                        String quote_id = jsonObject.get("quote_id").getAsString();
                                        JsonObject account_info = jsonObject.getAsJsonObject("account_info");
                                        String error = jsonObject.get("error").getAsString();
                                        String customer_id = jsonObject.get("customer_id").getAsString();
                                        int redirect_to_otp = jsonObject.get("redirect_to_otp").getAsInt();


                                        // Only the value 1 continues to OTP. Any other value shows
                                        // the server's "error" text, and the loader was already
                                        // dismissed above.
                                        if (redirect_to_otp == 1) {
                                            String fcmToken = "0";

                                            // ph_no is the number captured when the button was
                                            // tapped. The fixed fcmToken "0" is passed as the
                                            // third argument.
                                            ApiClient.getInstance().forgotPassword(ph_no, "account", fcmToken).enqueue(new Callback<JsonElement>() {
                                                @Override
                                                public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {

                                                    if (response.isSuccessful()) {
                                                        ProductDetailActivity.isRefreshed = true;
                                                        Intent intent = new Intent(SignUpActivity.this, OtpActivity.class);
                                                        // The phone extra is read from the field when the
                                                        // response arrives, not from ph_no, and the typed
                                                        // password travels with it.
                                                        intent.putExtra("phone", edt_phone.getText().toString());
                                                        intent.putExtra("heading", "Customer Account Verification");
                                                        intent.putExtra("type", "account");
                                                        intent.putExtra("password",password);
                                                        startActivity(intent);

                                                        // finish() follows startActivity, so pressing back
                                                        // from the OTP screen skips this form.
                                                        finish();
                                                    }
                                                    else {
                                                        Utils.showError(SignUpActivity.this, "Unable to send verification code. Please try again.", Gravity.TOP);
                                                    }

                                                }

                                                @Override
                                                public void onFailure(Call<JsonElement> call, Throwable t) {
                                                    Utils.showError(SignUpActivity.this, "Unable to send verification code. Please try again.", Gravity.TOP);
                                                }
                                            });

                                            // This runs right after enqueue and does not wait for
                                            // the code request. The loader was also dismissed
                                            // earlier in this callback.
                                            dialog.dismiss();
                                        }
                                        else{
                                            Utils.showError(SignUpActivity.this, error, Gravity.TOP);
                                        }
                                    }
                                    else {
                                        dialog.dismiss();
                                        Utils.showError(SignUpActivity.this, "Something went wrong. Please try again.", Gravity.TOP);
                                    }
                                }

                                @Override
                                public void onFailure(Call<JsonElement> call, Throwable t) {
                                    t.printStackTrace();
                                    dialog.dismiss();
                                    Utils.showError(SignUpActivity.this, "Something went wrong. Please try again.", Gravity.TOP);
                                }
                            });

                        } else {
                            Utils.showError(v.getContext(), "Please Check your internet connection...", Gravity.TOP);
                        }


                    }
                }
            }
        }
    }

}
