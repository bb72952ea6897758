/*
 * Collects a phone number for a password reset and, once the server accepts it, opens OtpActivity
 * to continue the flow. The text watcher copies every edit of the field into
 * ForgotPasswordViewModel, so the view model already holds the current number when the submit
 * button calls getForgotPassword and attaches the shared observer. That observer hides the
 * spinner, reads the first object of the JSON array reply, and either shows its error or moves on.
 * RECEIVE_SMS is requested when the screen is created if it has not been granted yet.
 */
package com.dramerix.naheedpk.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.dramerix.naheedpk.BaseActivity;
import com.dramerix.naheedpk.R;
import com.dramerix.naheedpk.viewmodel.ForgotPasswordViewModel;
import com.dramerix.naheedpk.views.MyToast;

public class ForgotPasswordActivity extends BaseActivity {
    EditText edt_phone;
    Button btn_submit;
    ProgressBar progressBar;
    ForgotPasswordViewModel viewModel;
    /**
     * Time of the last accepted submit, taken from SystemClock.elapsedRealtime; starting at 0 lets
     * the first valid click through.
     */
    private long mLastClickTime = 0;
    /**
     * One observer instance handles the reply for every submit.
     */
    Observer<JsonElement> observer;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);
        edt_phone=findViewById(R.id.edt_phone);
        btn_submit=findViewById(R.id.btn_submit);
        progressBar=findViewById(R.id.progressBar);
        viewModel =  ViewModelProviders.of(ForgotPasswordActivity.this).get(ForgotPasswordViewModel.class);
        // Puts the cursor after any text the layout preloads into the field.
        edt_phone.setSelection(edt_phone.getText().length());

        requestPermissions();
        edt_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Keep the "03" prefix in the field
                if (edt_phone.getText().length() < 2) {
                    edt_phone.setText("03");
                    Selection.setSelection(edt_phone.getText(), edt_phone.getText().length());

                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit is mirrored into the view model, which is where the request takes the
                // number from.
                viewModel.setPhone(edt_phone.getText().toString());
            }
        });

        observer = new Observer<JsonElement>() {
            @Override
            public void onChanged(JsonElement jsonElement) {
                progressBar.setVisibility(View.INVISIBLE);
                // Expects a JSON array whose first element is an object with string fields "error"
                // and "success".
                JsonObject data=jsonElement.getAsJsonArray().get(0).getAsJsonObject();
                String error = data.get("error").getAsString();
                String success = data.get("success").getAsString();
                // An empty error, or one whose lower-cased text contains "already sent", counts as
                // success: "" and "Code already sent" both open the OTP screen, while "Invalid
                // number" shows a toast and stays here.
                if (!TextUtils.isEmpty(error) && !error.toLowerCase().contains("already sent")) {
                    MyToast.makeText(ForgotPasswordActivity.this, "Error: " + error, Toast.LENGTH_SHORT, MyToast.Type.ERROR).show();
                } else {
                    Intent intent = new Intent(ForgotPasswordActivity.this, OtpActivity.class);
                    intent.putExtra("phone", edt_phone.getText().toString());
                    intent.putExtra("heading","Reset Password");
                    intent.putExtra("type","forgotpassword");
                    startActivity(intent);
                }
            }
        };

        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Accepts only text that starts with "03" and is exactly 11 characters long;
                // "0300123456" has 10 characters and gets the field error instead.
                if (!TextUtils.isEmpty(edt_phone.getText()) && edt_phone.getText().toString().startsWith("03") &&
                edt_phone.getText().toString().length()==11) {
                    // Drops clicks that come within 2000 ms of the last accepted one: if a click
                    // was accepted at 10000, one at 11500 is ignored and one at 12100 goes
                    // through.
                    if (SystemClock.elapsedRealtime() - mLastClickTime < 2000) {
                        return;
                    }
                    mLastClickTime = SystemClock.elapsedRealtime();
                    progressBar.setVisibility(View.VISIBLE);
                    // The spinner shown above stays until the observer receives a reply.
                    viewModel.getForgotPassword().observe(ForgotPasswordActivity.this,observer);

                }
                else {
                    edt_phone.setError("Please provide valid number");
                }

            }
        });
    }

    private void requestPermissions() {
        int hasSendMessagePermission = ContextCompat.checkSelfPermission(ForgotPasswordActivity.this, Manifest.permission.RECEIVE_SMS);

        if (hasSendMessagePermission != PackageManager.PERMISSION_GRANTED) {
            // Request code 100 is the value matched in onRequestPermissionsResult below.
            ActivityCompat.requestPermissions(ForgotPasswordActivity.this,
                    new String[]{Manifest.permission.RECEIVE_SMS},
                    100);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode){
            case 100:
                if (grantResults.length > 0) {
                    boolean sms = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                }
        }
    }

}
