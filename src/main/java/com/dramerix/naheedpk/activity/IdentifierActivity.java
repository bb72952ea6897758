/*
 * Shows one content page whose identifier and toolbar title come from the launching intent. Views
 * are looked up first, then the extras are read, and only then is the toolbar built, because
 * createToolbar reads the title field. When an identifier is present, ApiClient.page fetches a
 * list whose first entry supplies the heading and an HTML body. Every outcome hides the spinner,
 * and only a successful entry reveals the scroll view.
 */
package com.dramerix.naheedpk.activity;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.core.content.res.ResourcesCompat;

import com.dramerix.naheedpk.BaseActivity;
import com.dramerix.naheedpk.R;
import com.dramerix.naheedpk.client.ApiClient;
import com.dramerix.naheedpk.models.AppMenu.Identifier;
import com.dramerix.naheedpk.views.MyToast;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class IdentifierActivity extends BaseActivity {
    ProgressBar progressBar;
    String title, identifier;
    ScrollView scrollView;
    TextView txt_title, textViewBody;

    /**
     * Replaces the action bar title with a one-line white TextView in the app font that ellipsizes
     * at the end; it must run after title is read, and a null title leaves the bar empty.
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
        // Setting only DISPLAY_SHOW_CUSTOM clears the other display flags, which is why the up
        // arrow is switched back on in the next step.
        toolbar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        toolbar.setDisplayHomeAsUpEnabled(true);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_identifier);
        // Views must exist before the network callback, which may touch them, is enqueued.
        initViews();
        if (getIntent() != null) {
            title = getIntent().getStringExtra("title");
            identifier = getIntent().getStringExtra("identifier");
        }
        createToolbar();
        // Lets links inside the HTML body respond to taps.
        textViewBody.setMovementMethod(LinkMovementMethod.getInstance());
        // With a missing or empty identifier no request is sent, so the spinner keeps showing.
        if (!TextUtils.isEmpty(identifier)) {
            ApiClient.getInstance().page(identifier).enqueue(new Callback<List<Identifier>>() {
                @Override
                public void onResponse(Call<List<Identifier>> call, Response<List<Identifier>> response) {
                    if (response.isSuccessful()) {
                        // Only the first entry of the returned list is used.
                        Identifier data = response.body().get(0);
                        // The server reports problems inside that entry, so an empty error string
                        // means the page can be shown.
                        if (TextUtils.isEmpty(data.getError())) {

                            txt_title.setText(data.getTitle());
                            textViewBody.setText(Html.fromHtml(data.getDetailHtml()));
                            progressBar.setVisibility(View.GONE);
                            scrollView.setVisibility(View.VISIBLE);
                        } else {
                            progressBar.setVisibility(View.GONE);
                            MyToast.makeText(IdentifierActivity.this, data.getError(), Toast.LENGTH_SHORT, MyToast.Type.ERROR).show();
                        }
                    } else {
                        progressBar.setVisibility(View.GONE);
                        // An HTTP error status is shown as its code and message, for example "404
                        // Not Found".
                        MyToast.makeText(IdentifierActivity.this, response.code() + " " + response.message(), Toast.LENGTH_SHORT, MyToast.Type.ERROR).show();
                    }
                }

                @Override
                public void onFailure(Call<List<Identifier>> call, Throwable t) {
                    progressBar.setVisibility(View.GONE);
                    // Network or parsing failures show the throwable's message.
                    MyToast.makeText(IdentifierActivity.this, t.getMessage(), Toast.LENGTH_SHORT, MyToast.Type.ERROR).show();
                }
            });
        }


    }

    private void initViews() {
        progressBar = findViewById(R.id.progressBar);
        scrollView = findViewById(R.id.scrollView);
        txt_title = findViewById(R.id.txt_title);
        textViewBody = findViewById(R.id.textViewBody);
    }
}
