package com.dramerix.naheedpk.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dramerix.naheedpk.BaseActivity;
import com.dramerix.naheedpk.R;
import com.dramerix.naheedpk.adapter.DashboardAdapter;
import com.dramerix.naheedpk.client.ApiClient;
import com.dramerix.naheedpk.helper.Utils;
import com.dramerix.naheedpk.models.Dashboard.ImageBlock;
import com.dramerix.naheedpk.models.Dashboard.ImageProduct;
import com.dramerix.naheedpk.models.Dashboard.ProductGrid;
import com.dramerix.naheedpk.models.Dashboard.Template;
import com.dramerix.naheedpk.models.Dashboard.TemplateDatum;
import com.dramerix.naheedpk.models.Dashboard.Template_;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The home screen: the dashboard's slider, categories and sections, with further sections loaded
 * page by page as the list reaches its end.
 */
public class MainActivity extends BaseActivity {

    /**
     * Set by the screens that change the login state, so the dashboard is loaded again when this
     * screen comes back.
     */
    public static boolean isRefreshed;

    private static final int VIEW_TITLE = 1, VIEW_IMAGE_BLOCK = 2, VIEW_PRODUCT_GRID = 3,
            VIEW_SLIDER = 4, VIEW_CATEGORY = 5, VIEW_LOADING = 6, VIEW_END = 7;

    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private DashboardAdapter adapter;
    // The rows shown, without the trailing loading or back-to-top row
    private final List<ImageProduct> rows = new ArrayList<>();
    private int page, pageLimit;
    private boolean isLoading;
    private BroadcastReceiver receiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        recyclerView = findViewById(R.id.recyclerView);
        progressBar = findViewById(R.id.progressBar);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView view, int dx, int dy) {
                // The loading row is the last one: once it shows, the next page is fetched.
                if (!isLoading && page < pageLimit
                        && layoutManager.findLastVisibleItemPosition() >= rows.size()) {
                    fetchNextPage();
                }
            }
        });

        // LoginActivity sends "anEvent" with isRefresh once the user has logged in.
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getBooleanExtra("isRefresh", false)) {
                    isRefreshed = false;
                    fetchDashboard();
                }
            }
        };
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, new IntentFilter("anEvent"));

        isRefreshed = false;
        fetchDashboard();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isRefreshed) {
            isRefreshed = false;
            invalidateOptionsMenu();
            fetchDashboard();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // The menu and its cart badge follow the login state, which another screen may have changed.
        invalidateOptionsMenu();
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        super.onDestroy();
    }

    private void fetchDashboard() {
        progressBar.setVisibility(View.VISIBLE);
        isLoading = true;
        ApiClient.getInstance().appDashboard().enqueue(new Callback<List<Template>>() {
            @Override
            public void onResponse(Call<List<Template>> call, Response<List<Template>> response) {
                isLoading = false;
                progressBar.setVisibility(View.GONE);
                if (!response.isSuccessful() || response.body() == null || response.body().isEmpty()) {
                    Utils.refreshActivity(MainActivity.this);
                    return;
                }
                Template template = response.body().get(0);
                rows.clear();
                // The slider row comes first: DashboardAdapter sizes its bullets from row 0.
                rows.add(new ImageProduct(VIEW_SLIDER, null, template.getSliders(), null, null, null));
                if (template.getCategories() != null && !template.getCategories().isEmpty()) {
                    rows.add(new ImageProduct(VIEW_CATEGORY, null, null, template.getCategories(), null, null));
                }
                if (template.getTemplate() != null) {
                    for (Template_ section : template.getTemplate()) {
                        addSection(section.getHeading(), section.getImageBlocks(), section.getProductGrids());
                    }
                }
                page = 1;
                pageLimit = template.getTemplatepageLimit();
                adapter = new DashboardAdapter(withLastRow());
                recyclerView.setAdapter(adapter);
            }

            @Override
            public void onFailure(Call<List<Template>> call, Throwable t) {
                t.printStackTrace();
                isLoading = false;
                Utils.refreshActivity(MainActivity.this);
            }
        });
    }

    private void fetchNextPage() {
        isLoading = true;
        ApiClient.getInstance().dashboardgrids(page + 1).enqueue(new Callback<List<TemplateDatum>>() {
            @Override
            public void onResponse(Call<List<TemplateDatum>> call, Response<List<TemplateDatum>> response) {
                isLoading = false;
                if (response.isSuccessful() && response.body() != null) {
                    page++;
                    for (TemplateDatum section : response.body()) {
                        addSection(section.getHeading(), section.getImageBlocks(), section.getProductGrids());
                    }
                    adapter.addItem(withLastRow());
                }
            }

            @Override
            public void onFailure(Call<List<TemplateDatum>> call, Throwable t) {
                t.printStackTrace();
                isLoading = false;
            }
        });
    }

    /**
     * A section becomes a title row, then one row per image block and one per product grid, since
     * DashboardAdapter shows the first block or grid of a row.
     */
    private void addSection(String heading, List<ImageBlock> imageBlocks, List<ProductGrid> productGrids) {
        if (!TextUtils.isEmpty(heading)) {
            rows.add(new ImageProduct(VIEW_TITLE, heading, null, null, null, null));
        }
        if (imageBlocks != null) {
            for (ImageBlock block : imageBlocks) {
                rows.add(new ImageProduct(VIEW_IMAGE_BLOCK, null, null, null, Collections.singletonList(block), null));
            }
        }
        if (productGrids != null) {
            for (ProductGrid grid : productGrids) {
                rows.add(new ImageProduct(VIEW_PRODUCT_GRID, null, null, null, null, Collections.singletonList(grid)));
            }
        }
    }

    /**
     * The rows followed by the loading row while pages remain, or by the back-to-top row after the
     * last page.
     */
    private List<ImageProduct> withLastRow() {
        List<ImageProduct> list = new ArrayList<>(rows);
        list.add(new ImageProduct(page < pageLimit ? VIEW_LOADING : VIEW_END, null, null, null, null, null));
        return list;
    }
}
