/*
 * Shows an order number after checkout, and optionally a cashback card and the Play in-app review
 * prompt. onCreate reads the "order_id", "showReview" and optional "cashback" extras from the
 * launching intent and calls Utils.deleteCart. If showReview is 1, it starts the review flow. The
 * cashback card is shown only after its background image has loaded. The continue button and the
 * back key both start MainActivity and call finishAffinity, which removes this screen and the
 * activities under it that share its affinity.
 */
package com.dramerix.naheedpk.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.core.content.res.ResourcesCompat;

import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.tasks.OnCompleteListener;
import com.google.android.play.core.tasks.OnFailureListener;
import com.google.android.play.core.tasks.Task;
import com.dramerix.naheedpk.BaseActivity;
import com.dramerix.naheedpk.R;
import com.dramerix.naheedpk.helper.Utils;
import com.dramerix.naheedpk.views.RoundedTransformation;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderIdActivity extends BaseActivity {

    String orderId;
    TextView txt_order_id, txt_email, textViewAmountValue, textViewCodeValue;
    Button btn_continue;
    ImageView imageViewPerson;
    View item_cash;

    ImageView imageViewCashBack;
    ReviewManager manager;
    /**
     * Value of the "showReview" extra; it is -1 when the extra is absent, and only 1 starts the
     * review flow.
     */
    int showReview;

    public ProgressBar myProgress;
    public TextView textCartItemCount;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_id);

        createToolbar();

        txt_order_id = (TextView) findViewById(R.id.txt_order_id);
        txt_email = (TextView) findViewById(R.id.txt_email);
        btn_continue = (Button) findViewById(R.id.btn_continue);
        imageViewPerson = (ImageView) findViewById(R.id.imageViewPerson);
        item_cash = findViewById(R.id.item_cash);
        imageViewCashBack = (ImageView) findViewById(R.id.imageViewCashBack);
        textViewAmountValue = (TextView) findViewById(R.id.textViewAmountValue);
        textViewCodeValue = (TextView) findViewById(R.id.textViewCodeValue);
        // Get Order Id
        this.orderId = getIntent().getStringExtra("order_id");

        manager = ReviewManagerFactory.create(this);
        showReview = getIntent().getIntExtra("showReview", -1);

        // Delete the Cart Items
        Utils.deleteCart(this);

        if (showReview == 1) {
            showReview();
        }

        // When Utils.getDensity returns less than 640, the person image height is set to
        // Utils.dpToPx(90).
        if (Utils.getDensity(this) < 640) {
            imageViewPerson.getLayoutParams().height = Utils.dpToPx(90);
        }

        // The cashback extra is a JSON string that must contain "background", "gift_card" and
        // "gift_amount". A missing key or malformed JSON throws JSONException, which is caught and
        // printed, and the card is skipped.
        if (getIntent().hasExtra("cashback")) {

            try {
                JSONObject jsonObject = new JSONObject(getIntent().getStringExtra("cashback"));

                String background = jsonObject.getString("background");
                String gift_card = jsonObject.getString("gift_card");
                String gift_amount = jsonObject.getString("gift_amount");

                if (!TextUtils.isEmpty(background)) {
                    // The texts are set only in onSuccess, so if the background image fails to
                    // load, the amount and code are never filled in and the card is not made
                    // visible.
                    Picasso.get().load(background).transform(new RoundedTransformation(15, 30)).into(imageViewCashBack, new Callback() {
                        @Override
                        public void onSuccess() {
                            textViewAmountValue.setText(gift_amount);
                            textViewCodeValue.setText(gift_card);

                            // The card is made visible only when a gift card code is present; an
                            // empty gift_card leaves item_cash as the layout defines it.
                            if (!TextUtils.isEmpty(textViewCodeValue.getText().toString())) {
                                item_cash.setVisibility(View.VISIBLE);
                            }

                        }

                        @Override
                        public void onError(Exception e) {

                        }
                    });
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        txt_order_id.setText("Order Number: " + this.orderId);

        // Check if email address was auto-generated
        if (Utils.restoreSession(this).containsKey("email")) {
            // A match on either domain hides txt_email; otherwise it stays as laid out.
            if (Utils.restoreSession(this).get("email").toString().contains("example.com") ||
                    Utils.restoreSession(this).get("email").toString().contains("noemail.com")) {
                txt_email.setVisibility(View.GONE);
            }
        }

        btn_continue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Fetch order summary
                fetchSummary(true);

                startActivity(new Intent(v.getContext(), MainActivity.class));
                // finishAffinity closes this activity and those below it in the task that share
                // its affinity, leaving the newly started MainActivity.
                finishAffinity();
            }
        });


    }

    /*
     * Go back to the main screen when back button pressed
     * */
    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes this activity first; MainActivity is then started and
        // finishAffinity clears the rest of the task.
        super.onBackPressed();
        startActivity(new Intent(OrderIdActivity.this, MainActivity.class));
        finishAffinity();
    }

    public void showReview() {
        // requestReviewFlow fetches a ReviewInfo asynchronously, and launchReviewFlow needs that
        // ReviewInfo. The completion listener also runs on failure, so isSuccessful gates the
        // launch and the failure listener shows a toast.
        Task<ReviewInfo> request = manager.requestReviewFlow();
        request.addOnCompleteListener(new OnCompleteListener<ReviewInfo>() {
            @Override
            public void onComplete(@NonNull Task<ReviewInfo> task) {
                if (task.isSuccessful()) {
                    // We can get the ReviewInfo object
                    ReviewInfo reviewInfo = task.getResult();

                    // The resulting task does not tell whether a review was left, so the listeners
                    // only report a failed launch.
                    Task<Void> flow = manager.launchReviewFlow(OrderIdActivity.this, reviewInfo);
                    flow.addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            // There was some problem, continue regardless of the result.
                            Toast.makeText(OrderIdActivity.this, "Rating Failed", Toast.LENGTH_SHORT).show();
                        }
                    }).addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {
                            // The flow has finished; no matter the result, we continue our app flow.
                        }
                    });
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                // There was some problem requesting the review flow.
                Toast.makeText(OrderIdActivity.this, "In-App Request Failed", Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * Replaces the action bar content with a centered, empty, single-line white TextView in the
     * app's font, so the bar shows no title.
     */
    private void createToolbar() {
        ActionBar bar = getSupportActionBar();

        TextView textView = new TextView(this);

        textView.setText("");
        textView.setTextSize(20f);
        textView.setLines(1);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setTypeface(ResourcesCompat.getFont(getApplicationContext(), R.font.proximanova_regular), 0);

        textView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(Color.WHITE);

        bar.setCustomView(textView);
        bar.setElevation(0);

        // Setting DISPLAY_SHOW_CUSTOM alone clears the other display options, such as the title
        // and home.
        bar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        bar.setDisplayHomeAsUpEnabled(false);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning false keeps the options menu from being shown.
        return false;
    }



}
