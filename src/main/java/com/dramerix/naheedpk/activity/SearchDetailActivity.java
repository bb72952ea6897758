/*
 * Shows paged product search results for the text passed in the launching intent, or hands off to
 * a category screen. onCreate titles the action bar with the search text and requests page 1. If
 * the response gives a positive landing_page, this screen closes and opens CategoryActivity with
 * that id. Otherwise the products become grid rows followed by one loading row, and the adapter is
 * attached. Reaching the bottom while scrolling down calls loadData for the next page while
 * page_count is below page_limit, with isFetching allowing one request at a time. The grid has 6
 * spans: each product takes 3, so two sit on a row, and loading or end rows take all 6.
 */
package com.dramerix.naheedpk.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dramerix.naheedpk.BaseActivity;
import com.dramerix.naheedpk.R;
import com.dramerix.naheedpk.adapter.SearchDetailAdapter;
import com.dramerix.naheedpk.adapter.SpacesItemDecoration;
import com.dramerix.naheedpk.client.ApiClient;
import com.dramerix.naheedpk.models.SearchDetail.Product;
import com.dramerix.naheedpk.models.SearchDetail.ProductView;
import com.dramerix.naheedpk.views.MyToast;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SearchDetailActivity extends BaseActivity {

    RecyclerView recycler_search;
    ProgressBar progress_circular;
    private String searchString;
    private String token;
    /**
     * Stays 0 until the first response gives a non-empty "pages_limit". While it is 0 the scroll
     * test page_count < page_limit (1 < 0) fails, so no further pages are requested.
     */
    public int page_limit = 0;
    /**
     * Page 1 is the initial request. It is incremented before each later request and decremented
     * again in loadData's onFailure, so a failed page is asked for again on the next bottom hit.
     */
    public int page_count = 1;
    private SearchDetailAdapter adapter;
    SearchDetailAdapter.SearchDetailListener listener;
    /**
     * Once set at the last page, nothing in the shown code clears it, so later bottom hits request
     * nothing.
     */
    private boolean isFetching = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_detail);
        recycler_search = findViewById(R.id.recycler_search);
        progress_circular = findViewById(R.id.progress_circular);
        Intent intent = getIntent();
        // Tapping a product opens ProductDetailActivity with the product's name and id as
        // "productName" and "productId" extras.
        listener = new SearchDetailAdapter.SearchDetailListener() {
            @Override
            public void onClick(Product product_) {
                Intent intent = new Intent(getApplicationContext(), ProductDetailActivity.class);
                intent.putExtra("productName", product_.getName());
                intent.putExtra("productId", product_.getId());
                startActivity(intent);
            }
        };
        // Without an intent, no request is made and no scroll listener is added. The decoration
        // and layout manager below are still set up in either case.
        if (intent != null) {
            searchString = intent.getStringExtra(SearchActivity.SEARCHED_TEXT);
            createToolbar();
            progress_circular.setVisibility(View.VISIBLE);
            // The adapter is created before the request so the callback can fill it. It is
            // attached to the RecyclerView only when the response names no landing page.
            adapter = new SearchDetailAdapter(listener);
            ApiClient.getInstance().searchDetails(searchString, page_count).enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    if (response.isSuccessful()) {
                        progress_circular.setVisibility(View.GONE);
                        // -1 means "no landing page". It stays -1 if parsing throws, and then the
                        // adapter, still empty, is attached below.
                        int landingPage = -1;
                        List<ProductView> productViews = new ArrayList<>();
                        if (response.body() != null) {
                            JSONObject jsonObject = null;
                            try {
                                JSONArray jsonArray = new JSONArray(response.body().string());
                                jsonObject = jsonArray.getJSONObject(0);
                                // "pages_limit" arrives as a string. For example, "3" sets
                                // page_limit to 3, so scrolling can load pages 2 and 3. An empty
                                // string leaves page_limit as it was.
                                if (!jsonObject.getString("pages_limit").equals("")){
                                   page_limit =  Integer.parseInt(jsonObject.getString("pages_limit"));
                                }
                                // A positive landing_page takes priority: the products array is
                                // not read and no rows are added.
                                if (jsonObject.getInt("landing_page") > 0) {
                                    landingPage = jsonObject.getInt("landing_page");

                                } else if (jsonObject.getJSONArray("products") != null) {
                                    Gson gson = new Gson();
                                    Type type = new TypeToken<List<Product>>() {
                                    }.getType();
                                    List<Product> products = gson.fromJson(String.valueOf(jsonObject.getJSONArray("products")), type);
                                    for (Product product : products){
                                        productViews.add(new ProductView(SearchDetailAdapter.PRODUCT_VIEW, product));
                                    }
                                    // One loading row with the text "Please wait..." follows the
                                    // products. The span lookup gives it the full row width.
                                    productViews.add(new ProductView(SearchDetailAdapter.LOAD_VIEW, "Please wait..."));
                                    adapter.addInit(productViews);
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // finish() runs before startActivity, so back from the category screen
                        // skips this one. The category id travels as the String extra "catId",
                        // the form CategoryActivity reads.
                        if(landingPage>0){
                            finish();
                            Intent intentCateg = new Intent(getApplicationContext(), CategoryActivity.class);
                            intentCateg.putExtra("catId", String.valueOf(landingPage));
                            startActivity(intentCateg);
                        }
                        else{
                            recycler_search.setAdapter(adapter);
                        }
                    } else {
                        // On a non-success HTTP code, the spinner is hidden and the code is shown
                        // in a toast. The adapter is not attached.
                        progress_circular.setVisibility(View.GONE);
                        MyToast.makeText(SearchDetailActivity.this, "Error: " + response.code(), Toast.LENGTH_SHORT, MyToast.Type.ERROR).show();
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    t.printStackTrace();
                    progress_circular.setVisibility(View.GONE);
                    MyToast.makeText(SearchDetailActivity.this, "Error: " + t.getMessage(), Toast.LENGTH_SHORT, MyToast.Type.ERROR).show();
                }
            });

            recycler_search.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                }

                @Override
                public void onScrolled(@NonNull final RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // Only downward scrolls count. canScrollVertically(1) returning false means
                    // the list cannot move further down, so the bottom has been reached.
                    if (dy > 0) {
                        //check for scroll down
                        if (!recyclerView.canScrollVertically(1)) {
                            //bottom of list
                            if(!isFetching){
                                // Example with page_limit 3: the first bottom hit requests page 2.
                                // Once that response clears isFetching, the next hit requests page
                                // 3. At page_count 3 the else branch runs instead.
                                if(page_count <  page_limit){
                                    page_count++;
                                    isFetching = true;
                                    loadData(false, false);
                                }
                                else if( page_count >= page_limit){
                                    isFetching = true;
                                }
                            }
                        }
                    }
                }
            });
        }
        recycler_search.addItemDecoration(new SpacesItemDecoration(8, this));

        // Six spans let product rows use 3 each (two per row) while loading and end rows span all
        // 6.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 6, RecyclerView.VERTICAL, false);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // view types 4 and 5 take the full row, products take half
                if (adapter.getItemViewType(position) == SearchDetailAdapter.LOAD_VIEW) {
                    return 6;
                }
                if (adapter.getItemViewType(position) == SearchDetailAdapter.END_VIEW) {
                    return 6;
                }
                else {
                    return 3;
                }
            }
        });
        recycler_search.setLayoutManager(layoutManager);
    }

    /**
     * Requests page page_count for the same search text. Any response, successful or not, clears
     * isFetching so the next bottom hit can fetch again. On success, the first JSON object's
     * "products" are parsed with Gson and appended through adapter.addProducts, with no rebuild of
     * the initial rows.
     */
    private void loadData(final boolean isfirst, final boolean isLast) {
            ApiClient.getInstance().searchDetails(searchString, page_count).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                isFetching = false;
                if (response.isSuccessful()) {
                    List<String> bannersUrl = new ArrayList<>();
                    JSONObject jsonObject = null;
                    if (response.body() != null) {
                        try {
                            JSONArray jsonArray = new JSONArray(response.body().string());
                            jsonObject = jsonArray.getJSONObject(0);

                            if (jsonObject.getJSONArray("products") != null) {
                                Gson gson = new Gson();
                                Type type = new TypeToken<List<Product>>() {
                                }.getType();
                                List<Product> products = gson.fromJson(String.valueOf(jsonObject.getJSONArray("products")), type);
                                adapter.addProducts(products);


                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                t.printStackTrace();
                // Rolls back the increment made before the call, so the next bottom hit retries
                // the same page.
                page_count--;
                isFetching = false;
            }
        });

    }

    /**
     * Replaces the action bar title with a white, single-line TextView that shows the search text,
     * ending in an ellipsis when too long. setDisplayOptions(DISPLAY_SHOW_CUSTOM) replaces every
     * display flag, so setDisplayHomeAsUpEnabled must come after it to turn the up arrow back on.
     */
    private void createToolbar(){
        ActionBar bar = getSupportActionBar();
        TextView text = new TextView(this);
        text.setText(searchString);
        text.setTextSize(20);
        text.setLines(1);
        text.setEllipsize(TextUtils.TruncateAt.END);
        Typeface typeface = ResourcesCompat.getFont(getApplicationContext(), R.font.proximanova_regular);
        text.setTypeface(typeface, Typeface.NORMAL);
        text.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        text.setGravity(Gravity.START);
        text.setTextColor(Color.WHITE);
        bar.setCustomView(text);
        bar.setElevation(0);
        bar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        bar.setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any item other than search and cart, including the up arrow, closes this screen. super
        // still runs for every item.
        if(item.getItemId()!=R.id.action_search && item.getItemId()!=R.id.action_cart){
            finish();
        }
        return super.onOptionsItemSelected(item);
    }


}
