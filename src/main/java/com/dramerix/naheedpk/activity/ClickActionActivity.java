/*
 * Turns the link_type and link_value extras of its launching intent into a target intent through
 * Utils, starts that target with the new-task and clear-top flags, and finishes at once.
 */
package com.dramerix.naheedpk.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.dramerix.naheedpk.R;
import com.dramerix.naheedpk.helper.Utils;

public class ClickActionActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_click_action);

        Intent intent_ = getIntent();

        Intent intent = Utils.setLinkTypeIntent(
                this,
                intent_.getStringExtra("link_type"),
                intent_.getStringExtra("link_value")
        );

        // A null result means there is no target to open; the activity still finishes below.
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                    Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }

        finish();
    }
}
