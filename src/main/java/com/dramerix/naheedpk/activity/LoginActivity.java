/*
 * Signs a customer in with either a phone number or an email address plus a password, then routes
 * them back to the screen that asked for the login. Text watchers mirror the inputs into the email
 * and password fields, and onClick validates whichever input is visible. The credentials then go
 * to LoginActivityViewModel, and the activity observes its login result. The observer reads the
 * first object of the returned JSON array. A verified account gets its session stored, other
 * screens flagged to refresh, the cart cached and the activity finished, while an unverified
 * account is sent to OTP verification.
 */
package com.dramerix.naheedpk.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.dramerix.naheedpk.BaseActivity;
import com.dramerix.naheedpk.MyApp;
import com.dramerix.naheedpk.R;
import com.dramerix.naheedpk.client.ApiClient;
import com.dramerix.naheedpk.helper.Utils;
import com.dramerix.naheedpk.models.Cart.CartDetail;
import com.dramerix.naheedpk.viewmodel.LoginActivityViewModel;
import com.dramerix.naheedpk.views.MyToast;
import com.pusher.pushnotifications.PushNotifications;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Values carried in the "screen" extra; only CART_DETAIL_ACTIVITY and DASHBOARD change where a
     * successful login leads.
     */
    public static final String CATEGORY_ACTIVITY = "categoryactivity";
    public static final String PRODUCT_DETAIL_ACTIVITY = "productdetailactivity";
    public static final String CART_DETAIL_ACTIVITY = "cartdetailactivity";
    public static final String DASHBOARD = "dashboard";
    public static final String MY_ACCOUNT_DASHBOARD = "myaccountdashboard";
    public static final String SCREEN = "screen";
    /**
     * Static, so the product id and title read in onStart stay visible to any code that reads
     * these fields after this activity is gone.
     */
    public static String PRODUCT_ID = "";
    public static String TITLE = "";
    private EditText edt_email, edt_password, edt_phone;
    private Button btn_login, btn_signup;
    private TextView txt_login_with_email, txt_login_with_number, txt_forgot_password;
    /**
     * Holds the login identifier whichever mode is active: the phone watcher, the email watcher
     * and onClick all write into email.
     */
    private String email = "", password = "";
    private boolean isPasswordVisible = false;
    private ProgressBar progressBar;

    LoginActivityViewModel loginActivityViewModel;
    Observer observer;
    /**
     * Name of the requesting screen, taken from the "screen" extra; null when the extra is absent.
     */
    String screen;

    @Override
    protected void onStart() {
        super.onStart();
        Intent intent = getIntent();
        try {
            // getExtras() returns null when the activity is started without extras, so isEmpty()
            // throws and the catch below swallows it, leaving the previous static values in place.
            if (!intent.getExtras().isEmpty()) {
                PRODUCT_ID = intent.getStringExtra("productId");
                TITLE = intent.getStringExtra("productName");
                screen = intent.getStringExtra("screen");
                // Set whenever any extras are present, not only when a product id is passed.
                ProductDetailActivity.isAddCart = true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //hide action bar
        try {
            // getSupportActionBar() can return null with a theme that has no action bar; the catch
            // keeps that from crashing onCreate.
            this.getSupportActionBar().hide();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        setContentView(R.layout.activity_login);

        initViews();

        //Phone number formatter input text watcher
        edt_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Keeps the "03" prefix: deleting down to fewer than 2 characters restores "03"
                // and puts the cursor at the end. The setText re-enters this callback with length
                // 2, so it does not loop.
                if (edt_phone.getText().length() < 2) {
                    edt_phone.setText("03");
                    edt_phone.setSelection(edt_phone.getText().length());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Phone text is stored in email because that field is what the view model receives
                // as the username.
                email = s.toString();
            }
        });

        //email watcher
        edt_email.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                email = s.toString();
            }
        });

        //password watcher
        edt_password.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                password = s.toString();
            }
        });


        btn_login.setOnClickListener(this);
        btn_signup.setOnClickListener(this);
        txt_login_with_email.setOnClickListener(this);
        txt_login_with_number.setOnClickListener(this);
        txt_forgot_password.setOnClickListener(this);

        // Prefills the prefix so the length checks in onClick count it: a valid number is 11
        // characters including "03".
        edt_phone.setText("03");
        edt_phone.setSelection(edt_phone.getText().length());

        //visible password
        edt_password.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("UseCompatLoadingForDrawables")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Index 2 of getCompoundDrawables() is the right-hand (eye) icon, so only taps
                    // in the rightmost strip as wide as that icon toggle visibility. With a 600 px
                    // field and a 48 px icon, any x of 552 or more counts. A missing right
                    // drawable would throw here.
                    if (event.getX() >= (edt_password.getWidth() - edt_password.getCompoundDrawables()[2].getBounds().width())) {
                        if (!isPasswordVisible) {
                            // Shows the text, and the icon swap to the crossed eye signals that
                            // tapping again will hide it.
                            edt_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                            isPasswordVisible = true;
                            edt_password.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_lock_24dp), null, getResources().getDrawable(R.drawable.ic_baseline_remove_red_eye_24_cross), null);
                        } else {
                            edt_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                            isPasswordVisible = false;
                            edt_password.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_lock_24dp), null, getResources().getDrawable(R.drawable.ic_baseline_remove_red_eye_24), null);
                        }
                        // Consuming the tap stops the EditText from also moving the cursor or
                        // opening the keyboard for it.
                        return true;
                    }
                }
                return false;
            }
        });

        //creating observer
        observer = new Observer() {
            @Override
            public void onChanged(Object o) {
                progressBar.setVisibility(View.GONE);
                if (o instanceof JsonElement) {
                    // Assumes the response is an array whose first element holds error,
                    // customer_id, token, quote_id, is_verified and account_info; a missing key
                    // throws inside onChanged.
                    JsonObject jsonObject = ((JsonElement) o).getAsJsonArray().get(0).getAsJsonObject();
                    String error = jsonObject.get("error").getAsString();
                    String customerId = jsonObject.get("customer_id").getAsString();
                    String token = jsonObject.get("token").getAsString();
                    String quoteId = jsonObject.get("quote_id").getAsString();
                    int isVerified = jsonObject.get("is_verified").getAsInt();
                    JsonObject jsonObjectAccount = jsonObject.getAsJsonObject("account_info");
                    final String phone = jsonObjectAccount.get("phone").getAsString();
                    // Success needs both an empty error string and is_verified equal to exactly 1;
                    // any other combination takes the else branch.
                    if (TextUtils.isEmpty(error) && isVerified == 1) {
                        // These two lines still use the fields (the typed credentials); the local
                        // email declared just below shadows the field only from that point on.
                        Utils.saveSession("username", email, getApplicationContext());
                        Utils.saveSession("password", password, getApplicationContext());
                        String loyaltyId = jsonObjectAccount.get("loyalty_id").getAsString();
                        String email = jsonObjectAccount.get("email").getAsString();
                        Utils.saveSession("customer_id", customerId, getApplicationContext());
                        // Removes any double quotes around the token before it is stored.
                        token = token.replaceAll("\"", "");
                        Utils.saveSession("token", token, getApplicationContext());
                        Utils.saveSession("quote_id", quoteId, getApplicationContext());
                        Utils.saveSession("email", email, getApplicationContext());
                        // An empty loyalty id is not saved, so a value from an earlier session is
                        // not overwritten with blank.
                        if (!TextUtils.isEmpty(loyaltyId)) {
                            Utils.saveSession("loyalty_id", loyaltyId, getApplicationContext());
                        }
                        progressBar.setVisibility(View.INVISIBLE);

                        //checking home page refresh required or not
                        MainActivity.isRefreshed = true;
                        ProductDetailActivity.isRefreshed = true;
                        //refresh cart activity
                        CartDetailActivity.isRefreshed = true;

                        //mainactivity refresh call
                        Intent intent = new Intent("anEvent");
                        intent.putExtra("isRefresh", true);
                        LocalBroadcastManager.getInstance(LoginActivity.this).sendBroadcast(intent);

                        // subscribe logged in users
                        PushNotifications.addDeviceInterest("loginedusers");

                        // go to the screen that requested the login
                        if (screen != null) {
                            if (screen.equalsIgnoreCase(CART_DETAIL_ACTIVITY)) {
                                Intent intent1 = new Intent(getApplicationContext(), CartDetailActivity.class);
                                startActivity(intent1);
                            } else if (screen.equalsIgnoreCase(DASHBOARD)) {
                                Intent intent1 = new Intent(getApplicationContext(), MainActivity.class);
                                startActivity(intent1);
                            }
                        }
                        try {
                            // finish() runs in both callbacks, so the login screen closes whether
                            // or not the cart fetch works. Only a successful body is cached under
                            // "CartDetails". If enqueue itself throws, the catch leaves the
                            // activity open.
                            ApiClient.getInstance().cartDetails().enqueue(new Callback<List<CartDetail>>() {
                                @Override
                                public void onResponse(Call<List<CartDetail>> call, Response<List<CartDetail>> response) {
                                    if (response.isSuccessful()) {
                                        Utils.saveSessionJson("CartDetails", response.body(), MyApp.getContext());
                                    }
                                    finish();
                                }

                                @Override
                                public void onFailure(Call<List<CartDetail>> call, Throwable t) {
                                    finish();
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else {
                        // Shows the server's error text, which may be empty when the account is
                        // only unverified.
                        MyToast.makeText(LoginActivity.this, error, Toast.LENGTH_SHORT, MyToast.Type.ERROR, Gravity.TOP).show();
                        progressBar.setVisibility(View.INVISIBLE);
                        // For an unverified account a code is requested for the account's phone.
                        // Only a successful response opens OtpActivity with the phone and typed
                        // password; an unsuccessful response does nothing visible.
                        if (isVerified == 0) {
                            ApiClient.getInstance().forgotPassword(phone, "account", "0").enqueue(new Callback<JsonElement>() {
                                @Override
                                public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                                    if (response.isSuccessful()) {
                                        Intent intent = new Intent(getApplicationContext(), OtpActivity.class);
                                        intent.putExtra("phone", phone);
                                        intent.putExtra("heading", "Reset Password");
                                        intent.putExtra("type", "account");
                                        intent.putExtra("password", edt_password.getText().toString());
                                        startActivity(intent);
                                        finish();
                                    }
                                }

                                @Override
                                public void onFailure(Call<JsonElement> call, Throwable t) {
                                    MyToast.makeText(LoginActivity.this, "Network error, please try again", Toast.LENGTH_SHORT, MyToast.Type.ERROR).show();
                                }
                            });
                        }
                    }
                } else {
                    // Any non-JsonElement value is assumed to be a String; another type would
                    // throw a ClassCastException here.
                    progressBar.setVisibility(View.INVISIBLE);
                    MyToast.makeText(LoginActivity.this, (String) o, Toast.LENGTH_SHORT, MyToast.Type.INFO).show();
                }
            }
        };


    }

    private void initViews() {
        edt_phone = findViewById(R.id.edt_phone);
        edt_email = findViewById(R.id.edt_email);
        edt_password = findViewById(R.id.edt_password);
        progressBar = findViewById(R.id.progressBar);
        btn_login = findViewById(R.id.btn_login);
        btn_signup = findViewById(R.id.btn_signup);
        txt_login_with_email = findViewById(R.id.txt_login_with_email);
        txt_login_with_number = findViewById(R.id.txt_login_with_number);
        txt_forgot_password = findViewById(R.id.txt_forgot_password);

        // The view model is scoped to this activity, so it survives configuration changes and is
        // shared by every observe call made from onClick.
        loginActivityViewModel = ViewModelProviders.of(this).get(LoginActivityViewModel.class);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    /**
     * Elapsed-realtime timestamp of the last login tap that got past the double-click check.
     */
    private long mLastClickTime = 0;

    @Override
    public void onClick(final View v) {
        // clear previous field errors
        edt_phone.setError(null);
        edt_email.setError(null);
        edt_password.setError(null);

        if (v.getId() == R.id.btn_login) {
            // Prevent Double Click
            if (SystemClock.elapsedRealtime() - mLastClickTime < 1500) {
                return;
            }
            mLastClickTime = SystemClock.elapsedRealtime();

            // The phone field wins if both are visible. The identifier is re-read here because the
            // watchers only fire on edits.
            if (edt_phone.getVisibility() == View.VISIBLE) {
                email = edt_phone.getText().toString();
            } else if (edt_email.getVisibility() == View.VISIBLE) {
                email = edt_email.getText().toString();
            }

            boolean validateFields = false;

            // These checks only show field errors; whether the request is sent is decided
            // separately below.
            if (edt_email.getVisibility() == View.VISIBLE) {
                if ((TextUtils.isEmpty(edt_email.getText()))) {
                    edt_email.setError("This is a required field.");
                }
            }
            if (edt_phone.getVisibility() == View.VISIBLE) {
                if ((TextUtils.isEmpty(edt_phone.getText()))) {
                    edt_phone.setError("This is a required field.");
                }
                // Fewer than 11 characters, for example a 7-character entry, replaces the
                // "required" error with this one.
                if (edt_phone.getText().length() < 11) {
                    edt_phone.setError("Please provide valid number.");
                }
            }

            if ((TextUtils.isEmpty(edt_password.getText()))) {
                edt_password.setError("This is a required field.");
            }

            // The empty branch leaves validateFields false; only non-blank identifier and password
            // reach the mode-specific checks.
            if ((TextUtils.isEmpty(email.trim())) || (TextUtils.isEmpty(password.trim()))) {
            } else {
                validateFields = true;
                Utils.hideKeyboard(this);
                if (edt_phone.getVisibility() == View.VISIBLE) {
                    // Phone mode needs exactly 11 characters and a connection; anything else
                    // clears validateFields without a message beyond the field error.
                    if (edt_phone.getText().length() == 11) {
                        if (!Utils.isNetworkConnected(v.getContext())) {
                            MyToast.makeText(this, "Please check your internet connection...", Toast.LENGTH_SHORT, MyToast.Type.ERROR, Gravity.TOP).show();
                            validateFields = false;
                        }
                    } else {
                        validateFields = false;
                    }
                } else if (edt_email.getVisibility() == View.VISIBLE) {
                    // Email mode needs a connection, a valid email format and a non-empty
                    // password.
                    if (Utils.isNetworkConnected(v.getContext())) {
                        if (!Utils.isValidEmailId(email)) {
                            edt_email.setError("Please provide valid email address");
                        }
                        if (!Utils.isValidEmailId(email) || (TextUtils.isEmpty(password))) {
                            validateFields = false;
                        }
                    } else {
                        MyToast.makeText(this, "Please check your internet connection...", Toast.LENGTH_SHORT, MyToast.Type.ERROR, Gravity.TOP).show();
                        validateFields = false;
                    }
                } else {
                    validateFields = false;
                }
            }
            // Credentials are handed to the view model even when validation fails; the request is
            // only observed when validateFields is true.
            loginActivityViewModel.setUser(email, password);
            if (validateFields) {
                progressBar.setVisibility(View.VISIBLE);
                // Observing with this activity as lifecycle owner delivers the result to observer
                // only while the activity is started.
                loginActivityViewModel.getLogin().observe(this, observer);
            }
        } else if (v.getId() == R.id.txt_login_with_email) {
            // INVISIBLE rather than GONE keeps both inputs' space in the layout, so toggling modes
            // does not shift the views.
            edt_email.setVisibility(View.VISIBLE);
            edt_phone.setVisibility(View.INVISIBLE);
            txt_login_with_email.setVisibility(View.INVISIBLE);
            txt_login_with_number.setVisibility(View.VISIBLE);
            edt_email.requestFocus();
        } else if (v.getId() == R.id.txt_login_with_number) {
            edt_email.setVisibility(View.INVISIBLE);
            edt_phone.setVisibility(View.VISIBLE);
            txt_login_with_email.setVisibility(View.VISIBLE);
            txt_login_with_number.setVisibility(View.INVISIBLE);
            edt_phone.requestFocus();
        } else if (v.getId() == R.id.btn_signup) {
            Intent intent = new Intent(this, SignUpActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            // Signup replaces this screen, while forgot-password leaves it on the stack so Back
            // returns here.
            finish();
        } else if (v.getId() == R.id.txt_forgot_password) {
            Intent intent = new Intent(this, ForgotPasswordActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }


}
