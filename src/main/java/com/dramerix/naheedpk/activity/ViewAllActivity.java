/*
 * Shows an "All Categories" screen that fetches the category list asynchronously from ApiClient
 * and, once the call succeeds, reveals the included layout and a RecyclerView filled by
 * AllCategoryAdapter. onCreate binds the views through initViews and installs a custom action-bar
 * title through createToolbar before the request starts, so the callbacks find those fields
 * already set. The options menu builds its navigation items from the stored session. Whether
 * "customer_id" is present picks the account entries, and also whether the cart badge is filled
 * from a viewCart request or simply set to "0".
 */
package com.dramerix.naheedpk.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.view.MenuCompat;
import androidx.core.view.MenuItemCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.dramerix.naheedpk.BaseActivity;
import com.dramerix.naheedpk.R;
import com.dramerix.naheedpk.adapter.AllCategoryAdapter;
import com.dramerix.naheedpk.adapter.SpacesItemDecoration;
import com.dramerix.naheedpk.client.ApiClient;
import com.dramerix.naheedpk.helper.Utils;
import com.dramerix.naheedpk.models.Dashboard.AllCategory;
import com.dramerix.naheedpk.views.MyToast;

import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ViewAllActivity extends BaseActivity {

    /**
     * One constant feeds both the layout's title view and the custom action-bar text, so the two
     * always match.
     */
    private static final String title = "All Categories";
    ProgressBar progressBar;
    RecyclerView recyclerView;
    Intent intent;
    TextView txt_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_all);
        initViews();
        createToolbar();
        // Held in a final local so the anonymous callback can capture it; it only becomes visible
        // inside the success branch.
        final View childLayout = findViewById(R.id.include);
        txt_title.setText(title);

        // createToolbar replaced the whole display-option mask with DISPLAY_SHOW_CUSTOM, so the
        // home and up flags are switched back on here afterwards.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);


        // On failure the progress bar is hidden and an error message is shown; the list stays hidden.
        ApiClient.getInstance().getallCategories().enqueue(new Callback<List<AllCategory>>() {
            @Override
            public void onResponse(Call<List<AllCategory>> call, Response<List<AllCategory>> response) {
                if (response.isSuccessful()) {
                    childLayout.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.VISIBLE);
                    // The response body goes straight to the adapter, and the list is made visible
                    // in the same step.
                    recyclerView.setAdapter(new AllCategoryAdapter(response.body()));
                    progressBar.setVisibility(View.GONE);
                    // The decoration is added only after a successful reply, with a spacing value
                    // of 8 passed to SpacesItemDecoration; one request per onCreate means one
                    // decoration per screen.
                    recyclerView.addItemDecoration(new SpacesItemDecoration(8, getApplicationContext()));

                }
            }


            @Override
            public void onFailure(Call<List<AllCategory>> call, Throwable t) {
                progressBar.setVisibility(View.GONE);
                MyToast.makeText(ViewAllActivity.this, "Error: could not load categories", Toast.LENGTH_SHORT, MyToast.Type.ERROR).show();
            }
        });


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.options_menu, menu);
        // Groups 1 and 2 become exclusively checkable, like radio buttons within each group; group
        // 0, which holds the account entries, is left non-checkable.
        menu.setGroupCheckable(1, true, true);
        menu.setGroupCheckable(2, true, true);
        // Draws dividers between groups 0, 1 and 2 so account, information and contact entries
        // appear as separate blocks.
        MenuCompat.setGroupDividerEnabled(menu, true);
        // The cart item is looked up once and captured by the click listener further down.
        MenuItem menuItem = menu.findItem(R.id.action_cart);
        // Id 8 is used by both "Dramerix Loyalty" and "My Loyalty Points". The session checks are
        // opposite, so only one of them is ever added.
        menu.add(1, 5, 0, "Home");
        menu.add(1, 7, 0, "Delivery Information");
        if (!Utils.restoreSession(getApplicationContext()).containsKey("customer_id"))
            menu.add(1, 8, 0, "Dramerix Loyalty");
        menu.add(1, 9, 0, "Frequently Asked Questions");


        if (Utils.restoreSession(ViewAllActivity.this).containsKey("customer_id")) {
            menu.add(0, 2, 0, "My Account");
            menu.add(0, 8, 0, "My Loyalty Points");
            menu.add(0, 11, 0, "My Wishlist");
            menu.add(0, 3, 0, "Logout");
        } else {
            menu.add(0, 1, 0, "Sign In");
            menu.add(0, 4, 0, "Register");
        }
        menu.add(2, 10, 0, "Contact Us");

        // The cart item uses a custom action view that holds both the badge text and a loading
        // spinner.
        final View menu_hotlist = MenuItemCompat.getActionView(menuItem);

        textCartItemCount = menu_hotlist.findViewById(R.id.cart_badge);
        myProgress = menu_hotlist.findViewById(R.id.myProgress);

        if (Utils.restoreSession(getApplicationContext()).containsKey("customer_id")) {
            // The request body is the stored customer id as plain text, labelled with the media
            // type "multipart/formdata".
            RequestBody requestFile =
                    RequestBody.create(MediaType.parse("multipart/formdata"), Utils.restoreSession(getApplicationContext()).get("customer_id").toString());
            Call<JsonElement> call = ApiClient.getInstance().viewCart(requestFile);
            call.enqueue(new Callback<JsonElement>() {
                @Override
                public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                    if (response.isSuccessful()) {
                        // The reply must be a JSON array whose first object carries "error" and
                        // "summary"; an empty error means the summary text is shown in the badge.
                        // On an error or a failed call the spinner stays visible.
                        JsonObject jsonObject = response.body().getAsJsonArray().get(0).getAsJsonObject();

                        String error = jsonObject.get("error").getAsString();

                        if (TextUtils.isEmpty(error)) {

                            String summary = jsonObject.get("summary").getAsString();

                            textCartItemCount.setText(summary);
                            textCartItemCount.setVisibility(View.VISIBLE);
                            myProgress.setVisibility(View.GONE);

                        } else {
                            MyToast.makeText(ViewAllActivity.this, "Error: " + error, Toast.LENGTH_SHORT, MyToast.Type.ERROR).show();
                        }
                    }
                }

                @Override
                public void onFailure(Call<JsonElement> call, Throwable t) {
                    t.printStackTrace();
                }
            });

        } else {
            // Guests get no network call; the spinner is hidden and the badge shows "0" straight
            // away.
            myProgress.setVisibility(View.GONE);

            textCartItemCount.setVisibility(View.VISIBLE);
            textCartItemCount.setText("0");
        }

        // Taps on a custom action view do not reach the menu-item handler by themselves, so they
        // are forwarded to onOptionsItemSelected with the cart item.
        menu_hotlist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onOptionsItemSelected(menuItem);
            }
        });

        return true;
    }


    /**
     * Must run before the first field access; onCreate calls it ahead of setting the title and
     * starting the request.
     */
    private void initViews() {

        recyclerView = findViewById(R.id.recyclerView);
        txt_title = findViewById(R.id.txt_title);
        progressBar = findViewById(R.id.progressBar);
    }

    /**
     * Builds a single-line, end-ellipsized white title in the bundled font and shows it as the
     * action bar's custom view with no elevation.
     */
    private void createToolbar() {
        ActionBar actionBar = this.getSupportActionBar();

        TextView mTextView = new TextView(this);
        mTextView.setText(title);
        // The float overload of setTextSize uses scaled pixels, so this is 20sp.
        mTextView.setTextSize(20);
        mTextView.setLines(1);
        mTextView.setEllipsize(TextUtils.TruncateAt.END);
        Typeface typeface = ResourcesCompat.getFont(getApplicationContext(), R.font.proximanova_regular);
        mTextView.setTypeface(typeface, Typeface.NORMAL);
        mTextView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        mTextView.setGravity(android.view.Gravity.START);
        mTextView.setTextColor(Color.WHITE);

        actionBar.setCustomView(mTextView);
        actionBar.setElevation(0);
        actionBar.setDisplayOptions(androidx.appcompat.app.ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setDisplayHomeAsUpEnabled(true);

    }
}
