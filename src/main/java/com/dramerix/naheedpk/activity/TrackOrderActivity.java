/*
 * Loads and displays tracking details for one order, with the id taken from the "order_id" extra.
 * The first Track in the response fills the order number, date and status. TimelineAdapter
 * receives the order's status and timeline. ItemAdapter receives a list with one row per item,
 * then a row typed 2, then a row typed 1 carrying the totals. The progress bar stays up until the
 * response arrives, and the sections are revealed only on success.
 */
package com.dramerix.naheedpk.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.dramerix.naheedpk.R;
import com.dramerix.naheedpk.adapter.ItemAdapter;
import com.dramerix.naheedpk.adapter.TimelineAdapter;
import com.dramerix.naheedpk.client.ApiClient;
import com.dramerix.naheedpk.models.TrackOrder.Item;
import com.dramerix.naheedpk.models.TrackOrder.OrderDetails;
import com.dramerix.naheedpk.models.TrackOrder.TimelineItem;
import com.dramerix.naheedpk.models.TrackOrder.Track;
import com.dramerix.naheedpk.views.MyToast;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TrackOrderActivity extends AppCompatActivity {
    View headingSection;
    View orderSection;
    ProgressBar progressBar;
    TextView txt_title;
    TextView textViewOrderNoValue;
    TextView textViewOrderDateValue;
    TextView textViewCurrentStatusValue;
    CardView cardViewTimeline, cardViewItems;
    RecyclerView recyclerViewTimeline, recyclerViewItems;

    /**
     * Stays null when there is no intent or no "order_id" extra, and is still passed to track.
     */
    String orderId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_track_order);
        initViews();

        if (getIntent() != null) {
            orderId = getIntent().getStringExtra("order_id");
        }

        ApiClient.getInstance().track(orderId).enqueue(new Callback<List<Track>>() {
            @Override
            public void onResponse(Call<List<Track>> call, Response<List<Track>> response) {
                // ItemAdapter gets rows in this order: items typed 0, then a row typed 2 with no
                // data, then a totals row typed 1.
                List<TimelineItem> timelineItems = new ArrayList<>();
                if (response.isSuccessful() && !response.body().isEmpty()) {
                    // Only the first Track is used. An empty list is treated like a failed load.
                    Track track = response.body().get(0);
                    OrderDetails orderDetails = track.getOrderDetails();

                    textViewOrderNoValue.setText(orderDetails.getOrderId());
                    textViewOrderDateValue.setText(orderDetails.getOrderDate());
                    textViewCurrentStatusValue.setText(orderDetails.getStatusLabel());

                    for (Item item : orderDetails.getItems()) {
                        timelineItems.add(new TimelineItem(0, item, null));
                    }
                    timelineItems.add(new TimelineItem(2, null, null));
                    timelineItems.add(new TimelineItem(1, null, orderDetails.getTotals()));

                    recyclerViewTimeline.setAdapter(new TimelineAdapter(orderDetails.getStatus(), track.getOrderTimeline()));
                    recyclerViewItems.setAdapter(new ItemAdapter(timelineItems));
                    txt_title.setText("Order Information");
                    // The sections are revealed only on success. On failure or a non-success
                    // response the bar is hidden and a message is shown instead.
                    headingSection.setVisibility(View.VISIBLE);
                    orderSection.setVisibility(View.VISIBLE);
                    cardViewTimeline.setVisibility(View.VISIBLE);
                    cardViewItems.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                } else {
                    showLoadError();
                }
            }

            @Override
            public void onFailure(Call<List<Track>> call, Throwable t) {
                t.printStackTrace();
                showLoadError();
            }
        });
    }

    /**
     * Hides the progress bar and shows an error toast. The order sections keep whatever visibility
     * the layout gives them.
     */
    private void showLoadError() {
        progressBar.setVisibility(View.GONE);
        MyToast.makeText(this, "Unable to load order information", Toast.LENGTH_SHORT, MyToast.Type.ERROR).show();
    }

    /**
     * Must run after setContentView, since each lookup searches the inflated layout.
     */
    private void initViews() {
        progressBar = findViewById(R.id.progressBar);
        headingSection = findViewById(R.id.headingSection);
        orderSection = findViewById(R.id.orderSection);
        txt_title = findViewById(R.id.txt_title);

        textViewOrderNoValue = findViewById(R.id.textViewOrderNoValue);
        textViewOrderDateValue = findViewById(R.id.textViewOrderDateValue);
        textViewCurrentStatusValue = findViewById(R.id.textViewCurrentStatusValue);

        cardViewTimeline = findViewById(R.id.cardViewTimeline);
        cardViewItems = findViewById(R.id.cardViewItems);

        recyclerViewTimeline = findViewById(R.id.recyclerViewTimeline);
        recyclerViewItems = findViewById(R.id.recyclerViewItems);
    }
}
