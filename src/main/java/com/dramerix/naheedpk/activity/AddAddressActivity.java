/*
 * Shows the account information fragment inside a single frame layout, under an action bar titled
 * "Personal Information" with an up arrow; tapping that arrow closes the activity.
 */
package com.dramerix.naheedpk.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.FrameLayout;

import androidx.appcompat.app.ActionBar;

import com.dramerix.naheedpk.BaseActivity;
import com.dramerix.naheedpk.R;
import com.dramerix.naheedpk.fragment.AccountInformationFragment;

public class AddAddressActivity extends BaseActivity {
    FrameLayout frameLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_address);
        frameLayout = findViewById(R.id.frameLayout);
        ActionBar actionbar = getSupportActionBar();
        actionbar.setTitle("Personal Information");
        actionbar.setDisplayHomeAsUpEnabled(true);
        AccountInformationFragment accountInformationFragment = new AccountInformationFragment();
        // Uses replace, so any fragment already in the frame is swapped out rather than stacked
        // under the new one.
        getSupportFragmentManager().beginTransaction().replace(frameLayout.getId(), accountInformationFragment).commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home id is what the up arrow enabled by setDisplayHomeAsUpEnabled reports; other
        // items go straight to the superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
