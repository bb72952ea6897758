/*
 * Shows the signed-in user's wishlist as a two-column product grid. onCreate stops early when
 * Utils.checkIfGuest returns true, leaving only the bare layout. Otherwise it binds the views,
 * creates a ProductAdapter in wishlist mode whose product clicks open ProductDetailActivity with
 * the product's name and id, and calls fetchWishlist. fetchWishlist parses the JSON reply field by
 * field into Product__1 objects wrapped as CategoryProduct rows, then hands them to the adapter.
 * It then switches between the grid and the empty-state text based on the reply's "total".
 */
package com.dramerix.naheedpk.activity;

import android.app.ActivityOptions;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.dramerix.naheedpk.BaseActivity;
import com.dramerix.naheedpk.R;
import com.dramerix.naheedpk.adapter.ProductAdapter;
import com.dramerix.naheedpk.adapter.SpacesItemDecoration;
import com.dramerix.naheedpk.client.ApiClient;
import com.dramerix.naheedpk.helper.Utils;
import com.dramerix.naheedpk.models.CategoryProduct.CategoryProduct;
import com.dramerix.naheedpk.models.Product.Product__1;
import com.dramerix.naheedpk.models.Product.SubCategory;
import com.dramerix.naheedpk.models.Wishlist.Wishlist;
import com.dramerix.naheedpk.views.MyToast;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class WishlistActivity extends BaseActivity {
    private ProgressBar progressBar;
    private RecyclerView recyclerView;
    private TextView txt_empty;
    private List<Wishlist> list;
    private GridLayoutManager layoutManager;
    private RecyclerView.Adapter adapter;
    private ProductAdapter.ClickInterface clickInterface;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_my_wishlist);

        if (Utils.checkIfGuest(this)) {
            return;
        }
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle("My Wishlist");
        actionBar.setDisplayHomeAsUpEnabled(true);

        progressBar = findViewById(R.id.progressBar);
        recyclerView = findViewById(R.id.recyclerView);
        txt_empty = findViewById(R.id.txt_empty);

        // Six spans per row combined with a span size of 3 for every position gives 6 / 3 = 2
        // products per row.
        layoutManager = new GridLayoutManager(this, 6);

        // Only product clicks lead anywhere; sub-category clicks are accepted and ignored on this
        // screen.
        clickInterface = new ProductAdapter.ClickInterface() {
            @Override
            public void onProductClick(Product__1 item) {
                Intent intent = new Intent(getApplicationContext(), ProductDetailActivity.class);
                intent.putExtra("productName", item.getName());
                intent.putExtra("productId", item.getId());
                ActivityOptions options = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.slide_right_in, R.anim.slide_right_out);
                startActivity(intent, options.toBundle());
            }

            @Override
            public void onItemClick(SubCategory subCategory) {

            }
        };

        adapter = new ProductAdapter(clickInterface);
        ((ProductAdapter) adapter).isWishlist = true;

        // The request is asynchronous and its callback runs on the main thread after onCreate
        // returns, so the layout manager and decoration set below are in place by then.
        fetchWishlist();

        recyclerView.addItemDecoration(new SpacesItemDecoration(8, getApplicationContext()));
        recyclerView.setLayoutManager(layoutManager);
        // With a constant span size of 3 for every position, the grid lays out exactly two equal
        // columns.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return 3;
            }
        });
    }

    /**
     * Public and rebuilds its row list on every call; the decoration stays in onCreate so repeated
     * fetches do not stack extra spacing.
     */
    public void fetchWishlist() {
        ApiClient.getInstance().viewWishlist().enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                if (response.isSuccessful()) {
                    List<CategoryProduct> categoryProductList = new ArrayList<>();

                    list = new ArrayList<>();
                    // The reply must be a JSON array whose first object has "error", "total" and
                    // "products". All three are read before the error check, so each must exist in
                    // every reply.
                    JsonObject jsonObject = response.body().getAsJsonArray().get(0).getAsJsonObject();

                    String error = jsonObject.get("error").getAsString();
                    int total = jsonObject.get("total").getAsInt();
                    JsonArray wishlistData = jsonObject.get("products").getAsJsonArray();

                    // Rows are built only when the error is empty and total is positive; otherwise
                    // the adapter receives nothing new.
                    if (TextUtils.isEmpty(error) && total > 0) {

                        for (int i = 0; i < wishlistData.size(); i++) {
                            JsonObject obj = wishlistData.get(i).getAsJsonObject();
                            String id = obj.get("id").getAsString();
                            String sku = obj.get("sku").getAsString();
                            String name = obj.get("name").getAsString();
                            String price = obj.get("price").getAsString();
                            String finalPrice = obj.get("final_price").getAsString();
                            Boolean discount = obj.get("discount").getAsBoolean();
                            Integer discountPercent = obj.get("discount_percent").getAsInt();
                            Boolean karachiOnly = obj.get("karachi_only").getAsBoolean();
                            String image = obj.get("image").getAsString();
                            String image_medium = obj.get("image_medium").getAsString();
                            String reviews_summary = obj.get("reviews_summary").getAsString();

                            // Only reviews_count is checked for JSON null, and a null becomes "";
                            // every other field is read directly and must be present and non-null.
                            String reviews_count = "";
                            if (!obj.get("reviews_count").isJsonNull()) {
                                reviews_count = obj.get("reviews_count").getAsString();
                            }

                            Boolean discount_height = obj.get("discount_height").getAsBoolean();
                            Boolean reviews_height = obj.get("reviews_height").getAsBoolean();
                            String city_icon = obj.get("city_icon").getAsString();
                            String country_flag = obj.get("country_flag").getAsString();

                            Product__1 product = new Product__1(
                                    id,
                                    sku,
                                    name,
                                    price,
                                    finalPrice,
                                    discount,
                                    discountPercent,
                                    karachiOnly,
                                    image,
                                    image_medium,
                                    reviews_summary,
                                    reviews_count,
                                    discount_height,
                                    reviews_height,
                                    city_icon,
                                    country_flag
                            );
                            // Each product is tagged with PRODUCT_VIEW so the adapter renders it
                            // as a product cell.
                            categoryProductList.add(new CategoryProduct(ProductAdapter.PRODUCT_VIEW, product));
                        }
                        ((ProductAdapter) adapter).addInit(WishlistActivity.this, categoryProductList, false);
                    }

                    progressBar.setVisibility(View.GONE);

                    // Which view is shown depends on total alone: for example, total 0 reveals the
                    // empty text and leaves the grid hidden.
                    if (total > 0) {
                        recyclerView.setVisibility(View.VISIBLE);
                    } else {
                        txt_empty.setVisibility(View.VISIBLE);
                    }
                    // Clearing the adapter first detaches it, so reattaching the same instance
                    // rebuilds every row from the data just added.
                    recyclerView.setAdapter(null);
                    recyclerView.setAdapter(adapter);

                }
            }

            // A failure logs, hides the progress bar and shows an error.
            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                t.printStackTrace();
                progressBar.setVisibility(View.GONE);
                MyToast.makeText(WishlistActivity.this, "Error: " + t.getMessage(), Toast.LENGTH_SHORT, MyToast.Type.ERROR).show();
            }
        });
    }

}
