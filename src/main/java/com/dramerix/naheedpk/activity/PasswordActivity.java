/*
 * Sets a new password after a reset code has been verified. The phone and code arrive in the
 * intent and go into ForgotPasswordViewModel, the user types the password twice, and submit hands
 * the confirmed value to the view model and observes the LiveData returned by updatePassword. A
 * successful reply is stored as the login session, and the app restarts at MainActivity with every
 * earlier screen in the task finished. Each field has an eye icon on its right that switches
 * between hidden and visible text.
 */
package com.dramerix.naheedpk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.InputType;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.dramerix.naheedpk.BaseActivity;
import com.dramerix.naheedpk.MyApp;
import com.dramerix.naheedpk.R;
import com.dramerix.naheedpk.helper.Utils;
import com.dramerix.naheedpk.viewmodel.ForgotPasswordViewModel;
import com.dramerix.naheedpk.views.MyToast;

public class PasswordActivity extends BaseActivity {
    EditText edt_password, edt_confirm_password;
    Button btn_submit;
    ForgotPasswordViewModel viewModel;
    /**
     * phone and otp come from the launching intent; email is filled in from the server reply.
     */
    String phone, password, otp, email;
    /**
     * A single observer instance, created once in onCreate and attached to the LiveData returned
     * by each submit.
     */
    private Observer<JsonElement> observer;
    private long mLastClickTime = 0;
    /**
     * These flags track which of the two fields currently shows its text and decide which way the
     * eye icon toggles.
     */
    private boolean isPasswordVisible = false;
    private boolean isConfirmPasswordVisible = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password);
        if (getIntent() != null) {
            phone = getIntent().getStringExtra("phone");
            otp = getIntent().getStringExtra("otp");
        }
        edt_password = (EditText) findViewById(R.id.edt_password);
        edt_confirm_password = (EditText) findViewById(R.id.edt_confirm_password);
        btn_submit = (Button) findViewById(R.id.btn_submit);

        viewModel = ViewModelProviders.of(this).get(ForgotPasswordViewModel.class);

        // The view model holds phone and otp for updatePassword; the password is set again from
        // the confirm field on each submit.
        viewModel.setPhone(phone);
        viewModel.setOtp(otp);
        viewModel.setPassword(password);

        edt_password.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // getCompoundDrawables returns left, top, right and bottom, so index 2 is the
                // right-side eye icon.
                final int DRAWABLE_RIGHT = 2;
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // A finger lift counts as an icon tap when x falls within the icon's width
                    // from the right edge. For example, a field 800 px wide with a 48 px icon
                    // accepts x from 752.
                    if (event.getX() >= (edt_password.getWidth() - edt_password.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width())) {
                        if (!isPasswordVisible) {
                            // show password
                            edt_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                            isPasswordVisible = true;
                            // Both drawables are set again each time: the lock stays on the left,
                            // with a crossed-out eye while the text is visible and a plain eye
                            // while it is hidden.
                            edt_password.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_lock_24dp), null, getResources().getDrawable(R.drawable.ic_baseline_remove_red_eye_24_cross), null);
                        } else {
                            //hide password
                            edt_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                            isPasswordVisible = false;
                            edt_password.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_lock_24dp), null, getResources().getDrawable(R.drawable.ic_baseline_remove_red_eye_24), null);
                        }
                    }
                }
                // Returning false lets the EditText handle the same touch as well, so focus and
                // cursor placement still work.
                return false;
            }
        });

        edt_confirm_password.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                final int DRAWABLE_RIGHT = 2;
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Same tap test and toggle as the password field, using its own visibility
                    // flag.
                    if (event.getX() >= (edt_confirm_password.getWidth() - edt_confirm_password.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width())) {
                        if (!isConfirmPasswordVisible) {
                            // show password
                            edt_confirm_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                            isConfirmPasswordVisible = true;
                            edt_confirm_password.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_lock_24dp), null, getResources().getDrawable(R.drawable.ic_baseline_remove_red_eye_24_cross), null);
                        } else {
                            //hide password
                            edt_confirm_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                            isConfirmPasswordVisible = false;
                            edt_confirm_password.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_lock_24dp), null, getResources().getDrawable(R.drawable.ic_baseline_remove_red_eye_24), null);
                        }
                    }
                }
                return false;
            }
        });

        observer = new Observer<JsonElement>() {
            @Override
            public void onChanged(JsonElement jsonElement) {

                // The reply is expected to be a JSON array whose first object carries an error
                // string; an empty error means success.
                JsonArray jsonArray = jsonElement.getAsJsonArray();
                JsonObject object = jsonArray.get(0).getAsJsonObject();
                String error = object.get("error").getAsString();
                if (TextUtils.isEmpty(error)) {

                    JsonObject account_info = object.getAsJsonObject("account_info");
                    email = account_info.get("email").getAsString();
                    // The username is stored from the phone in account_info, and the stored
                    // password is the confirm field's text, which equals the other field because
                    // submit checked it.
                    String phone = account_info.get("phone").getAsString();
                    String loyalty_id = account_info.get("loyalty_id").getAsString();
                    String customer_id = object.get("customer_id").getAsString();
                    String token = object.get("token").getAsString();
                    String quote_id = object.get("quote_id").getAsString();
                    Utils.saveSession("username", phone, getApplicationContext());
                    Utils.saveSession("email", email, getApplicationContext());
                    Utils.saveSession("password", edt_confirm_password.getText().toString(), getApplicationContext());
                    Utils.saveSession("customer_id", customer_id, getApplicationContext());
                    // Literal double quotes are stripped from the token before it is saved.
                    Utils.saveSession("token", token.replaceAll("\"", ""), getApplicationContext());
                    Utils.saveSession("quote_id", quote_id, getApplicationContext());
                    // loyalty_id is saved only when non-empty; otherwise saveSession is not called
                    // for it.
                    if (!TextUtils.isEmpty(loyalty_id)) {
                        Utils.saveSession("loyalty_id", loyalty_id, MyApp.getContext());
                    }
                    Intent intent = new Intent(PasswordActivity.this, MainActivity.class);
                    startActivity(intent);
                    // finishAffinity closes this screen and every screen below it in the task, so
                    // Back from MainActivity does not return to the reset flow.
                    finishAffinity();

                } else {
                    MyToast.makeText(PasswordActivity.this, "Error: " + error, Toast.LENGTH_SHORT, MyToast.Type.ERROR).show();
                }

            }
        };

        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {

                // Each empty field gets its own error mark before the single return, so the user
                // sees every missing field at once.
                if (TextUtils.isEmpty(edt_password.getText())) {
                    edt_password.setError("This is field required.");
                }
                if (TextUtils.isEmpty(edt_confirm_password.getText())) {
                    edt_confirm_password.setError("This is field required.");
                }
                if (TextUtils.isEmpty(edt_password.getText()) || TextUtils.isEmpty(edt_confirm_password.getText())) {
                    return;
                }

                // Only matching passwords pass. Taps within 2000 ms of the last accepted one are
                // dropped; for example, a tap 1200 ms later returns without a request.
                if (edt_password.getText().toString().equals(edt_confirm_password.getText().toString())) {
                    if (SystemClock.elapsedRealtime() - mLastClickTime < 2000) {
                        return;
                    }
                    mLastClickTime = SystemClock.elapsedRealtime();

                    viewModel.setPassword(edt_confirm_password.getText().toString());

                    // Each submit observes the LiveData returned by this updatePassword call with
                    // the same observer, bound to this activity's lifecycle.
                    viewModel.updatePassword().observe(PasswordActivity.this, observer);
                } else {
                    MyToast.makeText(v.getContext(), "New password and confirm password should be same", Toast.LENGTH_SHORT, MyToast.Type.ERROR).show();
                }

            }
        });
    }
}
