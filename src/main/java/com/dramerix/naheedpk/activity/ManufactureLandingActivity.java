/*
 * Shows a manufacturer's landing screen built from one network response. onCreate binds the views,
 * resolves the manufacturer extra and sends the manufactureLanding request. The callback then
 * fills a slider pager with bullet indicators and appends a two-column product grid, a titled
 * horizontal row for each carousel that has products, and an optional bottom image to linearBody.
 * Page and view-all button colors come from the same response. Cart broadcasts reach
 * counterInterface through a CartReceiver that is registered in onResume and unregistered in
 * onPause. Scrolling the product grid preloads full-size images of wide-enough visible items with
 * Glide, both at once and after a restartable timer.
 */
package com.dramerix.naheedpk.activity;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.widget.NestedScrollView;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.dramerix.naheedpk.BaseActivity;
import com.dramerix.naheedpk.R;
import com.dramerix.naheedpk.adapter.CarouselHomeAdapter;
import com.dramerix.naheedpk.adapter.HorizontalItemDecoration;
import com.dramerix.naheedpk.adapter.ManufactureCarouselsAdapter;
import com.dramerix.naheedpk.adapter.SpacesItemDecoration;
import com.dramerix.naheedpk.client.ApiClient;
import com.dramerix.naheedpk.helper.CartReceiver;
import com.dramerix.naheedpk.helper.Utils;
import com.dramerix.naheedpk.interfaces.CounterInterface;
import com.dramerix.naheedpk.models.Dashboard.Slider;
import com.dramerix.naheedpk.models.ManufactureLanding.Carousel;
import com.dramerix.naheedpk.models.ManufactureLanding.Product;
import com.squareup.picasso.Picasso;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as its own click listener; onClick handles only the view-all button.
 */
public class ManufactureLandingActivity extends BaseActivity implements View.OnClickListener{

    /**
     * These views are bound in onCreate. frameLayout holds the slider and is made visible only
     * after the response has been laid out.
     */
    ProgressBar progressBar;
    FrameLayout frameLayout;
    ViewPager viewPager;
    /**
     * linear_bullet receives the page indicator dots. linearBody receives every dynamically built
     * section, in the order the callback appends them.
     */
    LinearLayout linear_bullet, linearBody;
    Button btn_view_all;
    RelativeLayout relativeLayout;
    NestedScrollView nestedScrollView;
    View shadow7;
    /**
     * Intent extra key for the manufacturer. It is the fallback source for the manufacturer field
     * and the only source of the id sent to the API.
     */
    public static final String MANUFACTURER_ID = "manufacturer_id";

