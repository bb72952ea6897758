/*
 * Loads one past order by the id it was started with and turns the answer into typed rows for
 * ReorderAdapter. onCreate reads the extra, enqueues myOrderById and, on a successful answer,
 * builds the rows in a fixed order: type 1 header, type 2 items, type 3 totals, type 4 address,
 * type 5 counts. The spinner stays until the list is shown or the request fails; an unsuccessful
 * HTTP answer leaves the spinner showing and the list hidden.
 */
package com.dramerix.naheedpk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.dramerix.naheedpk.BaseActivity;
import com.dramerix.naheedpk.R;
import com.dramerix.naheedpk.adapter.ReorderAdapter;
import com.dramerix.naheedpk.client.ApiClient;
import com.dramerix.naheedpk.models.Reorder.KeyValue;
import com.dramerix.naheedpk.models.Reorder.Reorder;
import com.dramerix.naheedpk.views.MyToast;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Details of one past order (extra "orderId", the order number) in the rows of ReorderAdapter:
 * header with the Reorder and Track buttons, the ordered items, the price lines, the shipping
 * address, and the counts with the grand total and payment method.
 */
public class ReorderActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    /**
     * Order number from the "orderId" extra; it stays null when the extra is absent, and the
     * request is still sent with it.
     */
    private String orderId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reorder);
        getSupportActionBar().setTitle("Order Details");
        // The up arrow is handled in BaseActivity, which calls onBackPressed for
        // android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        progressBar = findViewById(R.id.progressBar);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        Intent intent = getIntent();
        if (intent != null) {
            orderId = intent.getStringExtra("orderId");
        }

        // Requested directly in onCreate, so every recreation of the screen, such as a rotation,
        // sends the request again.
        ApiClient.getInstance().myOrderById(orderId)
                .enqueue(new Callback<JsonElement>() {
                    @Override
                    public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                        // Only a 2xx answer is parsed; any other leaves the spinner visible and
                        // the list hidden.
                        if (response.isSuccessful()) {

                            // The body is a JSON array whose first object holds the order under
                            // "current_order", the same object the order success screen reads.
                            JsonArray jsonArray = response.body().getAsJsonArray();
                            JsonObject jsonObject = jsonArray.get(0).getAsJsonObject();
                            JsonObject order = jsonObject.get("current_order").getAsJsonObject();

                            // Rows are added in display order; each constructor's first argument
                            // is the row type numbered in the comments below.
                            List<Reorder> list = new ArrayList<>();

                            // 1: header
                            list.add(new Reorder(1,
                                    order.get("order_id").getAsString(),
                                    order.get("order_date").getAsString(),
                                    order.get("status_label").getAsString()));

                            // 2: one row per ordered item
                            JsonArray items = order.get("items").getAsJsonArray();
                            // One row per ordered item; qty is read as an int and the two flags as
                            // booleans, so each item needs all seven keys.
                            for (int i = 0; i < items.size(); i++) {
                                JsonObject item = items.get(i).getAsJsonObject();
                                list.add(new Reorder(2,
                                        item.get("name").getAsString(),
                                        item.get("qty").getAsInt(),
                                        item.get("price").getAsString(),
                                        item.get("final_price").getAsString(),
                                        item.get("discount").getAsBoolean(),
                                        item.get("free_gift").getAsBoolean(),
                                        item.get("image").getAsString()));
                            }

                            // 3: summary, one label and value line per total
                            JsonArray totals = order.get("totals").getAsJsonArray();
                            // Every total goes into one row: each label and value pair becomes a
                            // KeyValue, in the order the server lists them.
                            List<KeyValue> keyValues = new ArrayList<>();
                            for (int i = 0; i < totals.size(); i++) {
                                JsonObject total = totals.get(i).getAsJsonObject();
                                keyValues.add(new KeyValue(total.get("label").getAsString(), total.get("value").getAsString()));
                            }
                            list.add(new Reorder(3, keyValues));

                            // 4: shipping address
                            JsonObject address = order.get("shipping_address").getAsJsonObject();
                            // All six address fields are read with getAsString, so each key must
                            // be present in shipping_address.
                            list.add(new Reorder(4,
                                    address.get("firstname").getAsString(),
                                    address.get("lastname").getAsString(),
                                    address.get("phone").getAsString(),
                                    address.get("street").getAsString(),
                                    address.get("city").getAsString(),
                                    address.get("country").getAsString()));

                            // 5: item and package counts, grand total and payment method
                            list.add(new Reorder(5,
                                    order.get("items_count").getAsInt(),
                                    order.get("packages_count").getAsInt(),
                                    order.get("grand_total").getAsString(),
                                    order.get("payment_method_title").getAsString()));

                            // The adapter is created only after the whole list is built, and the
                            // list then takes the spinner's place.
                            recyclerView.setAdapter(new ReorderAdapter(list));
                            recyclerView.setVisibility(View.VISIBLE);
                            progressBar.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonElement> call, Throwable t) {
                        // A failed call hides the spinner and shows a short error toast; the
                        // request is not retried.
                        t.printStackTrace();
                        progressBar.setVisibility(View.GONE);
                        MyToast.makeText(ReorderActivity.this, "Could not load order details", Toast.LENGTH_SHORT, MyToast.Type.ERROR).show();
                    }
                });
    }
}
