/*
 * Shows the customer's orders page by page. onCreate requests page 1, parses all_orders into
 * Orders rows followed by a VIEW_LOAD footer row, and installs MyOrdersAdapter. A scroll listener
 * requests the next page when the list is dragged past its end and appends those rows through
 * adapter.addItems. current_page, pages_limit and loading are shared by the first load, the scroll
 * listener and the paging callbacks. The adapter reports taps through MyOrderInterface: one opens
 * ReorderActivity for an order, the other asks the API to reorder and forwards the result to
 * CartDetailActivity.
 */
package com.dramerix.naheedpk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.dramerix.naheedpk.BaseActivity;
import com.dramerix.naheedpk.R;
import com.dramerix.naheedpk.adapter.MyOrdersAdapter;
import com.dramerix.naheedpk.adapter.VerticalItemDecoration;
import com.dramerix.naheedpk.client.ApiClient;
import com.dramerix.naheedpk.models.MyOrders.Orders;
import com.dramerix.naheedpk.views.MyToast;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyOrdersActivity extends BaseActivity {

    /**
     * Holds the last page requested. onCreate sets it to 1, each scroll request increments it
     * before sending, and a paging failure steps it back.
     */
    private int current_page = 0;
    /**
     * True from the moment a scroll request is sent until its callback runs, so repeated scroll
     * events at the bottom send only one request.
     */
    private boolean loading;

    private RecyclerView recyclerView;
    private MyOrdersAdapter adapter;
    private ProgressBar progressBar;
    private TextView txt_empty;

    /**
     * pages_limit stays 0 until the first page arrives, so the scroll test current_page <
     * pages_limit (1 < 0) cannot start paging early. total_orders is read only from page 1 and
     * chooses between the list and the empty text.
     */
    private int total_orders, pages_limit;
    private  MyOrdersAdapter.MyOrderInterface orderInterface;

    @Override
    protected void onPostResume() {
        super.onPostResume();
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle("My Orders");
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_my_orders);

        progressBar = findViewById(R.id.progressBar);
        txt_empty = findViewById(R.id.txt_empty);

        // Handed to every adapter built here; the adapter calls orderId to view an order and
        // reoder to copy one into the cart.
        orderInterface = new MyOrdersAdapter.MyOrderInterface() {
            @Override
            public void orderId(String orderId) {
                Intent intent = new Intent(MyOrdersActivity.this, ReorderActivity.class);
                intent.putExtra("orderId",orderId);
                startActivity(intent);
            }

            @Override
            public void reoder(String orderId) {
                ApiClient.getInstance().reorderById(orderId)
                        .enqueue(new Callback<JsonElement>() {
                            @Override
                            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                                if (response.isSuccessful()){
                                    JsonArray jsonArray = response.body().getAsJsonArray();
                                    JsonObject jsonObject = jsonArray.get(0).getAsJsonObject();

                                    String success = jsonObject.get("success").getAsString();
                                    String error = jsonObject.get("error").getAsString();
                                    JsonArray not_availableArray = jsonObject.get("not_available").getAsJsonArray();
                                    ArrayList<String> list = new ArrayList<>();
                                    for (int i = 0; i < not_availableArray.size() ; i++) {
                                        list.add(not_availableArray.get(i).getAsString());
                                    }
                                    Intent intent = new Intent(getApplicationContext(), CartDetailActivity.class);
                                    intent.putExtra("success",success);
                                    intent.putExtra("error",error);
                                    intent.putStringArrayListExtra("not_available",list);
                                    startActivity(intent);
                                }
                            }

                            @Override
                            public void onFailure(Call<JsonElement> call, Throwable t) {
                                t.printStackTrace();
                            }
                        });
            }
        };
        recyclerView = findViewById(R.id.recyclerView);

        // Page numbering starts at 1, and the same counter is used by the scroll listener for
        // later pages.
        current_page = 1;
        ApiClient.getInstance().orders(current_page)
                .enqueue(new Callback<JsonElement>() {
                    @Override
                    public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                        if (response.isSuccessful()){

                            List<Orders> listMain = new ArrayList<>();

                            JsonArray jsonArray = response.body().getAsJsonArray();
                            JsonObject jsonObject = jsonArray.get(0).getAsJsonObject();
                            JsonObject all_orders = jsonObject.get("all_orders").getAsJsonObject();

                            pages_limit = all_orders.get("pages_limit").getAsInt();
                            total_orders = all_orders.get("total_orders").getAsInt();

                            // When total_orders is 0 the orders array is not read at all; the
                            // empty text is shown and no adapter is created.
                            if (total_orders > 0){
                                JsonArray orders = all_orders.get("orders").getAsJsonArray();
                                for (int i = 0; i < orders.size(); i++) {
                                    JsonObject ordersObj = orders.get(i).getAsJsonObject();

                                    String id = ordersObj.get("id").getAsString();
                                    String order_id = ordersObj.get("order_id").getAsString();
                                    String order_date = ordersObj.get("order_date").getAsString();
                                    String ship_to = ordersObj.get("ship_to").getAsString();
                                    String order_total = ordersObj.get("order_total").getAsString();
                                    String status_label = ordersObj.get("status_label").getAsString();
                                    int items_count = ordersObj.get("items_count").getAsInt();
                                    int packages_count = ordersObj.get("packages_count").getAsInt();

                                    listMain.add(new Orders(Orders.VIEW_ORDER,id,order_id,order_date,ship_to,order_total,status_label,items_count,packages_count));
                                }
                                // After the first page the footer is added unconditionally, even
                                // when pages_limit is 1.
                                listMain.add(new Orders(Orders.VIEW_LOAD,null,null,null,null,null,null,0,0));
                                // Created once and kept in a field so the paging callbacks can
                                // append to it.
                                adapter = new MyOrdersAdapter(listMain, orderInterface);
                                recyclerView.setAdapter(adapter);

                                final LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext(),LinearLayoutManager.VERTICAL,  false);

                                recyclerView.addItemDecoration(new VerticalItemDecoration(getApplicationContext(), 7));
                                recyclerView.setLayoutManager(layoutManager);

                                recyclerView.setVisibility(View.VISIBLE);
                            }else {
                                txt_empty.setVisibility(View.VISIBLE);
                            }
                            progressBar.setVisibility(View.GONE);
                        } else {
                            progressBar.setVisibility(View.GONE);
                            MyToast.makeText(MyOrdersActivity.this, "Error: " + response.code(), Toast.LENGTH_SHORT, MyToast.Type.ERROR).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonElement> call, Throwable t) {
                        t.printStackTrace();
                        progressBar.setVisibility(View.GONE);
                        MyToast.makeText(MyOrdersActivity.this, "Error: " + t.getMessage(), Toast.LENGTH_SHORT, MyToast.Type.ERROR).show();
                    }
                });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(final RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // dy > 0 means the user is scrolling down, and canScrollVertically(1) returning
                // false means the list is at its end. For example, with pages_limit 3, pages 2 and
                // 3 are requested in turn, and then 3 < 3 stops further requests.
                if (dy > 0) {
                    if (!recyclerView.canScrollVertically(1)) {
                        if (!loading && current_page < pages_limit) {
                            loading = true;
                            current_page = current_page + 1;

                            ApiClient.getInstance().orders(current_page)
                                    .enqueue(new Callback<JsonElement>() {
                                        @Override
                                        public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                                            // Cleared before the status check, so the next scroll
                                            // to the bottom may send another request whatever this
                                            // response was.
                                            loading = false;
                                            if (response.isSuccessful()) {

                                                List<Orders> listMain = new ArrayList<>();

                                                JsonArray jsonArray = response.body().getAsJsonArray();
                                                JsonObject jsonObject = jsonArray.get(0).getAsJsonObject();
                                                JsonObject all_orders = jsonObject.get("all_orders").getAsJsonObject();

                                                // Refreshed from each page, so a change in the
                                                // server's page count moves the stopping point.
                                                pages_limit = all_orders.get("pages_limit").getAsInt();

                                                JsonArray orders = all_orders.get("orders").getAsJsonArray();
                                                for (int i = 0; i < orders.size(); i++) {
                                                    JsonObject ordersObj = orders.get(i).getAsJsonObject();

                                                    String id = ordersObj.get("id").getAsString();
                                                    String order_id = ordersObj.get("order_id").getAsString();
                                                    String order_date = ordersObj.get("order_date").getAsString();
                                                    String ship_to = ordersObj.get("ship_to").getAsString();
                                                    String order_total = ordersObj.get("order_total").getAsString();
                                                    String status_label = ordersObj.get("status_label").getAsString();
                                                    int items_count = ordersObj.get("items_count").getAsInt();
                                                    int packages_count = ordersObj.get("packages_count").getAsInt();

                                                    listMain.add(new Orders(Orders.VIEW_ORDER,id,order_id,order_date,ship_to,order_total,status_label,items_count,packages_count));
                                                }
                                                // keep the loading footer only while more pages remain
                                                if (current_page < pages_limit){
                                                    listMain.add(new Orders(Orders.VIEW_LOAD,null,null,null,null,null,null,0,0));
                                                }
                                                // The new rows, and a footer if pages remain, are
                                                // handed to the existing adapter.
                                                adapter.addItems(listMain);
                                            }
                                        }

                                        @Override
                                        public void onFailure(Call<JsonElement> call, Throwable t) {
                                            t.printStackTrace();
                                            // Stepping back undoes the increment made before
                                            // sending, so the next scroll to the bottom requests
                                            // the same page again.
                                            current_page--;
                                            loading = false;
                                        }
                                    });
                        }
                    }
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes this screen, returning to whatever launched it.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

}
