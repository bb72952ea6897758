package com.dramerix.naheedpk;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The root of the app's screens: an AppCompat activity with the theme's action bar. BaseActivity
 * adds the shared options menu and cart badge on top of it.
 */
public class SuperBaseActivity extends AppCompatActivity {
}
