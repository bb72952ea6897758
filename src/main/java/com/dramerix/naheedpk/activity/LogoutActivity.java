/*
 * Confirms a logout: on creation it deletes the stored login session, flags MainActivity and
 * ProductDetailActivity to refresh and drops the logged-in push interest. It then runs a 5-second
 * countdown that opens MainActivity and clears the task. onTick records the remaining time in
 * currentTime, and onStop cancels the timer. onResume restarts a timer from currentTime, so the
 * countdown resumes where it paused. The buttons, Back and the home option all leave through
 * finishAffinity or finish.
 */
package com.dramerix.naheedpk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.StrictMode;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dramerix.naheedpk.BaseActivity;
import com.dramerix.naheedpk.R;
import com.dramerix.naheedpk.helper.Utils;
import com.pusher.pushnotifications.PushNotifications;

public class LogoutActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Initial countdown length in milliseconds.
     */
    private long leftTime = 5000;
    /**
     * Remaining milliseconds from the latest tick; while it is still 0, onResume creates no timer,
     * so the one started in onCreate is not duplicated.
     */
    private long currentTime = 0;
    private CountDownTimer countDownTimer;
    private Button btn_signin, btn_homepage;
    private TextView txt_counter;
    private Intent intent;

    @Override
    public void onResume() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        super.onResume();
        if(currentTime > 0) {
            // Continues from the saved remainder: stopped with 3200 ms left, the new timer runs
            // 3200 ms and first shows 3.
            countDownTimer = new CountDownTimer(currentTime, 1000) {
                public void onTick(long millisUntilFinished) {
                    currentTime = millisUntilFinished;
                    // Integer division shows whole seconds, so 4999 ms displays as 4.
                    txt_counter.setText(String.valueOf(millisUntilFinished / 1000));
                }

                public void onFinish() {
                    intent = new Intent(getApplicationContext(), MainActivity.class);
                    startActivity(intent);
                    // Closes this activity and those below it in the same task, leaving
                    // MainActivity as the only screen.
                    finishAffinity();
                }
            }.start();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logout);

        initViews();

        // Relaxes StrictMode checks for the current (main) thread for the rest of its life.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        Utils.deleteLoginSession(this);

        btn_signin.setOnClickListener(this);
        btn_homepage.setOnClickListener(this);

        //refresh main activity
        MainActivity.isRefreshed = true;
        ProductDetailActivity.isRefreshed = true;

        //product add to cart detail
        ProductDetailActivity.isLogout = true;
        ProductDetailActivity.isAddCart = false;

        // remove subscription logged in users
        PushNotifications.removeDeviceInterest("loginedusers");
        countDownTimer = new CountDownTimer(leftTime, 1000) {
            public void onTick(long millisUntilFinished) {
                currentTime = millisUntilFinished;
                txt_counter.setText(String.valueOf(millisUntilFinished / 1000));
            }

            public void onFinish() {
                intent = new Intent(getApplicationContext(), MainActivity.class);
                startActivity(intent);
                finishAffinity();
            }
        }.start();
    }

    private void initViews() {
        txt_counter = findViewById(R.id.txt_counter);
        btn_signin = findViewById(R.id.btn_signin);
        btn_homepage = findViewById(R.id.btn_homepage);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_signin) {
            intent = new Intent(getApplicationContext(), LoginActivity.class);
            // "dashboard" matches LoginActivity.DASHBOARD, so a successful login from here opens
            // MainActivity.
            intent.putExtra("screen", "dashboard");
        } else {
            intent = new Intent(getApplicationContext(), MainActivity.class);
        }
        startActivity(intent);
        finishAffinity();
    }

    @Override
    public void onBackPressed() {
        intent = new Intent(getApplicationContext(), MainActivity.class);
        startActivity(intent);
        finishAffinity();
        super.onBackPressed();
    }

    @Override
    protected void onStop() {
        // The timer is cancelled whenever the screen stops; currentTime keeps the remainder for
        // onResume.
        countDownTimer.cancel();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        countDownTimer.cancel();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        } else if (item.getItemId() == 1) {
            startActivity(new Intent(getApplicationContext(), LoginActivity.class));
            finish();
        } else if (item.getItemId() == 4) {
            startActivity(new Intent(getApplicationContext(), SignUpActivity.class));
            finish();
        } else {
            finish();
        }
        return false;
    }
}
