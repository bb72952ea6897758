/*
 * Loads a landing page by the id given in the launching intent and shows it as a vertical list of
 * three sections: sliders, blocks and products. The toolbar is first built with an empty title and
 * then rebuilt with the page's title once the response arrives. The first page of the response is
 * wrapped into three Landingpage items of types 1, 2 and 3 and handed to a LandingAdapter. An
 * empty successful reply only hides the spinner, while an HTTP error status or a failed call goes
 * to Utils.refreshActivity, a failed call also showing a toast. A CartReceiver is handed a counter
 * callback that writes the cart count into the toolbar badge.
 */
package com.dramerix.naheedpk.activity;

import android.content.BroadcastReceiver;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dramerix.naheedpk.BaseActivity;
import com.dramerix.naheedpk.R;
import com.dramerix.naheedpk.adapter.LandingAdapter;
import com.dramerix.naheedpk.client.ApiClient;
import com.dramerix.naheedpk.helper.CartReceiver;
import com.dramerix.naheedpk.helper.Utils;
import com.dramerix.naheedpk.interfaces.CounterInterface;
import com.dramerix.naheedpk.models.LandingPage.Landingpage;
import com.dramerix.naheedpk.models.LandingPage.Page;
import com.dramerix.naheedpk.views.MyToast;

import java.util.ArrayList;
import java.util.List;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LandingActivity extends BaseActivity {
    private RecyclerView recycler_landing;
    private LinearLayoutManager layoutManager;
    /**
     * title starts empty so the first toolbar built in onCreate shows no text until the response
     * supplies one.
     */
    private String title = "", id;
    private CounterInterface counterInterface;
    private ProgressBar progressBar, myProgress;
    private TextView textCartItemCount;
    private BroadcastReceiver receiver;
    private RequestBody requestcustomerid;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_landing);
        recycler_landing = findViewById(R.id.recycler_landing);
        progressBar = findViewById(R.id.progressBar);
        layoutManager = new LinearLayoutManager((LandingActivity.this), RecyclerView.VERTICAL, false);
        recycler_landing.setLayoutManager(layoutManager);
        createToolbar();
        // passCount shows the received count in the badge and hides its spinner; refreshProduct
        // does nothing on this screen.
        counterInterface = new CounterInterface() {
            @Override
            public void passCount(int count) {
                textCartItemCount.setText(String.valueOf(count));
                textCartItemCount.setVisibility(View.VISIBLE);
                myProgress.setVisibility(View.GONE);
            }

            @Override
            public void refreshProduct(boolean willRefresh) {

            }

        };
        // The receiver is given the counter callback through its constructor.
        receiver = new CartReceiver(counterInterface);
        if (getIntent() != null) {
            // id stays null when the activity is started without an intent extra named "id".
            id = getIntent().getStringExtra("id");
        }

        ApiClient.getInstance().landingPage(id).enqueue(new Callback<List<Page>>() {
            @Override
            public void onResponse(Call<List<Page>> call, Response<List<Page>> response) {
                if (response.isSuccessful() && (response.body() == null || response.body().isEmpty())) {
                    // Nothing to show: the spinner goes, and the screen is not reloaded for the
                    // same empty answer.
                    progressBar.setVisibility(View.GONE);
                } else if (response.isSuccessful()) {
                    // Only the first page of the response is used, both for the title and for the
                    // sections.
                    title = response.body().get(0).getTitle();
                    // Rebuilding replaces the empty-titled custom view created in onCreate.
                    createToolbar();
                    LandingAdapter adapter = new LandingAdapter(LandingActivity.this);
                    // When the page reports an error, the adapter is still attached but with no
                    // items, so the list shows nothing while the spinner is hidden.
                    if (TextUtils.isEmpty(response.body().get(0).getError())) {
                        List<Landingpage> items = new ArrayList<>();
                        // The integer selects the section kind and only its matching argument is
                        // filled: type 1 carries sliders, type 2 blocks and type 3 products.
                        items.add(new Landingpage(1, response.body().get(0).getSliders(), null, null));
                        items.add(new Landingpage(2, null, response.body().get(0).getBlocks(), null));
                        items.add(new Landingpage(3, null, null, response.body().get(0).getProducts()));
                        adapter.addItems(items);
                    }
                    recycler_landing.setAdapter(adapter);
                    progressBar.setVisibility(View.GONE);
                    recycler_landing.setVisibility(View.VISIBLE);
                } else {
                    // An HTTP error status goes straight to Utils.refreshActivity without a
                    // message.
                    Utils.refreshActivity(LandingActivity.this);
                }
            }

            @Override
            public void onFailure(Call<List<Page>> call, Throwable t) {
                t.printStackTrace();
                MyToast.makeText(LandingActivity.this, "Error: " + t.getMessage(), Toast.LENGTH_SHORT, MyToast.Type.ERROR).show();
                Utils.refreshActivity(LandingActivity.this);
            }
        });
    }





    @Override
    public void onResume() {
        // The up arrow is enabled again before the superclass resume runs.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        super.onResume();
    }


    /**
     * Replaces the action bar title with a one-line, start-aligned white TextView in the app font;
     * it reads the title field, so calling it again after the response shows the page title.
     */
    private void createToolbar() {
        ActionBar toolbar = getSupportActionBar();
        TextView myTitle = new TextView(this);
        myTitle.setText(title);
        myTitle.setTextSize(20);
        myTitle.setLines(1);
        myTitle.setEllipsize(TextUtils.TruncateAt.END);
        myTitle.setTypeface(ResourcesCompat.getFont(getApplicationContext(), R.font.proximanova_regular), Typeface.NORMAL);
        myTitle.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        myTitle.setGravity(Gravity.START);
        myTitle.setTextColor(Color.WHITE);
        toolbar.setCustomView(myTitle);
        toolbar.setElevation(0);
        // Only DISPLAY_SHOW_CUSTOM is kept here, so the up arrow has to be enabled again
        // afterwards.
        toolbar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        toolbar.setDisplayHomeAsUpEnabled(true);

    }
}
