/*
 * Verifies a six-digit one-time code sent to the phone passed in by the caller. On success it
 * either stores the returned login session and closes, or, for the "forgotpassword" type, hands
 * the phone and code on to PasswordActivity. The code can be typed into the PinView or filled in
 * from an SMS through the SMS User Consent flow: onCreate starts listening, the broadcast receiver
 * opens the consent screen, and onActivityResult parses the message and starts listening again. A
 * 60-second CountDownTimer controls the resend link, and its onFinish re-enables the link either
 * when time runs out or when a resend request fails.
 */
package com.dramerix.naheedpk.activity;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.chaos.view.PinView;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.dramerix.naheedpk.BaseActivity;
import com.dramerix.naheedpk.MyApp;
import com.dramerix.naheedpk.R;
import com.dramerix.naheedpk.client.ApiClient;
import com.dramerix.naheedpk.helper.Utils;
import com.dramerix.naheedpk.views.MyToast;

import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OtpActivity extends BaseActivity {
    Button btn_submit;
    /**
     * phone, type and heading come from the launching intent, and password is taken only when a
     * non-empty one is passed; otp mirrors the PinView text through the TextWatcher and is the
     * value submit sends.
     */
    String phone, type, password, heading, otp;
    TextView textViewMobileValue, textViewHeading, txt_resend, txt_counter;
    PinView otp_view;
    /**
     * Assigned at the end of onCreate; the resend listener reads it only on a click, which comes
     * after onCreate has finished, so the assignment is in place by then.
     */
    CountDownTimer countDownTimer;
    /**
     * Request code that ties the consent screen started from the receiver to its result in
     * onActivityResult.
     */
    private static final int SMS_CONSENT_REQUEST = 2;
    IntentFilter intentFilter;
    /**
     * Time of the last accepted submit, from elapsedRealtime, used for a 2000 ms guard against
     * repeated taps.
     */
    private long mLastClickTime = 0;

    /**
     * Handles SMS User Consent broadcasts; it is registered in onResume and unregistered in
     * onPause, so it only acts while the screen is in front.
     */
    private final BroadcastReceiver smsVerificationReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (SmsRetriever.SMS_RETRIEVED_ACTION.equals(intent.getAction())) {
                Bundle extras = intent.getExtras();
                Status smsRetrieverStatus = (Status) extras.get(SmsRetriever.EXTRA_STATUS);
                // On SUCCESS the extras hold a consent intent that shows the user the message, and
                // the user's answer comes back to onActivityResult under SMS_CONSENT_REQUEST. On
                // TIMEOUT no message arrived in the listening window, so listening starts again.
                // Other status codes are ignored.
                switch (smsRetrieverStatus.getStatusCode()) {
                    case CommonStatusCodes.SUCCESS:
                        try {
                            Intent messageIntent = extras.getParcelable(SmsRetriever.EXTRA_CONSENT_INTENT);
                            startActivityForResult(messageIntent, SMS_CONSENT_REQUEST);
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                        }
                        break;
                    case CommonStatusCodes.TIMEOUT:
                        // Listen for the SMS again
                        SmsRetriever.getClient(MyApp.getContext()).startSmsUserConsent(null);
                        break;
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp);
        // Passing null as the sender lets a message from any sender trigger the consent prompt.
        SmsRetriever.getClient(MyApp.getContext()).startSmsUserConsent(null);

        intentFilter = new IntentFilter(SmsRetriever.SMS_RETRIEVED_ACTION);
        initViews();
        if (getIntent() != null) {
            phone = getIntent().getStringExtra("phone");
            heading = getIntent().getStringExtra("heading");
            type = getIntent().getStringExtra("type");
            if (!TextUtils.isEmpty(getIntent().getStringExtra("password")))
                password = getIntent().getStringExtra("password");
        }
        textViewHeading.setText(heading);
        textViewMobileValue.setText(phone);
        // Resend starts grey and without link handling until the timer's onFinish redraws it as
        // enabled.
        customTextView(txt_resend, false);

        if (type.equalsIgnoreCase("account"))
        {
        }

        otp_view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Moves the cursor to the end of what is already entered, so further digits are
                // appended rather than inserted.
                if (hasFocus)
                    otp_view.setSelection(otp_view.getText().toString().length());
            }
        });

        otp_view.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Keeps otp current on every edit, including when onActivityResult fills the view
                // from an SMS.
                otp = s.toString();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                try {
                    // Fewer than six characters only shows the error; the request is sent only
                    // when exactly six are present.
                    if (TextUtils.isEmpty(otp) || otp.length() < 6) {
                        MyToast.makeText(OtpActivity.this, "This is required field...", Toast.LENGTH_SHORT, MyToast.Type.ERROR).show();

                    }
                    if (!TextUtils.isEmpty(otp) && otp.length() == 6) {

                        // Taps within 2000 ms of the last accepted one are dropped. For example,
                        // after a tap accepted at 10000 ms, a tap at 11500 ms gives 1500 and
                        // returns, while a tap at 12100 ms goes through.
                        if (SystemClock.elapsedRealtime() - mLastClickTime < 2000) {
                            return;
                        }
                        mLastClickTime = SystemClock.elapsedRealtime();


                        // The surrounding try covers only building and enqueuing this call; the
                        // callbacks run later, outside it.
                        ApiClient.getInstance().verifyOTP(phone, password, otp, type).enqueue(new Callback<JsonElement>() {

                            @Override
                            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                                // A non-2xx response shows nothing. The body is expected to be a
                                // JSON array whose first object carries error and success strings,
                                // and a non-empty error takes priority over everything else.
                                if (response.isSuccessful()) {
                                    JsonArray jsonArray = response.body().getAsJsonArray();
                                    JsonObject object = jsonArray.get(0).getAsJsonObject();
                                    String errorString = object.get("error").getAsString();
                                    String successString = object.get("success").getAsString();
                                    if (!TextUtils.isEmpty(errorString)) {
                                        MyToast.makeText(OtpActivity.this, "Error: " + errorString, Toast.LENGTH_SHORT, MyToast.Type.ERROR).show();
                                    } else {
                                        // This local phone is read from account_info and shadows
                                        // the field, so the stored username and the value passed
                                        // on are the server's number.
                                        String customer_id, token, quote_id, email, phone;
                                        customer_id = object.get("customer_id").getAsString();
                                        token = object.get("token").getAsString();
                                        quote_id = object.get("quote_id").getAsString();
                                        JsonObject account_info = object.getAsJsonObject("account_info");
                                        email = account_info.get("email").getAsString();
                                        phone = account_info.get("phone").getAsString();
                                        String loyalty_id = account_info.get("loyalty_id").getAsString();

                                        // loyalty_id is stored in both branches below.
                                        Utils.saveSession("loyalty_id", loyalty_id, getApplicationContext());

                                        // For a password reset, no login session is saved here;
                                        // the verified phone and code go to PasswordActivity,
                                        // which stores the session once the new password is
                                        // accepted.
                                        if (type.equalsIgnoreCase("forgotpassword")) {
                                            Intent intent = new Intent(v.getContext(), PasswordActivity.class);
                                            intent.putExtra("phone", phone);
                                            intent.putExtra("otp", otp);
                                            startActivity(intent);
                                            finish();
                                        } else {
                                            Utils.saveSession("username", phone, getApplicationContext());
                                            Utils.saveSession("password", password, getApplicationContext());
                                            Utils.saveSession("customer_id", customer_id, getApplicationContext());
                                            // Literal double quotes are stripped from the token,
                                            // so a value like "abc" with surrounding quotes is
                                            // stored as abc.
                                            Utils.saveSession("token", token.replaceAll("\"", ""), getApplicationContext());
                                            Utils.saveSession("quote_id", quote_id, getApplicationContext());
                                            Utils.saveSession("email", email, getApplicationContext());
                                            Utils.logFbEvent("fb_mobile_complete_registration", null);
                                            // Closes without starting another screen, returning to
                                            // whatever launched this one.
                                            finish();
                                        }
                                    }

                                }

                            }


                            @Override
                            public void onFailure(Call<JsonElement> call, Throwable t) {
                                Log.e("msg", "error");
                                MyToast.makeText(OtpActivity.this, "Network error, please try again", Toast.LENGTH_SHORT, MyToast.Type.ERROR).show();
                            }
                        });

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        txt_resend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resend uses the forgotPassword request with the same phone and type.
                ApiClient.getInstance().forgotPassword(phone, type, "1").enqueue(new Callback<JsonElement>() {
                    @Override
                    public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                        if (response.isSuccessful()) {
                            JsonArray jsonArray = response.body().getAsJsonArray();
                            JsonObject object = jsonArray.get(0).getAsJsonObject();
                            String error = object.get("error").getAsString();
                            String success = object.get("success").getAsString();
                            // Listening starts again after any successful HTTP reply, so the new
                            // SMS can be picked up.
                            SmsRetriever.getClient(OtpActivity.this).startSmsUserConsent(null);
                            // An error that mentions "already sent", in any letter case, is
                            // treated as no error and is not shown.
                            if (!TextUtils.isEmpty(error) && !error.toLowerCase().contains("already sent")) {
                                MyToast.makeText(OtpActivity.this, "Error: " + error, Toast.LENGTH_SHORT, MyToast.Type.ERROR).show();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonElement> call, Throwable t) {
                        t.printStackTrace();
                        MyToast.makeText(OtpActivity.this, "Network error, please try again", Toast.LENGTH_SHORT, MyToast.Type.ERROR).show();
                        // Cancelling and then calling onFinish directly re-enables the link at
                        // once, so the user does not wait out the 60 seconds after a failed
                        // request.
                        countDownTimer.cancel();
                        countDownTimer.onFinish();
                    }
                });
                // These lines run right after enqueuing, before any reply arrives: the link is
                // disabled, and cancel followed by start restarts the countdown from 60 seconds.
                txt_resend.setEnabled(false);
                countDownTimer.cancel();
                countDownTimer.start();
            }
        });


        countDownTimer = new CountDownTimer(60000, 1000) {

            public void onTick(long millisUntilFinished) {
                // Formats the remaining time as mm:ss. For example, 45000 ms gives 0 minutes and
                // 45 seconds, shown as 00:45. Ticks arrive about every 1000 ms.
                txt_counter.setText(String.format("%02d:%02d",
                        TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) % 60,
                        TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) % 60));
            }

            // Called by the timer at the end of the countdown and directly after a failed resend;
            // it enables the view and redraws the link blue and clickable.
            public void onFinish() {
                txt_resend.setEnabled(true);
                customTextView(txt_resend, true);
                txt_counter.setText(String.format("%02d:%02d", 0, 0));
            }
        }.start();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                 Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case SMS_CONSENT_REQUEST:
                // Listening starts again whatever the user chose, so a later SMS can still be
                // offered.
                SmsRetriever.getClient(MyApp.getContext()).startSmsUserConsent(null);

                if (resultCode == RESULT_OK) {
                    // Get SMS message content
                    String message = data.getStringExtra(
                            SmsRetriever.EXTRA_SMS_MESSAGE);
                    // Nothing happens if parseOTP finds no code. Otherwise, setting the text fires
                    // the TextWatcher so otp is ready for submit, and the phone vibrates for 700
                    // ms.
                    String otp = Utils.parseOTP(message);
                    if (!TextUtils.isEmpty(otp)) {
                        otp_view.setText(otp);
                        Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

                        // Vibrate for 700 milliseconds
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            v.vibrate(VibrationEffect.createOneShot(700, VibrationEffect.DEFAULT_AMPLITUDE));
                        } else {
                            //deprecated in API 26
                            v.vibrate(700);
                        }
                    }

                }
                break;
        }
    }

    private void initViews() {
        btn_submit = (Button) findViewById(R.id.btn_submit);
        txt_resend = (TextView) findViewById(R.id.txt_resend);
        txt_counter = (TextView) findViewById(R.id.txt_counter);
        textViewMobileValue = (TextView) findViewById(R.id.textViewMobileValue);
        textViewHeading = (TextView) findViewById(R.id.textViewHeading);
        otp_view = (PinView) findViewById(R.id.otp_view);

    }

    /**
     * Builds the "Resend OTP" label. The span starts at length minus 10, and the label is exactly
     * 10 characters, so the clickable part covers the whole text from 0 to 10. When enabled, the
     * text is blue and LinkMovementMethod lets the span receive taps; when disabled, the text is
     * grey.
     */
    private void customTextView(TextView view, Boolean isEnable) {
        SpannableStringBuilder spanTxt = new SpannableStringBuilder();
        spanTxt.append("Resend OTP");
        spanTxt.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // Tapping the span shows a notice and greys the label again; the resend request
                // itself is sent by the click listener set in onCreate.
                MyToast.makeText(widget.getContext(), "OTP resent", Toast.LENGTH_SHORT, MyToast.Type.INFO).show();
                customTextView(txt_resend, false);
            }
        }, spanTxt.length() - 10, spanTxt.length(), 0);
        if (isEnable) {
            spanTxt.setSpan(new ForegroundColorSpan(Color.BLUE), 0, spanTxt.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            view.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            spanTxt.setSpan(new ForegroundColorSpan(Color.GRAY), 0, spanTxt.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        view.setText(spanTxt, TextView.BufferType.SPANNABLE);
    }


    @Override
    protected void onPause() {
        // Pairs with the registration in onResume, so the receiver is registered only while the
        // activity is resumed.
        unregisterReceiver(smsVerificationReceiver);
        super.onPause();
    }

    @Override
    protected void onResume() {
        // SEND_PERMISSION limits the broadcasts this receiver accepts to senders that hold that
        // permission.
        registerReceiver(smsVerificationReceiver, intentFilter, SmsRetriever.SEND_PERMISSION, null);
        super.onResume();
    }


    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // toggleSoftInput flips the keyboard's current state, and Back triggers it on both key
        // down and key up before the superclass handles the key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            InputMethodManager inputManager = (InputMethodManager)
                    getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.toggleSoftInput(InputMethodManager.SHOW_FORCED,
                    InputMethodManager.HIDE_IMPLICIT_ONLY);
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            InputMethodManager inputManager = (InputMethodManager)
                    getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.toggleSoftInput(InputMethodManager.SHOW_FORCED,
                    InputMethodManager.HIDE_IMPLICIT_ONLY);
        }
        return super.onKeyDown(keyCode, event);
    }
}
