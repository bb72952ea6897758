/*
 * Shows a two-column, paged product grid for one of three sources picked from the launching
 * intent: a manufacturer, a search query or a category id, with sort and filter panels that slide
 * over the grid. One shared map, stringMap, holds every request parameter (category_id,
 * manufacturer, q, page, sort_by, products_only, filter keys) and is passed to each Retrofit call,
 * so the loaders, the sort listener, the Apply and Clear buttons and the scroll listener all read
 * and rewrite the same request state. A first-page loader fills categoryProducts with heading,
 * product and trailing load rows, builds a new FilterAdapter and, when isProductOnly is true,
 * rebuilds the sort radio buttons. Sort and filter actions then reload page one, and scrolling to
 * the bottom fetches later pages until page_count reaches page_limit. initViews must run before
 * any loader, because it creates the maps and the row list that the loaders and the intent
 * handling write to.
 */
package com.dramerix.naheedpk.activity;

import android.app.ActivityOptions;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dramerix.naheedpk.BaseActivity;
import com.dramerix.naheedpk.R;
import com.dramerix.naheedpk.adapter.FilterAdapter;
import com.dramerix.naheedpk.adapter.ProductAdapter;
import com.dramerix.naheedpk.adapter.SpacesItemDecoration;
import com.dramerix.naheedpk.client.ApiClient;
import com.dramerix.naheedpk.helper.CartReceiver;
import com.dramerix.naheedpk.helper.DateConverter;
import com.dramerix.naheedpk.helper.Utils;
import com.dramerix.naheedpk.interfaces.CounterInterface;
import com.dramerix.naheedpk.models.CategoryProduct.CategoryProduct;
import com.dramerix.naheedpk.models.Product.Filter;
import com.dramerix.naheedpk.models.Product.Option;
import com.dramerix.naheedpk.models.Product.Product;
import com.dramerix.naheedpk.models.Product.Product__1;
import com.dramerix.naheedpk.models.Product.Sorter;
import com.dramerix.naheedpk.models.Product.SubCategory;
import com.dramerix.naheedpk.models.SearchHistory.SearchRecord;
import com.dramerix.naheedpk.repository.SearchRepository;
import com.dramerix.naheedpk.views.MyToast;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CategoryActivity extends BaseActivity {

    /**
     * Grid that shows the adapter's rows. Each first-page request hides it, and the success
     * handler shows it again, so the old rows are not visible while a reload is in flight.
     */
    private
    RecyclerView recycler_health_beauty;
    /**
     * page_limit is the page total reported by the last first-page response, and page_count is the
     * last page requested. The scroll listener asks for page_count + 1 while page_count <
     * page_limit. Example: with a limit of 3 after page 1, two bottom scrolls fetch pages 2 and 3,
     * and the next one finds page_count == page_limit and adds the end row instead.
     */
    public
    int page_limit = 0, page_count = 0;
    /**
     * Set while a page request is being issued. It stays set once the end-of-list row has been
     * added, so that row is added only once for each new list (sort, filter or clear).
     */
    private boolean isFetching = false;
    /**
     * Category id parsed from the "catId" extra. loadProducts sends it as category_id and the
     * filter loaders send it as category_all. It stays 0 on manufacturer and search screens
     * because only the category branch of onCreate sets it.
     */
    public
    int catId = 0;
    /**
     * Toggle counters for the sort and filter tabs. A value of 1 after a click opens that panel
     * and any higher value closes it. The hide animations reset them to 0 when they end, so the
     * next click opens again.
     */
    int clickCountSort = 0, clickCountFilter = 0;
    /**
     * Key of the last chosen sort option, taken from sortArray by the radio listener and written
     * into stringMap as sort_by by the sorted loaders.
     */
    private String sortBy = null;
    private
    ProductAdapter.ClickInterface clickInterface;
    /**
     * Extra keys under which the tapped product's name and id are put into the detail-screen
     * intent.
     */
    public final static String PRODUCT_ID = "productId";
    public final static String PRODUCT_NAME = "productName";
    private
    ListView list_filter;
    /**
     * Rows handed to the adapter's addInit. The first-page loaders append a heading, one row per
     * product and a trailing LOAD_VIEW row. Apply and Clear empty it before reloading, and the
     * filtered loaders replace it with a fresh list, so rows from an earlier result are not
     * carried into the next one.
     */
    private List<CategoryProduct> categoryProducts;
    private
    FilterAdapter filterAdapter;
    private RequestBody requestcustomerid;
    ProductAdapter productAdapter;
    public
    ProgressBar progress_circular, progress_filter;
    /**
     * Sort and filter tabs. initViews disables them and every successful product response enables
     * them, so neither panel can open before sortArray and the filter list have been built.
     */
    private LinearLayout linear_filter, linear_sort_filter, linear_sort;
    RadioGroup radioGroup;
    RadioButton radioButton;
    private
    Button btn_apply, btn_clear;
    /**
     * isManufacturer and isSearched choose which endpoint family each load, sort, filter and
     * paging call uses; when neither is set the screen is a category screen. isFilterApplied
     * decides whether Clear does anything or only shows a warning.
     */
    private
    boolean isFilterApplied = false, isManufacturer = false, isSearched = false;
    /**
     * stringMap is the shared request parameter map given to every API call. priceMap keeps the
     * price choice reported through onApply and is merged into stringMap only by the filtered
     * loaders. Clear empties both.
     */
    private
    Map<String, String> stringMap, priceMap;
    /**
     * filterStatus receives the choice shown by each filter row when Apply is pressed, indexed
     * like the filter list. sortArray maps a sort radio button id, which is that sorter's position
     * in the response, to the sorter's key.
     */
    private
    String[] filterStatus, sortArray;
    private RelativeLayout relativeFilter;
    private TextView txt_filter_count, txt_filter, txt_sort;
    /**
     * title comes from each response and is shown by createToolbar. manufacturer and searchString
     * come from the intent. manufacturerId is a manufacturer filter preselected by a category
     * intent, and it is passed to each new FilterAdapter.
     */
    private String title, manufacturer, manufacturerId, searchString;
    View dropShadow, dropShadow2;
    /**
     * Id of the sort option now in effect. The radio listener reloads only when the checked id
     * differs from it.
     */
    int checkedIndex;
    /**
     * Category id saved before Apply or Clear rewrite stringMap, so that catId and category_id can
     * be restored once the map has been emptied.
     */
    private int previousCatId = 0;
    /**
     * Cart count label written by passCount, which skips the write while the field is null.
     */
    TextView textCartItemCount;
    ProgressBar myProgress;
    CounterInterface counterInterface;
    BroadcastReceiver receiver;
    SearchRepository repository;
    /**
     * False while a sort or filter panel slide animation runs. Product and sub-category taps are
     * ignored in that window, so a tap during a slide opens no new screen.
     */
    private boolean isClickable = true;


    /**
     * Reads the intent to choose the source, builds the click and cart callbacks and the adapter,
     * starts the first load, then wires the sort, filter, touch and scroll listeners and the
     * toolbar. The whole body sits in one try, so an exception stops setup at the point where it
     * is thrown and is only printed.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.fragment_health_beauty);

            initViews();
            Intent intent = getIntent();
            if (intent != null) {
                // Manufacturer mode wins when both boolean extras are true. Any intent without
                // either flag is treated as a category screen, which needs a numeric "catId"
                // string extra.
                if (intent.getBooleanExtra("isManufacturer", false)) {
                    manufacturer = intent.getStringExtra("manufacturer");
                    isManufacturer = intent.getBooleanExtra("isManufacturer", false);
                } else if (intent.getBooleanExtra("isSearched", false)) {
                    isSearched = true;
                    searchString = intent.getStringExtra(SearchActivity.SEARCHED_TEXT);
                    // Each time a search opens this screen, a history record is stored with the
                    // query text and the current time as its created date.
                    repository = new SearchRepository(this);
                    SearchRecord record = new SearchRecord();
                    record.setSearchString(searchString);
                    record.setCreatedDate(DateConverter.toDate(System.currentTimeMillis()));
                    repository.insertRecord(record);
                } else {
                    // If the catId extra is missing or not a number, parseInt throws, and the
                    // catch at the end of onCreate stops the remaining setup.
                    catId = Integer.parseInt(intent.getStringExtra("catId"));
                    // A preselected manufacturer goes into stringMap, so it is sent as a filter
                    // from the first request on. It also counts as one applied filter on the badge
                    // and lets Clear act.
                    if (intent.getStringExtra("manufacturerId") != null) {
                        manufacturerId = intent.getStringExtra("manufacturerId");
                        stringMap.put("manufacturer", manufacturerId);
                        isFilterApplied = true;
                        txt_filter_count.setText(String.valueOf(1));
                        txt_filter_count.setVisibility(View.VISIBLE);
                    }
                }
            }

            // Both callbacks start new screens only while isClickable is true. Products open the
            // detail screen with a slide animation, and sub-categories open another instance of
            // this activity for that category.
            clickInterface = new ProductAdapter.ClickInterface() {
                @Override
                public void onProductClick(Product__1 mProduct) {
                    if (isClickable) {
                        Intent intent = new Intent(getApplicationContext(), ProductDetailActivity.class);
                        intent.putExtra(PRODUCT_NAME, mProduct.getName());
                        intent.putExtra(PRODUCT_ID, mProduct.getId());
                        ActivityOptions options = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.slide_right_in, R.anim.slide_right_out);
                        startActivity(intent, options.toBundle());
                    }
                }

                @Override
                public void onItemClick(SubCategory item) {
                    if (isClickable) {
                        Intent intent = new Intent(getApplicationContext(), CategoryActivity.class);
                        intent.putExtra("catId", item.getId());
                        intent.putExtra("catTitle", item.getName());
                        startActivity(intent);
                    }
                }
            };
            productAdapter = new ProductAdapter(clickInterface);

            // Only passCount does work, writing the cart total into the badge. The CartReceiver
            // built next is given this interface to deliver counts through.
            counterInterface = new CounterInterface() {
                @Override
                public void refreshProduct(boolean refresh) {
                }

                @Override
                public void passCount(int totalItems) {
                    if (textCartItemCount != null)
                        textCartItemCount.setText(String.valueOf(totalItems));
                }
            };
            receiver = new CartReceiver(counterInterface);

            // The spinner is hidden again by the grid layout manager's onLayoutCompleted or by the
            // success handlers, whichever runs first.
            progress_circular.setVisibility(View.VISIBLE);

            // loadManufacturers does not add its own key, so the manufacturer is put into
            // stringMap before it is called. Search paging starts at page 1, while the category
            // loader sends no page at all on its first request.
            if (isManufacturer) {
                stringMap.put("manufacturer", manufacturer);
                loadManufacturers(true);
            } else if (isSearched) {
                page_count = 1;
                loadSearchProducts(true);
            } else {
                loadProducts(true);
            }

            // Picking a sort option hides the radio panel, stores its key and reloads page one
            // through the sorted loader of the current mode. The loaders set checkedIndex before
            // calling setChecked on the active button, so the listener call that setChecked
            // triggers finds the same id and does not reload.
            radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                public void onCheckedChanged(final RadioGroup group, final int id) {
                    radioGroup.setVisibility(View.GONE);
                    clickCountSort = 0;
                    // This index works because each button's id is its position in the sorter
                    // list. Example: sorters returned in the order price, name get ids 0 and 1,
                    // and checking id 1 selects the key at sortArray[1].
                    sortBy = sortArray[id];
                    if (checkedIndex != id) {
                        if (isManufacturer) {
                            loadSortedManufacturers();
                        } else if (isSearched) {
                            loadSearchedSortedProducts();
                        } else {
                            loadSortedProducts();
                        }
                        checkedIndex = id;
                    }
                }
            });

            // Apply reads each filter row's shown choice. If all rows show the same text, it
            // reloads the unfiltered first page and keeps only sort_by; otherwise it runs the
            // filtered loader of the current mode. In both cases it then counts rows not showing
            // "all" for the badge and closes the panel.
            btn_apply.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    try {
                        previousCatId = catId;
                        // A new result set starts paging again.
                        isFetching = false;
                        // Each filter row is a RelativeLayout whose odd-positioned children are
                        // TextViews holding that row's current choice. The text is copied into
                        // filterStatus by row index, so filterStatus must be sized to the filter
                        // row count, which the loaders do. A row scrolled out of sight is bound
                        // afresh, as the list would show it.
                        for (int i = 0; i < list_filter.getAdapter().getCount(); i++) {
                            RelativeLayout relativeLayout = (RelativeLayout) list_filter.getAdapter().getView(i, list_filter.getChildAt(i - list_filter.getFirstVisiblePosition()), list_filter);
                            for (int j = 0; j < relativeLayout.getChildCount(); j++) {
                                if (j % 2 == 1) {
                                    TextView textView = (TextView) relativeLayout.getChildAt(j);
                                    filterStatus[i] = textView.getText().toString();
                                }
                            }
                        }

                        // Example: rows showing ["All", "All", "All"] match, so the filters are
                        // dropped; ["All", "Red", "All"] do not, so the filtered branch runs and
                        // the badge below shows 1. With a single row, the length test sends Apply
                        // to the filtered branch.
                        if (areSame(filterStatus) && filterStatus.length > 1) {
                            Map<String, String> map = new HashMap<>();
                            isFilterApplied = false;
                            progress_circular.setVisibility(View.VISIBLE);
                            page_count = 0;
                            // sort_by is copied aside before stringMap is emptied and then put
                            // back, so dropping the filters keeps the current sort order.
                            if (stringMap.containsKey("sort_by"))
                                map.put("sort_by", stringMap.get("sort_by"));

                            stringMap.clear();

                            if (map.size() > 0) {
                                stringMap.put("sort_by", map.get("sort_by"));
                            }
                            manufacturerId = null;
                            filterAdapter.clearData();
                            catId = previousCatId;
                            categoryProducts.clear();

                            // The loaders run with isProductOnly false here, so the existing sort
                            // buttons and checkedIndex are kept while the rows and filter adapter
                            // are rebuilt.
                            if (isManufacturer) {
                                stringMap.put("manufacturer", manufacturer);
                                loadManufacturers(false);
                            } else if (isSearched) {
                                page_count = 1;
                                loadSearchProducts(false);
                            } else {
                                loadProducts(false);
                            }
                            txt_filter_count.setVisibility(View.GONE);
                        } else {
                            isFilterApplied = true;
                            if (isManufacturer) {
                                populateFilteredManufacturers();
                            } else if (isSearched) {
                                page_count = 1;
                                loadSearchProducts(false);
                            } else {
                                // A category_id of "0" in the map is replaced with previousCatId,
                                // the catId saved at the top of this handler, before the filtered
                                // request is built.
                                if (stringMap.get("category_id").equalsIgnoreCase("0")) {
                                    stringMap.put("category_id", String.valueOf(previousCatId));
                                }
                                populateFilteredProducts();
                            }
                            txt_filter_count.setVisibility(View.VISIBLE);
                        }

                        // Badge count: each filter row whose shown choice is not "all" (ignoring
                        // case) adds one. Example: Price "All", Colour "Red", Size "M" gives 2.
                        int count = 0;
                        for (int i = 0; i < list_filter.getAdapter().getCount(); i++) {
                            RelativeLayout relativeLayout = (RelativeLayout) list_filter.getAdapter().getView(i, list_filter.getChildAt(i - list_filter.getFirstVisiblePosition()), list_filter);
                            for (int j = 0; j < relativeLayout.getChildCount(); j++) {
                                if (j % 2 == 1) {
                                    TextView textView = (TextView) relativeLayout.getChildAt(j);
                                    if (!textView.getText().toString().equalsIgnoreCase("all"))
                                        count = count + 1;
                                }
                            }
                        }
                        txt_filter_count.setText(String.valueOf(count));
                        showFilter(false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // Clear acts only after a filter has been applied. It keeps sort_by and, with it, the
            // category id, empties both maps and the row list, and reloads the mode's first page.
            // With no filter applied, it only shows a warning toast.
            btn_clear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (isFilterApplied) {
                        Map<String, String> map = new HashMap<>();
                        txt_filter_count.setVisibility(View.GONE);
                        progress_circular.setVisibility(View.VISIBLE);
                        page_count = 0;
                        if (stringMap.containsKey("sort_by"))
                            map.put("sort_by", stringMap.get("sort_by"));
                        // The category id is read back from the map before the clear, so catId can
                        // be restored below even if it was changed since.
                        if (stringMap.containsKey("category_id"))
                            previousCatId = Integer.parseInt(stringMap.get("category_id"));

                        stringMap.clear();
                        priceMap.clear();

                        // category_id is put back only when sort_by was present. Otherwise
                        // loadProducts adds it again from catId, which is set from previousCatId a
                        // few lines below.
                        if (map.size() > 0) {
                            stringMap.put("sort_by", map.get("sort_by"));
                            stringMap.put("category_id", String.valueOf(previousCatId));
                        }
                        manufacturerId = null;
                        filterAdapter.clearData();
                        catId = previousCatId;
                        categoryProducts.clear();

                        isFetching = false;

                        if (isManufacturer) {
                            stringMap.put("manufacturer", manufacturer);
                            loadManufacturers(false);
                        } else if (isSearched) {
                            // Search requests are sent without category_id. This reload passes
                            // isProductOnly true, so the filter list adapter and the sort buttons
                            // are rebuilt from the response.
                            stringMap.remove("category_id");
                            loadSearchProducts(true);
                        } else {
                            loadProducts(false);
                        }
                        showFilter(false);
                        txt_filter_count.setVisibility(View.GONE);
                    } else
                        MyToast.makeText(CategoryActivity.this, "Can not clear because no filter applied...", 0, MyToast.Type.WARNING).show();
                }
            });

            // Two columns. Each finished layout pass hides the spinner, so it disappears once the
            // rows from a load have been laid out.
            GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2, LinearLayoutManager.VERTICAL, false) {
                @Override
                public void onLayoutCompleted(RecyclerView.State state) {
                    progress_circular.setVisibility(View.GONE);
                    super.onLayoutCompleted(state);
                }
            };

            // these view types take the full row
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                // Heading, sub-category, load and end rows span both columns, and product rows
                // take one column each.
                @Override
                public int getSpanSize(int position) {
                    if (productAdapter.getItemViewType(position) == ProductAdapter.SEPARATOR_VIEW)
                        return 2;
                    if (productAdapter.getItemViewType(position) == ProductAdapter.CATEGORY_VIEW)
                        return 2;
                    if (productAdapter.getItemViewType(position) == ProductAdapter.LOAD_VIEW)
                        return 2;
                    if (productAdapter.getItemViewType(position) == ProductAdapter.END_VIEW)
                        return 2;
                    return 1;
                }
            });

            recycler_health_beauty.setLayoutManager(gridLayoutManager);
            recycler_health_beauty.addItemDecoration(new SpacesItemDecoration(8, this));
            recycler_health_beauty.setNestedScrollingEnabled(true);
            // Any touch on the grid closes whichever panel is open, checking the sort panel first.
            // Returning false leaves the touch to the grid, so scrolling and item taps still work.
            recycler_health_beauty.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
                @Override
                public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
                    if (radioGroup.getVisibility() == View.VISIBLE)
                        showSort(false);
                    else if (relativeFilter.getVisibility() == View.VISIBLE)
                        showFilter(false);

                    return false;
                }

                @Override
                public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
                }

                @Override
                public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
                }
            });

            // onClick merges the chosen filter key and value into the activity's stringMap and, in
            // manufacturer mode, reloads the filter rows for that selection. onApply stores a
            // price choice in priceMap, and for search also in stringMap, since the search Apply
            // path never merges priceMap. Both enable the Apply button.
            onItemClickListener = new FilterAdapter.OnItemClickListener() {
                @Override
                public void onClick(Map<String, String> stringMap) {
                    if (!btn_apply.isEnabled())
                        btn_apply.setEnabled(true);

                    CategoryActivity.this.stringMap.putAll(stringMap);
                    if (isManufacturer) {
                        loadManufacturerFilters();
                    }
                }

                @Override
                public void onApply(Map<String, String> stringMap) {
                    // Only a map that carries a non-null price value is kept; any other onApply
                    // call only enables Apply.
                    if (stringMap.size() > 0 && stringMap.get("price") != null) {
                        priceMap.putAll(stringMap);
                        if (isSearched) {
                            CategoryActivity.this.stringMap.putAll(stringMap);
                        }
                    }
                    if (!btn_apply.isEnabled())
                        btn_apply.setEnabled(true);
                }
            };

            // The first click opens the sort panel, closing the filter panel if it is open. A
            // second click before the panel closes hides it again.
            linear_sort.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    clickCountSort += 1;
                    if (clickCountSort == 1) {
                        if (relativeFilter.getVisibility() == View.VISIBLE)
                            showFilter(false);
                        showSort(true);

                    } else
                        showSort(false);
                }
            });

            // Mirrors the sort tab: the first click opens the filter panel, closing the sort panel
            // if needed, and the next click hides it.
            linear_filter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    clickCountFilter += 1;
                    if (clickCountFilter == 1) {
                        if (radioGroup.getVisibility() == View.VISIBLE)
                            showSort(false);
                        showFilter(true);

                    } else
                        showFilter(false);
                }
            });

            // Acts only on downward scrolls that reach the bottom while isFetching is clear.
            // Before the page is fetched, the next page number and products_only are written into
            // stringMap, because the load-more methods send the map as it stands.
            recycler_health_beauty.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(@NonNull final RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    if (dy > 0) //check for scroll down
                    {
                        // canScrollVertically(1) is false once the grid cannot move further down,
                        // which is the trigger for loading more.
                        if (!recyclerView.canScrollVertically(1) && !isFetching) {
                            if (page_count < page_limit) {
                                page_count = page_count + 1;
                                isFetching = true;
                                stringMap.put("page", String.valueOf(page_count));
                                stringMap.put("products_only", "1");
                                if (isManufacturer)
                                    loadmoreManufacturers();
                                else if (isSearched)
                                    loadmoresearchProducts();
                                else
                                    loadmoreProducts();
                                // enqueue returns before the response arrives, so the flag is
                                // cleared as soon as the request has been queued. Only the
                                // end-of-list branch below leaves it set.
                                isFetching = false;
                            } else if (page_count == page_limit) {
                                // last page reached: an empty list with the end flag lets the adapter show its end view
                                isFetching = true;
                                productAdapter.addProducts(new ArrayList<>(), false, true);
                            }
                        }
                    }
                }
            });

            // title is usually still null at this point. Each loader calls createToolbar again
            // once its response supplies a title.
            createToolbar();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the action bar title with a centred, single-line, ellipsised white TextView that
     * shows title, and turns on the up button. A new TextView is built on each call, so calling it
     * again updates the shown title.
     */
    private void createToolbar() {
        ActionBar actionBar = getSupportActionBar();
        TextView textView = new TextView(this);
        textView.setText(title);
        textView.setTextSize(20);
        textView.setLines(1);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        Typeface typeface = ResourcesCompat.getFont(getApplicationContext(), R.font.proximanova_regular);
        textView.setTypeface(typeface, Typeface.NORMAL);
        textView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(Color.WHITE);
        actionBar.setCustomView(textView);
        actionBar.setElevation(0);
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setDisplayHomeAsUpEnabled(true);
    }


    @Override
    public void onResume() {
        super.onResume();
        try {
            // Keep the soft keyboard hidden
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Built in onCreate and handed to each FilterAdapter that the loaders create, so filter
     * choices always reach this activity's maps.
     */
    private FilterAdapter.OnItemClickListener onItemClickListener;

    /**
     * Requests only the filter list. It removes products_only and price from stringMap, adds
     * filters_only and category_all, and on success adds a Price row followed by one row per
     * server filter to the existing adapter. The price value is put back into stringMap after the
     * call is queued, before any response arrives.
     */
    private void loadFilters() {
        Map<String, String> stringMap = new HashMap<>();
        if (this.stringMap.containsKey("products_only")) {
            this.stringMap.remove("products_only");
        }
        // The price value is held in a local map, so it is left out of the filter request and
        // restored at the end of the method.
        if (this.stringMap.containsKey("price")) {
            stringMap.put("price", this.stringMap.get("price"));
            this.stringMap.remove("price");
        }
        this.stringMap.put("filters_only", String.valueOf(true)); // this is important parameter for loading only filter.
        this.stringMap.put("category_all", String.valueOf(catId)); // this is important parameter for loading only filter.
        ApiClient.getInstance().productFilter(this.stringMap).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    progress_filter.setVisibility(View.INVISIBLE);
                    List<Filter> filterList = new ArrayList<>();
                    try {
                        // The body is read as a JSON array whose first object holds a "filters"
                        // array. Each entry's "options" array is decoded with Gson into Option
                        // objects and paired with the entry's title and key.
                        JSONArray jsonArray = new JSONArray(response.body().string());
                        jsonArray = jsonArray.getJSONObject(0).getJSONArray("filters");

                        // Price comes first with no options, matching the row order the first-page
                        // loaders build.
                        filterList.add(new Filter("Price", "price", null));
                        for (int i = 0; i < jsonArray.length(); i++) {
                            Type listType = new TypeToken<List<Option>>() {
                            }.getType();
                            List<Option> options = new Gson().fromJson(String.valueOf(jsonArray.getJSONObject(i).getJSONArray("options")), listType);
                            filterList.add(new Filter(jsonArray.getJSONObject(i).getString("title"), jsonArray.getJSONObject(i).getString("key"), options));
                        }

                        filterAdapter.addData(filterList);

                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else
                    Utils.refreshActivity(CategoryActivity.this);
            }

            // Network failures, like the unsuccessful responses above, end in
            // Utils.refreshActivity.
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                t.printStackTrace();
                Utils.refreshActivity(CategoryActivity.this);
            }
        });
        if (stringMap.size() > 0) {
            this.stringMap.put("price", stringMap.get("price"));
        }
    }

    /**
     * Same steps as loadFilters, but through the manufacturer filter endpoint. The filter onClick
     * callback calls it in manufacturer mode after each choice, so the rows are reloaded with the
     * selection now held in stringMap.
     */
    private void loadManufacturerFilters() {
        Map<String, String> stringMap = new HashMap<>();
        if (this.stringMap.containsKey("products_only")) {
            this.stringMap.remove("products_only");
        }
        // price is set aside here too and put back after the call is queued.
        if (this.stringMap.containsKey("price")) {
            stringMap.put("price", this.stringMap.get("price"));
            this.stringMap.remove("price");
        }
        this.stringMap.put("filters_only", String.valueOf(true)); // this is important parameter for loading only filter.
        this.stringMap.put("category_all", String.valueOf(catId)); // this is important parameter for loading only filter.
        ApiClient.getInstance().manufacturerFilter(this.stringMap).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    progress_filter.setVisibility(View.INVISIBLE);
                    List<Filter> filterList = new ArrayList<>();
                    try {
                        JSONArray jsonArray = new JSONArray(response.body().string());
                        jsonArray = jsonArray.getJSONObject(0).getJSONArray("filters");

                        filterList.add(new Filter("Price", "price", null));
                        for (int i = 0; i < jsonArray.length(); i++) {
                            Type listType = new TypeToken<List<Option>>() {
                            }.getType();
                            List<Option> options = new Gson().fromJson(String.valueOf(jsonArray.getJSONObject(i).getJSONArray("options")), listType);
                            filterList.add(new Filter(jsonArray.getJSONObject(i).getString("title"), jsonArray.getJSONObject(i).getString("key"), options));
                        }

                        filterAdapter.addData(filterList);

                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else
                    Utils.refreshActivity(CategoryActivity.this);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                t.printStackTrace();
                Utils.refreshActivity(CategoryActivity.this);
            }
        });
        if (stringMap.size() > 0) {
            this.stringMap.put("price", stringMap.get("price"));
        }
    }

    /**
     * Slides the sort panel down or up after a 100 ms offset. Opening makes the panel visible at
     * once and raises it and its shadow when the slide ends. Closing hides both only when the
     * slide ends and resets clickCountSort, so the next tab click opens it again. isClickable is
     * false during either slide.
     */
    private void showSort(boolean isView) {
        if (isView) {
            radioGroup.setVisibility(View.VISIBLE);
            Animation anim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
            anim.setStartOffset(100);
            radioGroup.startAnimation(anim);
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    isClickable = false;
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    radioGroup.bringToFront();
                    dropShadow.setVisibility(View.VISIBLE);
                    dropShadow.bringToFront();
                    isClickable = true;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        } else {
            Animation anim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);
            anim.setStartOffset(100);
            radioGroup.startAnimation(anim);
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    isClickable = false;
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    clickCountSort = 0;
                    radioGroup.setVisibility(View.GONE);
                    dropShadow.setVisibility(View.GONE);
                    isClickable = true;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
    }

    /**
     * Works like showSort for the filter panel and its shadow. Closing resets clickCountFilter
     * when the slide ends.
     */
    private void showFilter(boolean isView) {
        if (isView) {
            Animation anim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
            anim.setStartOffset(100);
            relativeFilter.startAnimation(anim);
            relativeFilter.setVisibility(View.VISIBLE);
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    isClickable = false;
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    relativeFilter.bringToFront();
                    dropShadow2.setVisibility(View.VISIBLE);
                    dropShadow2.bringToFront();
                    isClickable = true;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        } else {
            Animation anim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);
            anim.setStartOffset(100);
            relativeFilter.startAnimation(anim);
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    isClickable = false;
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    clickCountFilter = 0;
                    relativeFilter.setVisibility(View.GONE);
                    dropShadow2.setVisibility(View.GONE);
                    isClickable = true;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        }
    }

    // while search ui will be like category products
    private void loadSearchProducts(final boolean isProductOnly) {
        // Adds q and page to stringMap and empties categoryProducts before calling the search
        // endpoint. On success it builds a heading naming the query, the product rows and a load
        // row, and creates a new filterAdapter. Only when isProductOnly is true does it attach
        // that adapter to the filter list and rebuild the sort buttons.
        stringMap.put("q", searchString);
        stringMap.put("page", String.valueOf(page_count));
        categoryProducts.clear();
        progress_circular.setVisibility(View.VISIBLE);
        recycler_health_beauty.setVisibility(View.GONE);
        ApiClient.getInstance().dynamicSearchDetails(stringMap).enqueue(new Callback<List<Product>>() {
            @Override
            public void onResponse(Call<List<Product>> call, Response<List<Product>> response) {
                if (response.isSuccessful()) {
                    linear_sort.setEnabled(true);
                    linear_filter.setEnabled(true);
                    int id = 0;
                    for (Product product : response.body()) {

                        // With no products, addInit still runs on the emptied list, with the end
                        // flag set when the response reports zero pages.
                        if (product.getProducts() != null && product.getProducts().size() > 0) {
                            title = searchString;
                            createToolbar();
                            List<Filter> filterList = new ArrayList<>();
                            filterList.add(new Filter("Price", "price", null));
                            filterList.addAll(product.getFilters());

                            filterAdapter = new FilterAdapter(CategoryActivity.this, filterList, onItemClickListener);
                            filterAdapter.addManufacturer(manufacturerId);

                            // A first-page response sets the paging bounds. page_count becomes 1
                            // because the rows just added are page one.
                            page_limit = product.getPagesLimit();
                            page_count = 1;
                            // heading
                            categoryProducts.add(new CategoryProduct(ProductAdapter.SEPARATOR_VIEW, "Search results for: '" + searchString + "'"));
                            for (int i = 0; i < product.getProducts().size(); i++) {
                                categoryProducts.add(new CategoryProduct(ProductAdapter.PRODUCT_VIEW, product.getProducts().get(i)));
                                Picasso.get().load(product.getProducts().get(i).getImage()).fetch();
                            }
                            // it's need to show empty view for adding item into recycler view.
                            categoryProducts.add(new CategoryProduct(ProductAdapter.LOAD_VIEW, ""));

                            // The end flag is set when the result has a single page, so the
                            // adapter can mark the list as complete without a scroll.
                            if (categoryProducts.size() > 0)
                                productAdapter.addInit(CategoryActivity.this, categoryProducts, page_limit == 1);
                        } else {
                            productAdapter.addInit(CategoryActivity.this, categoryProducts, product.getPagesLimit() == 0);
                        }
                        productAdapter.notifyDataSetChanged();

                        if (isProductOnly) {
                            list_filter.setAdapter(filterAdapter);

                            // The sort buttons are rebuilt from scratch. Old RadioButtons are
                            // removed from the last index down, so the remaining indexes stay
                            // valid while removing; children that are not RadioButtons stay in the
                            // group.
                            sortArray = new String[product.getSorter().size()];
                            int count = radioGroup.getChildCount();
                            if (count > 0)
                                for (int i = count - 1; i >= 0; i--) {
                                    if (radioGroup.getChildAt(i) instanceof RadioButton)
                                        radioGroup.removeViewAt(i);
                                }
                            for (Sorter sorter : product.getSorter()) {
                                radioButton = new RadioButton(getApplicationContext());
                                radioButton.setButtonDrawable(R.drawable.checkbox);
                                radioButton.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
                                radioButton.setText(sorter.getLabel());
                                radioButton.setTypeface(ResourcesCompat.getFont(getApplicationContext(), R.font.proximanova_regular));
                                radioButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                                radioButton.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
                                radioButton.setGravity(4);
                                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT);
                                layoutParams.rightMargin = 70;
                                layoutParams.topMargin = Utils.dpToPx(12);
                                layoutParams.bottomMargin = Utils.dpToPx(12);
                                radioButton.setLayoutParams(layoutParams);
                                radioButton.setPadding(Utils.dpToPx(15), Utils.dpToPx(3), Utils.dpToPx(15), Utils.dpToPx(3));
                                // A button's id is its position in the sorter list, which is why
                                // the radio listener can index sortArray by the checked id.
                                // Example: three sorters get ids 0, 1 and 2.
                                radioButton.setId(id);
                                sortArray[id] = sorter.getKey();
                                radioGroup.setGravity(Gravity.CENTER_VERTICAL);
                                radioGroup.addView(radioButton);
                                // checkedIndex is set before setChecked, so the listener call that
                                // setChecked triggers sees an unchanged id and starts no reload.
                                if (sorter.getActive()) {
                                    checkedIndex = id;
                                    radioButton.setChecked(true);
                                }
                                // On this path the grid gets its adapter inside the sorter loop,
                                // so it is attached only when the response lists at least one
                                // sorter.
                                recycler_health_beauty.setAdapter(productAdapter);
                                id++;
                            }
                        }
                    }

                    if (filterAdapter != null) {
                        // filterStatus is sized to the filter row count, so Apply can store each
                        // row's choice by row index.
                        filterStatus = new String[filterAdapter.getCount()];
                    }
                    progress_circular.setVisibility(View.GONE);
                    recycler_health_beauty.setVisibility(View.VISIBLE);
                } else
                    Utils.refreshActivity(CategoryActivity.this);
            }

            @Override
            public void onFailure(Call<List<Product>> call, Throwable t) {
                Utils.refreshActivity(CategoryActivity.this);
            }
        });
    }

    // for simple products ui.
    public void loadProducts(final boolean isProductOnly) {
        // Sends stringMap with category_id set from catId to the category endpoint. For each
        // response entry with products, it adds an optional "Shop By Category" heading and a
        // sub-category row, then a category heading, product rows and a load row, and builds a new
        // filterAdapter. Unlike search, the filter list gets the new adapter on every call, while
        // the sort buttons are rebuilt only when isProductOnly is true.
        stringMap.put("category_id", String.valueOf(catId));
        progress_circular.setVisibility(View.VISIBLE);
        recycler_health_beauty.setVisibility(View.GONE);
        ApiClient.getInstance().productDynamic(stringMap).enqueue(new Callback<List<Product>>() {
            @Override
            public void onResponse(Call<List<Product>> call, Response<List<Product>> response) {
                if (response.isSuccessful()) {
                    linear_sort.setEnabled(true);
                    linear_filter.setEnabled(true);
                    List<SubCategory> subCategoryList;
                    int id = 0;
                    for (Product product : response.body()) {
                        if (product.getProducts() != null && product.getProducts().size() > 0) {
                            // Sub-categories get their own heading and a single row that holds the
                            // whole list, shown across both columns.
                            if (product.getSubCategories() != null && product.getSubCategories().size() > 0) {
                                categoryProducts.add(new CategoryProduct(ProductAdapter.SEPARATOR_VIEW, "Shop By Category"));
                                subCategoryList = new ArrayList<>();
                                subCategoryList.addAll(product.getSubCategories());

                                categoryProducts.add(new CategoryProduct(ProductAdapter.CATEGORY_VIEW, subCategoryList));
                            }
                            title = product.getCategoryName();
                            createToolbar();
                            List<Filter> filterList = new ArrayList<>();
                            filterList.add(new Filter("Price", "price", null));
                            filterList.addAll(product.getFilters());

                            filterAdapter = new FilterAdapter(CategoryActivity.this, filterList, onItemClickListener);
                            filterAdapter.addManufacturer(manufacturerId);

                            page_limit = product.getPagesLimit();
                            page_count = 1;
                            // heading
                            categoryProducts.add(new CategoryProduct(ProductAdapter.SEPARATOR_VIEW, product.getCategoryName()));
                            for (int i = 0; i < product.getProducts().size(); i++) {
                                categoryProducts.add(new CategoryProduct(ProductAdapter.PRODUCT_VIEW, product.getProducts().get(i)));
                                // Picasso's fetch() downloads each image into its cache with no
                                // target, so the grid cells can show them sooner.
                                Picasso.get().load(product.getProducts().get(i).getImage()).fetch();
                            }
                            // it's need to show empty view for adding item into recycler view.
                            categoryProducts.add(new CategoryProduct(ProductAdapter.LOAD_VIEW, ""));

                            // The end flag is set when the category has a single page of results.
                            productAdapter.addInit(CategoryActivity.this, categoryProducts, page_limit == 1);
                        } else {
                            productAdapter.addInit(CategoryActivity.this, categoryProducts, product.getPagesLimit() == 0);
                        }
                        productAdapter.notifyDataSetChanged();
                        list_filter.setAdapter(filterAdapter);
                        if (isProductOnly) {
                            sortArray = new String[product.getSorter().size()];
                            int count = radioGroup.getChildCount();
                            if (count > 0)
                                for (int i = count - 1; i >= 0; i--) {
                                    if (radioGroup.getChildAt(i) instanceof RadioButton)
                                        radioGroup.removeViewAt(i);
                                }
                            for (Sorter sorter : product.getSorter()) {
                                radioButton = new RadioButton(getApplicationContext());
                                radioButton.setButtonDrawable(R.drawable.checkbox);
                                radioButton.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
                                radioButton.setText(sorter.getLabel());
                                radioButton.setTypeface(ResourcesCompat.getFont(getApplicationContext(), R.font.proximanova_regular));
                                radioButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                                radioButton.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
                                radioButton.setGravity(4);
                                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT);
                                layoutParams.rightMargin = 70;
                                layoutParams.topMargin = Utils.dpToPx(12);
                                layoutParams.bottomMargin = Utils.dpToPx(12);
                                radioButton.setLayoutParams(layoutParams);
                                radioButton.setPadding(Utils.dpToPx(15), Utils.dpToPx(3), Utils.dpToPx(15), Utils.dpToPx(3));
                                radioButton.setId(id);
                                sortArray[id] = sorter.getKey();
                                radioGroup.setGravity(Gravity.CENTER_VERTICAL);
                                radioGroup.addView(radioButton);
                                if (sorter.getActive()) {
                                    checkedIndex = id;
                                    radioButton.setChecked(true);
                                }
                                recycler_health_beauty.setAdapter(productAdapter);

                                id++;
                            }
                        }
                    }
                    if (filterAdapter != null) {
                        filterStatus = new String[filterAdapter.getCount()];
                    }
                    // The spinner is left for the grid's onLayoutCompleted to hide once the new
                    // rows are laid out.
                    recycler_health_beauty.setVisibility(View.VISIBLE);
                } else
                    Utils.refreshActivity(CategoryActivity.this);
            }

            @Override
            public void onFailure(Call<List<Product>> call, Throwable t) {
                t.printStackTrace();
                Utils.refreshActivity(CategoryActivity.this);
            }
        });
    }

    /**
     * Expects stringMap to already hold the manufacturer. It sets the title and toolbar for every
     * response entry, even one without products, and builds rows, filterStatus and the filter list
     * only when products exist. Sort buttons are rebuilt only when isProductOnly is true.
     */
    public void loadManufacturers(final boolean isProductOnly) {
        progress_circular.setVisibility(View.VISIBLE);
        recycler_health_beauty.setVisibility(View.GONE);
        ApiClient.getInstance().manufacturer(stringMap).enqueue(new Callback<List<Product>>() {
            @Override
            public void onResponse(Call<List<Product>> call, Response<List<Product>> response) {
                if (response.isSuccessful()) {
                    linear_sort.setEnabled(true);
                    linear_filter.setEnabled(true);
                    int id = 0;
                    for (Product product : response.body()) {
                        title = product.getTitle();
                        createToolbar();
                        if (product.getProducts() != null && product.getProducts().size() > 0) {
                            List<Filter> filterList = new ArrayList<>();
                            filterList.add(new Filter("Price", "price", null));
                            filterList.addAll(product.getFilters());

                            filterAdapter = new FilterAdapter(CategoryActivity.this, filterList, onItemClickListener);
                            // filterStatus is sized here and again after the loop, so it matches
                            // the last filter adapter built.
                            filterStatus = new String[filterAdapter.getCount()];

                            page_limit = product.getPagesLimit();
                            page_count = 1;
                            // heading
                            categoryProducts.add(new CategoryProduct(ProductAdapter.SEPARATOR_VIEW, product.getTitle()));
                            for (int i = 0; i < product.getProducts().size(); i++) {
                                categoryProducts.add(new CategoryProduct(ProductAdapter.PRODUCT_VIEW, product.getProducts().get(i)));
                                Picasso.get().load(product.getProducts().get(i).getImage()).fetch();
                            }
                            // it's need to show empty view for adding item into recycler view.
                            categoryProducts.add(new CategoryProduct(ProductAdapter.LOAD_VIEW, ""));

                            productAdapter.addInit(CategoryActivity.this, categoryProducts, page_limit == 1);
                            productAdapter.notifyDataSetChanged();
                            list_filter.setAdapter(filterAdapter);
                        }
                        if (isProductOnly) {
                            sortArray = new String[product.getSorter().size()];
                            int count = radioGroup.getChildCount();
                            if (count > 0)
                                for (int i = count - 1; i >= 0; i--) {
                                    if (radioGroup.getChildAt(i) instanceof RadioButton)
                                        radioGroup.removeViewAt(i);
                                }
                            for (Sorter sorter : product.getSorter()) {
                                radioButton = new RadioButton(CategoryActivity.this);
                                radioButton.setButtonDrawable(R.drawable.checkbox);
                                radioButton.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
                                radioButton.setText(sorter.getLabel());
                                radioButton.setTypeface(ResourcesCompat.getFont(getApplicationContext(), R.font.proximanova_regular));
                                radioButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                                radioButton.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
                                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT);
                                layoutParams.rightMargin = 70;
                                layoutParams.topMargin = Utils.dpToPx(12);
                                layoutParams.bottomMargin = Utils.dpToPx(12);
                                radioButton.setLayoutParams(layoutParams);
                                radioButton.setPadding(Utils.dpToPx(15), Utils.dpToPx(3), Utils.dpToPx(15), Utils.dpToPx(3));
                                radioButton.setId(id);
                                sortArray[id] = sorter.getKey();
                                radioGroup.addView(radioButton);
                                if (sorter.getActive()) {
                                    checkedIndex = id;
                                    radioButton.setChecked(true);
                                }
                                recycler_health_beauty.setVisibility(View.VISIBLE);
                                recycler_health_beauty.setAdapter(productAdapter);

                                id++;
                            }
                        }
                    }
                    if (filterAdapter != null) {
                        filterStatus = new String[filterAdapter.getCount()];
                    }
                    progress_circular.setVisibility(View.GONE);
                    recycler_health_beauty.setVisibility(View.VISIBLE);
                } else
                    Utils.refreshActivity(CategoryActivity.this);
            }

            @Override
            public void onFailure(Call<List<Product>> call, Throwable t) {
                t.printStackTrace();
                Utils.refreshActivity(CategoryActivity.this);
            }
        });
    }

    /**
     * Reloads page one with the chosen sort_by. page is removed, so the request carries no page
     * number, and page_count and isFetching are reset, so paging starts over for the new order.
     * addProducts gets true as its second argument here and false in the load-more methods; the
     * third is the end flag, set when only one page exists.
     */
    public void loadSortedProducts() {
        stringMap.put("sort_by", sortBy);
        stringMap.remove("page");
        page_count = 0;
        isFetching = false;
        progress_circular.setVisibility(View.VISIBLE);
        recycler_health_beauty.setVisibility(View.GONE);
        ApiClient.getInstance().productDynamic(stringMap).enqueue(new Callback<List<Product>>() {
            @Override
            public void onResponse(Call<List<Product>> call, Response<List<Product>> response) {
                if (response.isSuccessful()) {
                    linear_sort.setEnabled(true);
                    linear_filter.setEnabled(true);
                    for (Product product : response.body()) {
                        if (product.getProducts() != null && product.getProducts().size() > 0) {
                            page_limit = product.getPagesLimit();
                            page_count = 1;
                            productAdapter.addProducts(product.getProducts(), true, page_limit == 1);
                            recycler_health_beauty.setAdapter(productAdapter);
                        }
                    }
                    progress_circular.setVisibility(View.GONE);
                    recycler_health_beauty.setVisibility(View.VISIBLE);
                } else
                    Utils.refreshActivity(CategoryActivity.this);
            }

            @Override
            public void onFailure(Call<List<Product>> call, Throwable t) {
                t.printStackTrace();
                Utils.refreshActivity(CategoryActivity.this);
            }
        });
    }

    /**
     * Search version of the sorted reload. page_count starts at 1, matching search paging. The end
     * flag is always false here, so the end row comes only from the scroll listener.
     */
    public void loadSearchedSortedProducts() {
        stringMap.put("sort_by", sortBy);
        stringMap.remove("page");
        page_count = 1;
        progress_circular.setVisibility(View.VISIBLE);
        recycler_health_beauty.setVisibility(View.GONE);
        ApiClient.getInstance().dynamicSearchDetails(stringMap).enqueue(new Callback<List<Product>>() {
            @Override
            public void onResponse(Call<List<Product>> call, Response<List<Product>> response) {
                if (response.isSuccessful()) {
                    linear_sort.setEnabled(true);
                    linear_filter.setEnabled(true);
                    for (Product product : response.body()) {
                        if (product.getProducts() != null && product.getProducts().size() > 0) {
                            page_limit = product.getPagesLimit();
                            page_count = 1;
                            productAdapter.addProducts(product.getProducts(), true, false);
                            recycler_health_beauty.setAdapter(productAdapter);
                        }
                    }
                    progress_circular.setVisibility(View.GONE);
                    recycler_health_beauty.setVisibility(View.VISIBLE);
                } else
                    Utils.refreshActivity(CategoryActivity.this);
            }

            @Override
            public void onFailure(Call<List<Product>> call, Throwable t) {
                t.printStackTrace();
                Utils.refreshActivity(CategoryActivity.this);
            }
        });
    }

    /**
     * Manufacturer version of the sorted reload, using the manufacturer endpoint with the same
     * sort_by and the same page handling as the category version, except that the end flag is
     * always false.
     */
    public void loadSortedManufacturers() {
        stringMap.put("sort_by", sortBy);
        stringMap.remove("page");
        page_count = 0;
        progress_circular.setVisibility(View.VISIBLE);
        recycler_health_beauty.setVisibility(View.GONE);
        ApiClient.getInstance().manufacturer(stringMap).enqueue(new Callback<List<Product>>() {
            @Override
            public void onResponse(Call<List<Product>> call, Response<List<Product>> response) {
                if (response.isSuccessful()) {
                    linear_sort.setEnabled(true);
                    linear_filter.setEnabled(true);
                    for (Product product : response.body()) {
                        if (product.getProducts() != null && product.getProducts().size() > 0) {
                            page_limit = product.getPagesLimit();
                            page_count = 1;
                            productAdapter.addProducts(product.getProducts(), true, false);
                            recycler_health_beauty.setAdapter(productAdapter);
                        }
                    }
                    progress_circular.setVisibility(View.GONE);
                    recycler_health_beauty.setVisibility(View.VISIBLE);
                } else
                    Utils.refreshActivity(CategoryActivity.this);
            }

            @Override
            public void onFailure(Call<List<Product>> call, Throwable t) {
                t.printStackTrace();
                Utils.refreshActivity(CategoryActivity.this);
            }
        });
    }

    /**
     * Sends stringMap, which the scroll listener has just given the next page number and
     * products_only, and appends any returned products. The end flag is always false, so the final
     * row appears only when the scroll listener reaches page_limit; an empty response adds
     * nothing.
     */
    public void loadmoreProducts() {
        ApiClient.getInstance().productDynamic(stringMap).enqueue(new Callback<List<Product>>() {
            @Override
            public void onResponse(Call<List<Product>> call, Response<List<Product>> response) {
                if (response.isSuccessful()) {
                    progress_circular.setVisibility(View.GONE);
                    linear_sort.setEnabled(true);
                    linear_filter.setEnabled(true);
                    for (Product product : response.body()) {
                        if (product.getProducts() != null && product.getProducts().size() > 0) {
                            productAdapter.addProducts(product.getProducts(), false, false);
                        }
                    }
                } else
                    Utils.refreshActivity(CategoryActivity.this);
            }

            @Override
            public void onFailure(Call<List<Product>> call, Throwable t) {
                t.printStackTrace();
                Utils.refreshActivity(CategoryActivity.this);
            }
        });
    }

    /**
     * Search counterpart of loadmoreProducts, appending the next page of results from the search
     * endpoint.
     */
    public void loadmoresearchProducts() {
        ApiClient.getInstance().dynamicSearchDetails(stringMap).enqueue(new Callback<List<Product>>() {
            @Override
            public void onResponse(Call<List<Product>> call, Response<List<Product>> response) {
                if (response.isSuccessful()) {
                    progress_circular.setVisibility(View.GONE);
                    linear_sort.setEnabled(true);
                    linear_filter.setEnabled(true);
                    for (Product product : response.body()) {
                        if (product.getProducts() != null && product.getProducts().size() > 0) {
                            productAdapter.addProducts(product.getProducts(), false, false);
                        }
                    }
                } else
                    Utils.refreshActivity(CategoryActivity.this);
            }

            @Override
            public void onFailure(Call<List<Product>> call, Throwable t) {
                t.printStackTrace();
                Utils.refreshActivity(CategoryActivity.this);
            }
        });
    }

    /**
     * Manufacturer counterpart of loadmoreProducts, appending the next page from the manufacturer
     * endpoint.
     */
    public void loadmoreManufacturers() {
        ApiClient.getInstance().manufacturer(stringMap).enqueue(new Callback<List<Product>>() {
            @Override
            public void onResponse(Call<List<Product>> call, Response<List<Product>> response) {
                if (response.isSuccessful()) {
                    progress_circular.setVisibility(View.GONE);
                    linear_sort.setEnabled(true);
                    linear_filter.setEnabled(true);
                    for (Product product : response.body()) {
                        if (product.getProducts() != null && product.getProducts().size() > 0) {
                            productAdapter.addProducts(product.getProducts(), false, false);
                        }
                    }
                } else
                    Utils.refreshActivity(CategoryActivity.this);
            }

            @Override
            public void onFailure(Call<List<Product>> call, Throwable t) {
                t.printStackTrace();
                Utils.refreshActivity(CategoryActivity.this);
            }
        });
    }

    /**
     * Closes the panel, then requests page 0 from the filter-apply endpoint with products_only
     * set, filters_only removed and priceMap merged in. The response replaces categoryProducts
     * with a new list of a heading and product rows, with no sub-category rows, and resets paging
     * to page 1 of the reported limit.
     */
    public void populateFilteredProducts() {
        showFilter(false);
        page_count = 0;
        progress_circular.setVisibility(View.VISIBLE);
        recycler_health_beauty.setVisibility(View.GONE);

        stringMap.remove("filters_only");
        stringMap.put("products_only", "1");
        stringMap.put("page", String.valueOf(page_count));
        stringMap.putAll(priceMap);

        ApiClient.getInstance().productFilterApply(stringMap).enqueue(new Callback<List<Product>>() {
            @Override
            public void onResponse(Call<List<Product>> call, Response<List<Product>> response) {
                if (response.isSuccessful()) {
                    // A new list replaces the old one, so the rows already given to the adapter
                    // are not changed by this rebuild.
                    categoryProducts = new ArrayList<>();
                    for (Product product : response.body()) {
                        page_limit = product.getPagesLimit();
                        page_count = 1;
                        if (product.getProducts() != null && product.getProducts().size() > 0) {
                            // heading
                            categoryProducts.add(new CategoryProduct(ProductAdapter.SEPARATOR_VIEW, product.getCategoryName()));
                            for (int i = 0; i < product.getProducts().size(); i++) {
                                categoryProducts.add(new CategoryProduct(ProductAdapter.PRODUCT_VIEW, product.getProducts().get(i)));
                                Picasso.get().load(product.getProducts().get(i).getImage()).fetch();
                            }
                            // it's need to show empty view for adding item into recycler view.
                            if (page_count > 1)
                                categoryProducts.add(new CategoryProduct(ProductAdapter.LOAD_VIEW, ""));
                            productAdapter.addInit(CategoryActivity.this, categoryProducts, page_limit == 1);
                        } else {
                            // With no products the adapter gets an empty list, with the end flag
                            // set when the response reports zero pages.
                            productAdapter.addInit(CategoryActivity.this, categoryProducts, page_limit == 0);
                        }
                        recycler_health_beauty.setAdapter(productAdapter);
                    }
                    progress_circular.setVisibility(View.GONE);
                    recycler_health_beauty.setVisibility(View.VISIBLE);
                } else
                    Utils.refreshActivity(CategoryActivity.this);
            }

            @Override
            public void onFailure(Call<List<Product>> call, Throwable t) {
                progress_circular.setVisibility(View.GONE);
                t.printStackTrace();
                Utils.refreshActivity(CategoryActivity.this);
            }
        });

    }

    /**
     * Manufacturer version of the filtered reload. The manufacturer is put back into stringMap
     * first, since the Apply path may have changed it. Images are not prefetched here, and addInit
     * runs for each response entry whether or not it has products.
     */
    public void populateFilteredManufacturers() {
        showFilter(false);
        page_count = 0;
        progress_circular.setVisibility(View.VISIBLE);
        recycler_health_beauty.setVisibility(View.GONE);
        stringMap.put("manufacturer", manufacturer);
        stringMap.remove("filters_only");
        stringMap.put("products_only", "1");
        stringMap.put("page", String.valueOf(page_count));
        stringMap.putAll(priceMap);

        ApiClient.getInstance().manufacturer(stringMap).enqueue(new Callback<List<Product>>() {
            @Override
            public void onResponse(Call<List<Product>> call, Response<List<Product>> response) {
                if (response.isSuccessful()) {
                    categoryProducts = new ArrayList<>();
                    for (Product product : response.body()) {
                        page_limit = product.getPagesLimit();
                        page_count = 1;
                        if (product.getProducts() != null && product.getProducts().size() > 0) {
                            // heading
                            categoryProducts.add(new CategoryProduct(ProductAdapter.SEPARATOR_VIEW, product.getCategoryName()));
                            for (Product__1 product1 : product.getProducts()) {
                                categoryProducts.add(new CategoryProduct(ProductAdapter.PRODUCT_VIEW, product1));
                            }
                            // it's need to show empty view for adding item into recycler view.
                            if (page_count > 1)
                                categoryProducts.add(new CategoryProduct(ProductAdapter.LOAD_VIEW, ""));
                        }
                        productAdapter.addInit(CategoryActivity.this, categoryProducts, page_limit == 1);
                        recycler_health_beauty.setAdapter(productAdapter);
                    }
                    progress_circular.setVisibility(View.GONE);
                    recycler_health_beauty.setVisibility(View.VISIBLE);
                } else
                    Utils.refreshActivity(CategoryActivity.this);
            }

            @Override
            public void onFailure(Call<List<Product>> call, Throwable t) {
                progress_circular.setVisibility(View.GONE);
                t.printStackTrace();
                Utils.refreshActivity(CategoryActivity.this);
            }
        });

    }

    /**
     * Binds the views, disables the sort and filter tabs until a response enables them, and
     * creates stringMap, priceMap and categoryProducts. onCreate calls it before reading the
     * intent, because the intent handling writes to stringMap and txt_filter_count.
     */
    private void initViews() {
        recycler_health_beauty = findViewById(R.id.recycler_health_beauty);
        progress_circular = findViewById(R.id.progress_circular);
        progress_filter = findViewById(R.id.progress_filter);
        linear_sort_filter = findViewById(R.id.linear_sort_filter);
        linear_sort = findViewById(R.id.linear_sort);
        radioGroup = findViewById(R.id.radioGroup);
        dropShadow = findViewById(R.id.dropShadow);
        list_filter = findViewById(R.id.list_filter);
        linear_filter = findViewById(R.id.linear_filter);
        relativeFilter = findViewById(R.id.relativeFilter);
        btn_apply = findViewById(R.id.btn_apply);
        txt_filter_count = findViewById(R.id.txt_filter_count);
        btn_clear = findViewById(R.id.btn_clear);
        dropShadow2 = findViewById(R.id.dropShadow2);
        linear_sort.setEnabled(false);
        linear_filter.setEnabled(false);
        stringMap = new HashMap<>();
        priceMap = new HashMap<>();

        categoryProducts = new ArrayList<>();

        txt_sort = findViewById(R.id.txt_sort);
        txt_filter = findViewById(R.id.txt_filter);

        setTypface();
    }

    /**
     * Gives the sort and filter tab labels the regular font resource.
     */
    private void setTypface() {
        Typeface regular = ResourcesCompat.getFont(getApplicationContext(), R.font.proximanova_regular);
        txt_sort.setTypeface(regular);
        txt_filter.setTypeface(regular);
    }

    /**
     * Returns true when every string equals the first, ignoring case. Example: ["All", "ALL"]
     * gives true and ["All", "Red"] gives false. An empty array throws on arr[0], and a null
     * element throws on the equalsIgnoreCase call.
     */
    private boolean areSame(String[] arr) {
        String temp = arr[0];
        for (int i = 0; i < arr.length; i++) {
            if (!arr[i].equalsIgnoreCase(temp))
                return false;
        }
        return true;
    }

}
