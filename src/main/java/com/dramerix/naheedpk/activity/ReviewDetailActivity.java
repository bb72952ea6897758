/*
 * Shows a single review: the product name comes from the intent straight away, and the rest is
 * filled in from the first entry of the reviewDetail answer for the given id. The review block
 * stays hidden until an answer with at least one entry arrives; an empty or unsuccessful answer
 * only hides the spinner.
 */
package com.dramerix.naheedpk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import com.dramerix.naheedpk.BaseActivity;
import com.dramerix.naheedpk.R;
import com.dramerix.naheedpk.client.ApiClient;
import com.dramerix.naheedpk.models.MyReviews.ReviewDetail;
import com.dramerix.naheedpk.views.MyToast;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * One of the customer's reviews, opened from MyProductReviewActivity with the extras
 * "ProductName" and "id" (the review id).
 */
public class ReviewDetailActivity extends BaseActivity {

    private TextView txt_product_name, txt_title, txt_detail, txt_reviewed_by;
    private RatingBar ratingBar;
    private LinearLayout linear_review;
    private ProgressBar progressBar;
    private String productName, id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_review_detail);
        getSupportActionBar().setTitle("Review Details");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        txt_product_name = findViewById(R.id.txt_product_name);
        txt_title = findViewById(R.id.txt_title);
        txt_detail = findViewById(R.id.txt_detail);
        txt_reviewed_by = findViewById(R.id.txt_reviewed_by);
        ratingBar = findViewById(R.id.ratingBar);
        linear_review = findViewById(R.id.linear_review);
        progressBar = findViewById(R.id.progressBar);

        Intent intent = getIntent();
        if (intent != null) {
            productName = intent.getStringExtra("ProductName");
            id = intent.getStringExtra("id");
        }
        // Set before the request, so the product name shows even if the review never loads.
        txt_product_name.setText(productName);

        ApiClient.getInstance().reviewDetail(id).enqueue(new Callback<List<ReviewDetail>>() {
            @Override
            public void onResponse(Call<List<ReviewDetail>> call, Response<List<ReviewDetail>> response) {
                progressBar.setVisibility(View.GONE);
                // Only the first entry is used; an empty list or a failed status leaves the review
                // block hidden.
                if (response.isSuccessful() && response.body() != null && response.body().size() > 0) {
                    ReviewDetail review = response.body().get(0);

                    txt_title.setText(review.getTitle());
                    txt_detail.setText(review.getDetail());
                    // Same wording as the review rows of the product screen.
                    txt_reviewed_by.setText(Html.fromHtml("<font>Reviewed by <b>" + review.getNickname() + "</b> on " + review.getDate() + "</font>"));
                    // The rating is text such as "4"; the stars show only when it is present.
                    if (!TextUtils.isEmpty(review.getRating())) {
                        // The rating text is parsed as a float, e.g. "3.5" becomes 3.5 stars.
                        ratingBar.setRating(Float.parseFloat(review.getRating()));
                        ratingBar.setVisibility(View.VISIBLE);
                    }
                    linear_review.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Call<List<ReviewDetail>> call, Throwable t) {
                t.printStackTrace();
                progressBar.setVisibility(View.GONE);
                // The toast shows the failure's message, and the duration 0 is the value of
                // Toast.LENGTH_SHORT.
                MyToast.makeText(ReviewDetailActivity.this, "Error: " + t.getMessage(), 0, MyToast.Type.ERROR).show();
            }
        });
    }
}