    /**
     * Taken from the "manufacturer" extra when present, otherwise from MANUFACTURER_ID. It stays
     * null if neither is set, and the view-all button forwards it to CategoryActivity.
     */
    String manufacturer = null;
    /**
     * Empty until the response arrives. createToolbar reads it, so the first toolbar shows no text
     * and is rebuilt once the title has been parsed.
     */
    String title = "";

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the registration in onResume, so cart broadcasts are handled only while the
        // screen is in the foreground.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Re-registers on every resume because onPause removed the receiver. onCreate has
            // already built the receiver before the first onResume, so it is not null here.
            LocalBroadcastManager.getInstance(this).registerReceiver(receiver, new IntentFilter(CartReceiver.ACTION));
            // Forces the options menu to be rebuilt whenever the screen returns to the foreground.
            ActivityCompat.invalidateOptionsMenu(this);
            getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * counterInterface is the callback handed to CartReceiver. receiver is the broadcast receiver
     * registered and unregistered around pause and resume.
     */
    CounterInterface counterInterface;
    BroadcastReceiver receiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manufacture_landing);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        progressBar = findViewById(R.id.progressBar);
        frameLayout = findViewById(R.id.frameLayout);
        viewPager = findViewById(R.id.viewPager);
        linear_bullet = findViewById(R.id.linear_bullet);
        linearBody = findViewById(R.id.linearBody);
        btn_view_all= findViewById(R.id.btn_view_all);
        relativeLayout =  findViewById(R.id.relativeLayout);
        nestedScrollView =  findViewById(R.id.nestedScrollView);
        shadow7 = findViewById(R.id.shadow7);
        btn_view_all.setOnClickListener(this);
        // The "manufacturer" extra takes priority over MANUFACTURER_ID for the value later sent by
        // the view-all button.
        if(getIntent().hasExtra("manufacturer")){
            manufacturer = getIntent().getStringExtra("manufacturer");
        }else{
            manufacturer = getIntent().getStringExtra(MANUFACTURER_ID);
        }
        // The slider frame's height comes from Utils.aspectRatio for 581 and 312. It is written
        // into the existing layout params before the first layout pass, so that pass already uses
        // it.
        frameLayout.getLayoutParams().height = Utils.aspectRatio(this, 581, 312);
        // Builds the toolbar now with the empty title; the response callback calls this again
        // after title is set.
        createToolbar();
        counterInterface = new CounterInterface() {
            @Override
            public void passCount(int itemCount) {
                // The null check skips the update while no badge view is held.
                if (textCartItemCount != null) {
                    textCartItemCount.setText(String.valueOf(itemCount));
                }
            }

            @Override
            public void refreshProduct(boolean isRefresh) {

            }
        };
        receiver = new CartReceiver(counterInterface);



        // The request always reads the MANUFACTURER_ID extra, independent of which extra filled
        // the manufacturer field. Retrofit delivers this callback on the main thread, so the views
        // below can be touched directly.
        ApiClient.getInstance().manufactureLanding(getIntent().getStringExtra(MANUFACTURER_ID)).enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response)
            {
                if(response.isSuccessful())
                {
                    // Only the first element of the top-level array is read; it carries every
                    // section of the page.
                    JsonArray rootArray = response.body().getAsJsonArray();
                    JsonObject rootObject = rootArray.get(0).getAsJsonObject();
                    List<Slider> list = new ArrayList<>();

                    // title, sliders, carousels, products, bottom_image and view_all_button_text
                    // are read outside any try block, so the response must carry them.
                    title = rootObject.get("title").getAsString();
                    JsonArray slider = rootObject.getAsJsonArray("sliders");
                    JsonArray carousels = rootObject.getAsJsonArray("carousels");
                    JsonArray products = rootObject.getAsJsonArray("products");
                    String bottomImage = rootObject.get("bottom_image").getAsString();
                    String viewAllText = rootObject.get("view_all_button_text").getAsString();
                    // Warms Picasso's cache with the first slider image. Any failure here, such as
                    // an empty sliders array or a missing image key, is swallowed.
                    try{
                        String img = slider.get(0).getAsJsonObject().get("image").getAsString();
                        Picasso.get().load(img).fetch();
                    }catch(Exception e){
                        // ignore a missing or invalid slider image
                    }
                    // All six colors share one try block, so the first missing key or unparsable
                    // value stops the remaining steps. For example, a bad
                    // view_all_button_font_color leaves the button gradient and stroke applied,
                    // but keeps the old text color, the layout's page background and a visible
                    // shadow7.
                    try{
                        String colorTop = rootObject.get("background_color_top").getAsString();
                        String colorBottom = rootObject.get("background_color_bottom").getAsString();
                        String view_all_color_top = rootObject.get("view_all_button_color_top").getAsString();
                        String view_all_color_bottom = rootObject.get("view_all_button_color_bottom").getAsString();
                        String view_all_border_color = rootObject.get("view_all_button_border_color").getAsString();
                        String view_all_font_color = rootObject.get("view_all_button_font_color").getAsString();
                        // Assumes the button's background is a GradientDrawable. That drawable is
                        // recolored in place with a top-to-bottom gradient and a 2-pixel border.
                        GradientDrawable shape =  (GradientDrawable) btn_view_all.getBackground();
                        shape.setOrientation(GradientDrawable.Orientation.TOP_BOTTOM);
                        shape.setColors(new int[]{Color.parseColor(view_all_color_top),Color.parseColor(view_all_color_bottom)});
                        shape.setGradientType(GradientDrawable.LINEAR_GRADIENT);
                        shape.setStroke(2, Color.parseColor(view_all_border_color));
                        btn_view_all.setBackground(shape);
                        btn_view_all. setTextColor(Color.parseColor(view_all_font_color));
                        // The page background gets a fresh gradient drawable instead of reusing
                        // the layout's own drawable.
                        GradientDrawable gd = new GradientDrawable();
                        gd.setOrientation(GradientDrawable.Orientation.TOP_BOTTOM);
                        gd.setColors(new int[]{Color.parseColor(colorTop),Color.parseColor(colorBottom)});
                        gd.setGradientType(GradientDrawable.LINEAR_GRADIENT);
                        relativeLayout.setBackground(gd);
                        // shadow7 is hidden only when the custom colors were applied in full.
                        shadow7.setVisibility(View.GONE);
                    }catch(Exception e){
                        // keep the default colors if the values are missing or invalid
                    }

                    btn_view_all.setText(viewAllText);
                    // Rebuilds the toolbar so it now shows the parsed title.
                    createToolbar();
                    Gson gson = new Gson();
                    Type carouselsType = new TypeToken<List<Carousel>>() {}.getType();
                    Type productsType = new TypeToken<List<Product>>() {}.getType();
                    // Gson maps the carousels and products arrays onto the model lists used by the
                    // adapters below.
                    List<Carousel> carouselList = gson.fromJson(carousels, carouselsType);
                    List<Product> productList = gson.fromJson(products, productsType);

                    // A JSON null link_type or link_value becomes a single space, so every Slider
                    // gets non-null link fields.
                    for (int i = 0; i < slider.size(); i++) {
                        JsonObject object = slider.get(i).getAsJsonObject();
                        list.add(new Slider(object.get("image").getAsString(),
                                object.get("link_type").isJsonNull() ? " " : object.get("link_type").getAsString(),
                                object.get("link_value").isJsonNull() ? " " : object.get("link_value").getAsString()));
                    }
                    // Builds one indicator view per slide; each one's selected flag marks the
                    // current page.
                    final int size = list.size();
                    final ImageView[] imageView = new ImageView[size];
                    for (int i = 0; i < list.size(); i++) {
                        imageView[i] = new ImageView(ManufactureLandingActivity.this);
                        imageView[i].setImageDrawable(getResources().getDrawable(R.drawable.circle_carousel_yellow));
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.WRAP_CONTENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT
                        );
                        params.setMargins(10, 10, 10, 10);
                        imageView[i].setLayoutParams(params);
                        // Dots are added only when there is more than one slide. With exactly one
                        // slide the view exists but is never shown.
                        if (size > 1)
                            linear_bullet.addView(imageView[i]);
                        // Runs on every pass. Across the loop this amounts to page 0 and the first
                        // dot being selected; with no slides the loop body never runs.
                        viewPager.setCurrentItem(0, true);
                        imageView[0].setSelected(true);
                    }

                    // Tapping a dot jumps the pager to that slide. i2 is the per-iteration copy
                    // the listener captures.
                    for (int i = 0; i < size; i++) {
                        final int i2 = i;
                        imageView[i].setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                viewPager.setCurrentItem(i2, true);
                            }
                        });
                    }
                    CarouselHomeAdapter carouselHomeAdapter = new CarouselHomeAdapter(getApplicationContext(), list, false);
                    viewPager.setAdapter(carouselHomeAdapter);
                    viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                        @Override
                        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                        }

                        @Override
                        public void onPageSelected(int position) {

                            viewPager.setCurrentItem(position);
                            for (int i = 0; i < viewPager.getAdapter().getCount(); i++) {
                                if (position == i)
                                    imageView[i].setSelected(true);
                                else
                                    imageView[i].setSelected(false);
                            }
                        }

                        @Override
                        public void onPageScrollStateChanged(int state) {

                        }
                    });

                    // The product grid is built only when the products array has at least one
                    // entry.
                    if (products.size() > 0) {
                        RecyclerView recyclerViewProducts = new RecyclerView(ManufactureLandingActivity.this);
                        // The grid has 6 spans and every item takes 3 (see getSpanSize), so 6 / 3
                        // = 2 products share each row.
                        GridLayoutManager gridLayoutManager = new GridLayoutManager(ManufactureLandingActivity.this, 6, GridLayoutManager.VERTICAL, false);
                        final ManufactureCarouselsAdapter manufactureCarouselsAdapter = new ManufactureCarouselsAdapter(ManufactureLandingActivity.this, productList, 1);
                        recyclerViewProducts.setAdapter(manufactureCarouselsAdapter);
                        recyclerViewProducts.setLayoutManager(gridLayoutManager);
                        SpacesItemDecoration decoration = new SpacesItemDecoration(8,
                                ManufactureLandingActivity.this);
                        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                            @Override
                            public int getSpanSize(int position) {

                                return 3; // two products per row
                            }
                        });
                        recyclerViewProducts.addItemDecoration(decoration);
                        linearBody.addView(recyclerViewProducts);
                        Rect scrollBounds = new Rect();
                        recyclerViewProducts.getHitRect(scrollBounds);

                        // Two paths preload full images for the grid: onScrolled scans on every
                        // scroll event, and a countdown scans again once scrolling has stayed
                        // idle.
                        recyclerViewProducts.addOnScrollListener(new RecyclerView.OnScrollListener() {
                            @Override
                            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                                super.onScrollStateChanged(recyclerView, newState);
                                // The timer is created on the first scroll-state change with
                                // timeLeftInMillis (2000 ms) and 1000 ms ticks. Later state
                                // changes cancel and restart it, so onFinish runs 2 s after the
                                // last change. Example: a drag starts at 0 s and settles at 1.5 s,
                                // which restarts the timer, so the scan runs at 3.5 s.
                                if (countDownTimer == null) {

                                   countDownTimer= new CountDownTimer(timeLeftInMillis, 1000) {
                                        public void onTick(long millisUntilFinished) {

                                        }

                                        public void onFinish() {

                                            Rect rect = new Rect();
                                            // Scans only when the adapter has items.
                                            if (recyclerView  != null && recyclerView.getAdapter() != null && recyclerView.getAdapter().getItemCount() != 0 && recyclerView.getAdapter().getItemCount() > 0) {
                                                for (int i = 0; i < recyclerView.getAdapter().getItemCount(); i++) {
                                                    View view = recyclerView   .findViewHolderForAdapterPosition(i).itemView;
                                                    // getLocalVisibleRect is true when any part of the
                                                    // item is on screen. Comparing rect.width with the
                                                    // view width then picks items whose full width is
                                                    // visible; height is not compared.
                                                    if (view != null && view.getLocalVisibleRect(rect)) {

                                                        if (view.getLocalVisibleRect(rect)) {
                                                            if (rect.width() >= view.getWidth()) {
                                                                Log.e("msg", "BTN APPEAR FULLY!!!"+i);

                                                                //NOW CACHE FULL IMAGE ON TIMER FINISH
                                                                String imgFull = manufactureCarouselsAdapter.getProducts().get(i).getImageFull();

                                                                // Glide preloads into its caches without a target.
                                                                // It is sized to a square of the screen width and
                                                                // uses DiskCacheStrategy.ALL. The application
                                                                // context keeps the request from being bound to this
                                                                // activity's lifecycle.
                                                                Glide.with(getApplicationContext())
                                                                        .load(imgFull)
                                                                        .apply(new RequestOptions().override(Utils.screenWidth(ManufactureLandingActivity.this), Utils.screenWidth(ManufactureLandingActivity.this)))
                                                                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                                                                        .preload();

                                                                Log.d("onFinish", "onFinish: Now Cache");

                                                            } else {
                                                                Log.e("msg", "BTN APPEAR PARCIALY"+i);
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }

                                    }.start();

                                } else {
                                    countDownTimer.cancel();
                                    countDownTimer.start();
                                }

                            }

                            @Override
                            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                                super.onScrolled(recyclerView, dx, dy);
                                Rect rect = new Rect();
                                if (recyclerView  != null && recyclerView.getAdapter() != null && recyclerView.getAdapter().getItemCount() != 0 && recyclerView.getAdapter().getItemCount() > 0) {
                                    for (int i = 0; i < recyclerView.getAdapter().getItemCount(); i++) {
                                        View view = recyclerView  .findViewHolderForAdapterPosition(i).itemView;
                                        if (view != null && view.getLocalVisibleRect(rect)) {

                                            if (view.getLocalVisibleRect(rect)) {
                                                if (rect.width() >= view.getWidth()) {
                                                    Log.e("msg", "BTN APPEAR FULLY!!!"+i);

                                                    // cache the full image of a fully visible product
                                                    String imgFull = manufactureCarouselsAdapter.getProducts().get(i).getImageFull();

                                                   Glide.with(getApplicationContext())
                                                            .load(imgFull)
                                                            .apply(new RequestOptions().override(Utils.screenWidth(ManufactureLandingActivity.this), Utils.screenWidth(ManufactureLandingActivity.this)))
                                                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                                                            .preload();

                                                } else {
                                                    Log.e("msg", "BTN APPEAR PARCIALY"+i);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        });
                    }

                    // Carousels whose product list is empty get neither a title row nor a list.
                    for(int i = 0; i< carouselList.size() ; i++){

                        if (carouselList.get(i).getProducts().size() > 0) {
                            // Inflated without a parent, so linearBody supplies default layout
                            // params when the row is added.
                            View view_row = LayoutInflater.from(ManufactureLandingActivity.this).inflate(R.layout.list_row_manufacture_title, null);
                            TextView textView = view_row.findViewById(R.id.txtTitleCarousels);
                            Button button = view_row.findViewById(R.id.btnViewCarousels);
                            textView.setText(carouselList.get(i).getTitle());
                            // finalI is the per-iteration index captured by the click listener and
                            // by the adapter below.
                            final int finalI = i;
                            button.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent intent = new Intent(ManufactureLandingActivity.this, CategoryActivity.class);
                                    // The carousel's view-all target sends catId and
                                    // manufacturerId. The screen-level button instead sends
                                    // manufacturer and isManufacturer.
                                    intent.putExtra("catId", carouselList.get(finalI).getViewAll().getCategory());
                                    intent.putExtra("manufacturerId", carouselList.get(finalI).getViewAll().getManufacturer());
                                    startActivity(intent);
                                }
                            });

                            RecyclerView recyclerViewCarousels = new RecyclerView(ManufactureLandingActivity.this);
                            final  ManufactureCarouselsAdapter manufactureCarouselsAdapter = new ManufactureCarouselsAdapter(ManufactureLandingActivity.this, carouselList.get(finalI).getProducts(), 0);
                            recyclerViewCarousels.setAdapter(manufactureCarouselsAdapter);
                            // After every layout pass this compares the visible item count with
                            // the adapter count. Example: first visible 0 and last visible 2 give
                            // 3 visible items; an adapter holding 5 satisfies 5 >= 3, so the list
                            // is made visible. When the first position is -1, visibility is left
                            // unchanged.
                            recyclerViewCarousels.setLayoutManager(new LinearLayoutManager(getApplicationContext(),LinearLayoutManager.HORIZONTAL, false){
                                public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
                                    super.onLayoutChildren(recycler, state);
                                    //getting first and last visible item positions
                                    int firstVisibleItemPosition = findFirstVisibleItemPosition();
                                    if (firstVisibleItemPosition == 0 || firstVisibleItemPosition != -1) {
                                        int lastVisibleItemPosition = findLastVisibleItemPosition();
                                        int totalItemsInRecycler = lastVisibleItemPosition - firstVisibleItemPosition + 1;

                                        if (manufactureCarouselsAdapter.getItemCount() >= totalItemsInRecycler)
                                            recyclerViewCarousels.setVisibility(View.VISIBLE);
                                        else
                                            recyclerViewCarousels.setVisibility(View.GONE);
                                    }
                                }
                            });

                            // Fades the list's left and right edges over 100 pixels.
                            recyclerViewCarousels.setFadingEdgeLength(100);
                            recyclerViewCarousels.setHorizontalFadingEdgeEnabled(true);

                            recyclerViewCarousels.addItemDecoration(new HorizontalItemDecoration(ManufactureLandingActivity.this, 7 ));

                            // Adds 25 dp bottom padding to every carousel except the last in
                            // carouselList. With 3 carousels, indices 0 and 1 are padded. The
                            // index counts skipped empty carousels too, so an empty last carousel
                            // leaves padding on the last visible row.
                            if (i < (carouselList.size() - 1)) {
                                recyclerViewCarousels.setPadding(
                                        0,
                                        0,
                                        0,
                                        Utils.dpToPx(ManufactureLandingActivity.this, 25)
                                );
                            }

                            // The title row is added before its list, and both go after the
                            // product grid.
                            linearBody.addView(view_row);
                            linearBody.addView(recyclerViewCarousels);
                        }
                    }

                    // The bottom image appears only when carouselList has at least one entry, even
                    // an empty one, and bottom_image is non-empty. It gets 50 px top and 100 px
                    // bottom margins.
                    if(carouselList.size() > 0){
                        ImageView imageView1 = new ImageView(ManufactureLandingActivity.this);
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT
                        );
                        params.topMargin = 50;
                        params.bottomMargin = 100;
                        imageView1.setLayoutParams(params);
                        if(!TextUtils.isEmpty(bottomImage)){
                            Picasso.get().load(bottomImage).into(imageView1);
                        linearBody.addView(imageView1);
                        }
                    }

                    // The page is revealed only once every section has been appended.
                    progressBar.setVisibility(View.GONE);
                    frameLayout.setVisibility(View.VISIBLE);
                    // With empty button text, the view-all button keeps the visibility defined in
                    // the layout.
                    if (!TextUtils.isEmpty(viewAllText)) {
                        btn_view_all.setVisibility(View.VISIBLE);
                    }
                }else{
                    // An unsuccessful HTTP response is handed to Utils.refreshActivity, the same
                    // path as a network failure.
                    Utils.refreshActivity(ManufactureLandingActivity.this);
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                // Transport or parsing failures are printed and then handed to
                // Utils.refreshActivity.
                t.printStackTrace();
                Utils.refreshActivity(ManufactureLandingActivity.this);
            }
        });
    }

    @Override
    public void onClick(View v) {

        // Only btn_view_all is routed here; any other id falls through without action.
        switch (v.getId())
        {
            case R.id.btn_view_all:

                Intent  intent= new Intent(v.getContext(), CategoryActivity.class);
                // CategoryActivity is told it is opening a manufacturer listing, using the
                // manufacturer value resolved in onCreate.
                intent.putExtra("manufacturer", manufacturer);
                intent.putExtra("isManufacturer", true);
                startActivity(intent);

                break;

        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up navigation behaves like Back, and returning true marks the event as handled.
        onBackPressed();
        return true;
    }

    /**
     * Replaces the action bar content with a single-line TextView that shows title and ends with
     * an ellipsis when too long. It runs once at startup with an empty title and again after the
     * response arrives.
     */
    private void createToolbar() {
        ActionBar actionBar = getSupportActionBar();

        TextView textView = new TextView(this);
        textView.setText(title);
        textView.setTextSize(20);
        textView.setLines(1);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        Typeface font = ResourcesCompat.getFont(getApplicationContext(), R.font.proximanova_regular);
        textView.setTypeface(font, Typeface.NORMAL);
        textView.setLayoutParams(
                new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                )
        );
        textView.setGravity(Gravity.START);
        textView.setTextColor(Color.WHITE);

        // Zero elevation removes the action bar shadow so the bar sits flush with the page
        // background.
        actionBar.setCustomView(textView);
        actionBar.setElevation(0);

        // setDisplayOptions replaces all display flags with only the custom-view flag. The up
        // arrow must therefore be enabled again on the next line, after this call.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    /**
     * countDownTimer is shared by every scroll-state change of the product grid and is created on
     * the first one.
     */
    private CountDownTimer countDownTimer = null;
    private boolean timerRunning;
    private static final long START_TIME_IN_MILLIS = 2000;
    /**
     * timeLeftInMillis is not changed in this class, so each countdown lasts START_TIME_IN_MILLIS,
     * 2000 ms.
     */
    private long timeLeftInMillis = START_TIME_IN_MILLIS;
    private RequestBody requestcustomerid;
    private ProgressBar myProgress;
    /**
     * textCartItemCount is the view that passCount writes into, and only when it is not null.
     */
    private TextView textCartItemCount;

}
