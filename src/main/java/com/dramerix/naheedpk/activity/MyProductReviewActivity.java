/*
 * Shows a list of reviews fetched page by page from ApiClient.reviews. onCreate requests page 1.
 * The response is a JSON array whose first object carries "error", "pages_limit" and a "reviews"
 * array. Each review becomes a Review row in the shared reviews list, which an anonymous adapter
 * reads directly. After that first response, a scroll listener requests the next page whenever the
 * list is dragged to its bottom, appends the new rows and tells the adapter which range was
 * inserted. current_page, pages_limit and loading are shared between the listener and its
 * callbacks, so only one page request is pending at a time and paging stops at the last page.
 */
package com.dramerix.naheedpk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.dramerix.naheedpk.BaseActivity;
import com.dramerix.naheedpk.MyApp;
import com.dramerix.naheedpk.R;
import com.dramerix.naheedpk.client.ApiClient;
import com.dramerix.naheedpk.models.MyReviews.Review;
import com.dramerix.naheedpk.views.MyToast;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyProductReviewActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private TextView txt_empty;
    /**
     * current_page is the 1-based page last requested; pages_limit is the page count from the
     * latest response. Paging stops once current_page reaches pages_limit: with pages_limit 3,
     * pages 2 and 3 are fetched and then no more.
     */
    private int current_page, pages_limit;
    private ProgressBar progressBar;
    /**
     * True while a next-page request is pending. It is set before the request and cleared in both
     * of its callbacks, so repeated onScrolled calls at the bottom do not request the same page
     * twice.
     */
    private boolean loading;
    // The rows of the adapter: the first page's reviews, and each later page's appended to them.
    private final List<Review> reviews = new ArrayList<>();


    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_my_product_review);
        getSupportActionBar().setTitle("Reviews");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        txt_empty = (TextView) findViewById(R.id.txt_empty);
        // The scroll listener increments from this first page.
        current_page = 1;

        ApiClient.getInstance().reviews(current_page).enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                if (response.isSuccessful()) {
                    JsonArray responseArray = response.body().getAsJsonArray();
                    // Only the first element of the response array is read; it holds the status,
                    // the page count and the reviews.
                    JsonObject reviewObject = responseArray.get(0).getAsJsonObject();
                    // An empty "error" string marks success; any other text is shown in an error
                    // toast.
                    String error = reviewObject.get("error").getAsString();
                    pages_limit = reviewObject.get("pages_limit").getAsInt();

                    // Hidden here and, for an unsuccessful HTTP response or a network failure,
                    // below.
                    progressBar.setVisibility(View.GONE);

                    // Check if there is any error key in the API response
                    if (TextUtils.isEmpty(error)) {

                        // Get the review array from response
                        JsonArray reviewArray = reviewObject.getAsJsonArray("reviews");

                        // An empty first page shows txt_empty instead, and no adapter or layout
                        // manager is set.
                        if (reviewArray.size() > 0) {
                            recyclerView.setVisibility(View.VISIBLE);

                            // Each of the six keys is read with getAsString, so every review
                            // object must carry id, date, product, rating, emoji and title.
                            for (int i = 0; i < reviewArray.size(); i++) {
                                final String id = reviewArray.get(i).getAsJsonObject().get("id").getAsString();
                                String date = reviewArray.get(i).getAsJsonObject().get("date").getAsString();
                                final String product = reviewArray.get(i).getAsJsonObject().get("product").getAsString();
                                String rating = reviewArray.get(i).getAsJsonObject().get("rating").getAsString();
                                String emojiUrl = reviewArray.get(i).getAsJsonObject().get("emoji").getAsString();
                                String title = reviewArray.get(i).getAsJsonObject().get("title").getAsString();
                                Review review = new Review(id, date, product, rating, emojiUrl, title);
                                reviews.add(review);
                            }

                            // The adapter reads the reviews field itself rather than a copy, so
                            // rows appended by later pages appear once the adapter is notified of
                            // the inserted range.
                            recyclerView.setAdapter(new RecyclerView.Adapter() {
                                @Override
                                public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                                    LayoutInflater inflater = LayoutInflater.from(MyApp.getContext());
                                    return new ReviewsViewHolder(inflater.inflate(R.layout.row_list_my_reviews, parent, false));
                                }

                                @Override
                                public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                                    ReviewsViewHolder viewHolder = (ReviewsViewHolder) holder;

                                    // Final so that the click listener below opens the review
                                    // bound at this position.
                                    final Review review = reviews.get(position);

                                    viewHolder.textViewProductName.setText(review.getProduct());
                                    viewHolder.textViewDate.setText(review.getDate());
                                    viewHolder.textViewTitle.setText(review.getTitle());

                                    // The rating arrives as a string and is parsed to a float, so
                                    // "4.5" fills four and a half stars; an empty rating hides the
                                    // bar.
                                    if (!TextUtils.isEmpty(review.getRating())) {
                                        viewHolder.ratingBar.setRating(Float.parseFloat(review.getRating()));
                                        viewHolder.ratingBar.setVisibility(View.VISIBLE);
                                    } else {
                                        viewHolder.ratingBar.setVisibility(View.GONE);
                                    }

                                    // Rows are recycled, so a row without an emoji cancels any
                                    // pending load into this ImageView and clears it. Without
                                    // that, a previous row's image could stay on screen or arrive
                                    // late.
                                    if (!TextUtils.isEmpty(review.getEmoji())) {
                                        Picasso.get().
                                                load(review.getEmoji()).into(viewHolder.imageViewEmoji);
                                    } else {
                                        Picasso.get().cancelRequest(viewHolder.imageViewEmoji);
                                        viewHolder.imageViewEmoji.setImageDrawable(null);
                                    }
                                    // Opens ReviewDetailActivity and passes the product name and
                                    // review id as the extras "ProductName" and "id".
                                    viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Intent i = new Intent(MyApp.getContext(), ReviewDetailActivity.class);
                                            i.putExtra("ProductName", review.getProduct());
                                            i.putExtra("id", review.getId());
                                            startActivity(i);
                                        }
                                    });

                                }

                                @Override
                                public int getItemCount() {
                                    return reviews.size();
                                }

                                class ReviewsViewHolder extends RecyclerView.ViewHolder {
                                    private TextView textViewProductName;
                                    private TextView textViewDate;
                                    private TextView textViewTitle;
                                    private RatingBar ratingBar;
                                    private ImageView imageViewEmoji;

                                    public ReviewsViewHolder(View itemView) {
                                        super(itemView);
                                        textViewProductName = (TextView) itemView.findViewById(R.id.textViewProductName);
                                        textViewDate = (TextView) itemView.findViewById(R.id.textViewDate);
                                        textViewTitle = (TextView) itemView.findViewById(R.id.textViewTitle);
                                        ratingBar = (RatingBar) itemView.findViewById(R.id.ratingBar);
                                        imageViewEmoji = (ImageView) itemView.findViewById(R.id.imageViewEmoji);
                                    }
                                }
                            });

                            // The layout manager and the divider are attached once, only after a
                            // non-empty first page.
                            recyclerView.setLayoutManager(new LinearLayoutManager(MyApp.getContext()));
                            recyclerView.addItemDecoration(new DividerItemDecoration(MyApp.getContext(), DividerItemDecoration.VERTICAL));

                        } else {
                            txt_empty.setVisibility(View.VISIBLE);
                        }

                    } else {
                        MyToast.makeText(MyProductReviewActivity.this, "Error: " + error, 0, MyToast.Type.ERROR).show();

                    }

                    // Registered after the first successful response whatever its content, so
                    // paging starts only once pages_limit is known.
                    recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                        @Override
                        public void onScrolled(final RecyclerView recyclerView, int dx, int dy) {
                            super.onScrolled(recyclerView, dx, dy);

                            // Scrolled down and reached the bottom of the list
                            if (dy > 0 && !recyclerView.canScrollVertically(1)) {
                                // Check if next page available
                                if (!loading && current_page < pages_limit) {
                                    // The flag is set and the page advanced before the request, so
                                    // further bottom scrolls are ignored until a callback clears
                                    // the flag.
                                    loading = true;
                                    current_page++;

                                    ApiClient.getInstance().reviews(current_page).enqueue(new Callback<JsonElement>() {
                                        @Override
                                        public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                                            // Cleared first, so the next bottom scroll can request
                                            // again even when this page reports an error or an
                                            // HTTP failure.
                                            loading = false;
                                            if (response.isSuccessful()) {
                                                JsonArray responseArray = response.body().getAsJsonArray();
                                                JsonObject reviewObject = responseArray.get(0).getAsJsonObject();
                                                String error = reviewObject.get("error").getAsString();
                                                // pages_limit is refreshed from every page, so a
                                                // changed page count on the server moves the
                                                // stopping point.
                                                pages_limit = reviewObject.get("pages_limit").getAsInt();

                                                // Check if there is any error key in the API response
                                                if (TextUtils.isEmpty(error)) {

                                                    // Get the review array from response
                                                    JsonArray reviewArray = reviewObject.getAsJsonArray("reviews");

                                                    for (int i = 0; i < reviewArray.size(); i++) {

                                                        String id = reviewArray.get(i).getAsJsonObject().get("id").getAsString();
                                                        String date = reviewArray.get(i).getAsJsonObject().get("date").getAsString();
                                                        String product = reviewArray.get(i).getAsJsonObject().get("product").getAsString();
                                                        String rating = reviewArray.get(i).getAsJsonObject().get("rating").getAsString();
                                                        String emojiUrl = reviewArray.get(i).getAsJsonObject().get("emoji").getAsString();
                                                        String title = reviewArray.get(i).getAsJsonObject().get("title").getAsString();
                                                        Review review = new Review(id, date, product, rating, emojiUrl, title);
                                                        reviews.add(review);
                                                    }
                                                    // The new rows sit at the tail of the list. With 10
                                                    // existing rows and 5 appended, reviews.size() is
                                                    // 15, so the range starts at 15 - 5 = 10 with a
                                                    // count of 5.
                                                    recyclerView.getAdapter().notifyItemRangeInserted(reviews.size() - reviewArray.size(), reviewArray.size());

                                                }

                                            }
                                        }

                                        @Override
                                        public void onFailure(Call<JsonElement> call, Throwable t) {
                                            t.printStackTrace();
                                            // Undoes the increment, so the next bottom scroll
                                            // retries the same page.
                                            current_page--;
                                            loading = false;
                                        }
                                    });
                                }

                            }
                        }
                    });

                } else {
                    // For a non-2xx response, hides the spinner and shows the HTTP status code in
                    // the toast.
                    progressBar.setVisibility(View.GONE);
                    MyToast.makeText(MyProductReviewActivity.this, "Error: " + response.code(), 0, MyToast.Type.ERROR).show();
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                t.printStackTrace();
                progressBar.setVisibility(View.GONE);
                MyToast.makeText(MyProductReviewActivity.this, "Error: " + t.getMessage(), 0, MyToast.Type.ERROR).show();
            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar's up arrow closes this screen.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }

        return super.onOptionsItemSelected(item);
    }


}
