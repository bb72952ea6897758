/*
 * Shows one category's products in a six-column grid, with sort and filter panels that slide down
 * over the list. onCreateView wires the views, reads the CAT_ID argument and calls loadProducts;
 * each server response is turned into CategoryProduct rows (separators, subcategory tiles,
 * products, load and end markers) that go to ProductAdapter. One shared stringMap holds every
 * query parameter, such as category_id, sort_by, page and the filter choices, and loadProducts,
 * loadSortedProducts, loadmoreProducts and populateFilteredProducts all send it as it stands, so
 * each request carries whatever earlier steps left in it. The paging fields page_count, page_limit
 * and isFetching are reset by the first, sorted and filtered responses and advanced by the scroll
 * listener, while isClickable and the two click counters keep panel toggling in step with the
 * panel animations.
 */
package com.dramerix.naheedpk.fragment;

import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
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
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dramerix.naheedpk.BaseActivity;
import com.dramerix.naheedpk.R;
import com.dramerix.naheedpk.activity.CartDetailActivity;
import com.dramerix.naheedpk.activity.CategoryActivity;
import com.dramerix.naheedpk.activity.ProductDetailActivity;
import com.dramerix.naheedpk.activity.SearchActivity;
import com.dramerix.naheedpk.adapter.FilterAdapter;
import com.dramerix.naheedpk.adapter.ProductAdapter;
import com.dramerix.naheedpk.adapter.SpacesItemDecoration;
import com.dramerix.naheedpk.client.ApiClient;
import com.dramerix.naheedpk.helper.Utils;
import com.dramerix.naheedpk.models.CategoryProduct.CategoryProduct;
import com.dramerix.naheedpk.models.Product.Filter;
import com.dramerix.naheedpk.models.Product.Option;
import com.dramerix.naheedpk.models.Product.Product;
import com.dramerix.naheedpk.models.Product.Product__1;
import com.dramerix.naheedpk.models.Product.Sorter;
import com.dramerix.naheedpk.models.Product.SubCategory;
import com.dramerix.naheedpk.views.MyToast;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HealthBeautyFragment extends Fragment {
    /**
     * Rows for the adapter, built in response order. loadProducts appends to this list, so the
     * apply and clear handlers empty it before reloading; populateFilteredProducts replaces it
     * with a new list.
     */
    private List<CategoryProduct> categoryProducts;
    private View root;
    private RecyclerView recycler_health_beauty;
    private ProgressBar progress_circular;
    private ProgressBar progress_filter;
    /**
     * Query parameters for every product and filter request. Keys set in this class are
     * category_id, sort_by, page, products_only, filters_only, category_all and price, plus
     * whatever pairs the filter adapter reports through onItemClickListener.onClick.
     */
    private Map<String, String> stringMap;
    /**
     * Price choice reported by the filter adapter's onApply. populateFilteredProducts merges it
     * into stringMap, and only the clear handler empties it.
     */
    private Map<String, String> priceMap;
    private LinearLayout linear_sort;
    RadioGroup radioGroup;
    private ListView list_filter;
    private LinearLayout linear_filter;
    private RelativeLayout relativeFilter;
    private Button btn_apply;
    private TextView txt_filter_count;
    private Button btn_clear;
    private FilterAdapter filterAdapter;
    /**
     * page_limit is the pages limit from the last first-page response. page_count is the last page
     * requested, set to 1 once a first page arrives and raised by the scroll listener.
     */
    public int page_limit = 0;
    public int page_count = 0;
    /**
     * Guards the scroll listener so that bottom hits do not start paging while it is true; the
     * sort, clear and apply paths set it back to false.
     */
    private boolean isFetching = false;
    /**
     * Category shown, taken from the CAT_ID argument (0 when absent) and written into category_id
     * by loadProducts.
     */
    public int catId = 0;
    private TextView textCartItemCount;
    private ProgressBar myProgress;
    /**
     * Id of the checked sort button. Button ids are their sorter positions 0..n-1, so this is also
     * an index into sortArray.
     */
    int checkedIndex;
    RadioButton radioButton;
    /**
     * Each counter is 1 right after the tap that opens its panel and returns to 0 when the panel's
     * hide animation ends, so taps alternate between open and close.
     */
    int clickCountSort = 0;
    int clickCountFilter = 0;
    /**
     * Sorter key for the chosen radio button, copied into sort_by by loadSortedProducts.
     */
    private String sortBy = null;
    /**
     * Text captured from each filter row when Apply is pressed, one entry per row position.
     */
    private String[] filterStatus;
    private TextView txt_sort;
    private TextView txt_filter;

    View dropShadow;
    View dropShadow2;
    /**
     * catId saved when Apply is pressed and put back into catId when filters are reset.
     */
    private int previousCatId = 0;
    /**
     * Set by Apply when the rows differ, cleared when they are all alike; the Clear button acts
     * only while it is true.
     */
    private boolean isFilterApplied = false;
    private ProductAdapter.ClickInterface clickInterface;
    public static final String PRODUCT_NAME = "productName";
    public static final String PRODUCT_ID = "productId";
    private FilterAdapter.OnItemClickListener onItemClickListener;
    /**
     * Sorter keys indexed by radio button id, rebuilt with the buttons in loadProducts.
     */
    private String[] sortArray;
    /**
     * False while either panel animates; product and subcategory taps are ignored until the
     * animation ends.
     */
    private boolean isClickable = true;
    ProductAdapter productAdapter;
    int pastVisiblesItems;
    int visibleItemCount;
    int totalItemCount;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Requires the host to be a BaseActivity with a support action bar; any other host fails
        // the cast here, and a missing bar fails the next call.
        ActionBar actionBar = ((BaseActivity) getActivity()).getSupportActionBar();
        actionBar.setElevation(0);
        actionBar.setDisplayHomeAsUpEnabled(true);
        // Keeps the soft keyboard hidden whenever this screen comes back to the foreground.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    @Override
    public void onDestroyView() {
        // The adapter field outlives the view, so the RecyclerView is detached from it before the
        // view goes away.
        recycler_health_beauty.setAdapter(null);
        MyToast.makeText(getContext(), "onDestroyView", Toast.LENGTH_SHORT, MyToast.Type.INFO).show();
        super.onDestroyView();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // root must exist before initViews, since every view lookup goes through it.
        root = inflater.inflate(R.layout.fragment_health_beauty, container, false);
        // initViews also creates stringMap, priceMap and categoryProducts, which loadProducts and
        // the listeners below use, so it has to run first.
        initViews();
        if (getArguments() != null) {
            catId = getArguments().getInt("CAT_ID", 0);
        }
        // Both callbacks do nothing while isClickable is false, so taps landing during a panel
        // animation are dropped.
        clickInterface = new ProductAdapter.ClickInterface() {
            @Override
            public void onProductClick(Product__1 mProduct) {
                if (isClickable) {
                    Intent intent = new Intent(getContext(), ProductDetailActivity.class);
                    intent.putExtra(PRODUCT_NAME, mProduct.getName());
                    intent.putExtra(PRODUCT_ID, mProduct.getId());
                    // The detail screen opens with a slide animation and receives the product's
                    // name and id under PRODUCT_NAME and PRODUCT_ID.
                    ActivityOptions options = ActivityOptions.makeCustomAnimation(getContext(), R.anim.slide_right_in, R.anim.slide_right_out);
                    getContext().startActivity(intent, options.toBundle());
                }
            }

            @Override
            public void onItemClick(SubCategory item) {
                if (isClickable) {
                    // A subcategory tile opens the category screen with its id and name under the
                    // extras "catId" and "catTitle".
                    Intent intent = new Intent(getContext(), CategoryActivity.class);
                    intent.putExtra("catId", item.getId());
                    intent.putExtra("catTitle", item.getName());
                    getContext().startActivity(intent);
                }
            }
        };
        // The adapter must exist before loadProducts and the span lookup, since both call into it.
        productAdapter = new ProductAdapter(clickInterface);
        recycler_health_beauty.setNestedScrollingEnabled(true);
        recycler_health_beauty.setHasFixedSize(false);
        progress_circular.setVisibility(View.VISIBLE);
        // true marks the first load, which also builds the sort radio buttons from the response.
        loadProducts(true);
        // The group is hidden as soon as any button is checked. Because button ids equal sorter
        // positions, checkedId indexes sortArray directly: checking the third button (id 2) sets
        // sortBy to sortArray[2]. A reload runs only when that id differs from checkedIndex.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, final int checkedId) {
                radioGroup.setVisibility(View.GONE);
                clickCountSort = 0;
                sortBy = sortArray[checkedId];
                if (checkedIndex != checkedId) {
                    progress_circular.setVisibility(View.VISIBLE);
                    recycler_health_beauty.setVisibility(View.GONE);
                    loadSortedProducts();
                    checkedIndex = checkedId;
                }
            }
        });

        btn_apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any exception in this handler, such as a cast failure on a row or a missing map
                // entry, is printed and the remaining steps are skipped.
                try {
                    previousCatId = catId;
                    // A new result set starts paging again.
                    isFetching = false;
                    int count = 0;
                    // Each row must be a RelativeLayout whose odd-indexed children are
                    // TextViews; a row scrolled out of sight is bound afresh. The last such text
                    // in row i becomes filterStatus[i], which is sized in loadProducts to the
                    // filter adapter's count.
                    for (int i = 0; i < list_filter.getAdapter().getCount(); i++) {
                        final RelativeLayout RowSymbol = (RelativeLayout) list_filter.getAdapter().getView(i, list_filter.getChildAt(i - list_filter.getFirstVisiblePosition()), list_filter);
                        for (int j = 0; j < RowSymbol.getChildCount(); j++) {
                            if (j % 2 == 1) {
                                TextView textView = (TextView) RowSymbol.getChildAt(j);
                                filterStatus[i] = textView.getText().toString();
                            }
                        }
                    }
                    // When every row shows the same text, the apply is treated as removing
                    // filters: only sort_by survives in stringMap, the filter adapter is emptied,
                    // and the first page reloads with the saved category.
                    if (areSame(filterStatus)) {
                        Map<String, String> sortMap = new HashMap<>();
                        isFilterApplied = false;
                        progress_circular.setVisibility(View.VISIBLE);
                        page_count = 0;
                        // sort_by is copied out before stringMap.clear() and put back afterwards,
                        // so the chosen order survives the reset.
                        if (stringMap.containsKey("sort_by")) {
                            sortMap.put("sort_by", stringMap.get("sort_by"));
                        }
                        stringMap.clear();
                        if (sortMap.size() > 0) {
                            stringMap.put("sort_by", sortMap.get("sort_by"));
                        }
                        filterAdapter.clearData();
                        catId = previousCatId;
                        categoryProducts.clear();
                        // false keeps the existing sort buttons; only the rows and the filter list
                        // are rebuilt.
                        loadProducts(false);
                        txt_filter_count.setVisibility(View.GONE);
                    } else {
                        isFilterApplied = true;
                        // A category_id of "0" is replaced with the saved category before the
                        // filtered request is sent.
                        if (stringMap.get("category_id").equalsIgnoreCase("0")) {
                            stringMap.put("category_id", String.valueOf(previousCatId));
                        }
                        populateFilteredProducts();
                        txt_filter_count.setVisibility(View.VISIBLE);
                    }
                    // Counts rows whose text is not "all" in any case. For example, rows showing
                    // "All", "Red" and "Large" give a badge of 2.
                    for (int i = 0; i < list_filter.getAdapter().getCount(); i++) {
                        final RelativeLayout RowSymbol = (RelativeLayout) list_filter.getAdapter().getView(i, list_filter.getChildAt(i - list_filter.getFirstVisiblePosition()), list_filter);
                        for (int j = 0; j < RowSymbol.getChildCount(); j++) {
                            if (j % 2 == 1) {
                                TextView textView = (TextView) RowSymbol.getChildAt(j);
                                if (!textView.getText().toString().equalsIgnoreCase("all")) {
                                    count++;
                                }
                            }
                        }
                    }
                    txt_filter_count.setText(String.valueOf(count));
                    // The panel closes after either branch, whether filters were applied or
                    // removed.
                    showFilter(false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        btn_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clear acts only after Apply has set isFilterApplied; otherwise it shows an error
                // toast and changes nothing.
                if (isFilterApplied) {
                    Map<String, String> sortMap = new HashMap<>();
                    txt_filter_count.setVisibility(View.GONE);
                    progress_circular.setVisibility(View.VISIBLE);
                    page_count = 0;
                    // As in Apply, sort_by is saved across stringMap.clear(), and priceMap is
                    // emptied as well, so no old price reaches a later filtered request.
                    if (stringMap.containsKey("sort_by")) {
                        sortMap.put("sort_by", stringMap.get("sort_by"));
                    }
                    stringMap.containsKey("category_id");
                    stringMap.clear();
                    priceMap.clear();
                    if (sortMap.size() > 0) {
                        stringMap.put("sort_by", sortMap.get("sort_by"));
                        stringMap.put("category_id", String.valueOf(previousCatId));
                    }
                    filterAdapter.clearData();
                    catId = previousCatId;
                    categoryProducts.clear();
                    // Resets the paging guard so the reloaded first page can page again on scroll.
                    isFetching = false;
                    loadProducts(false);
                    showFilter(false);
                    txt_filter_count.setVisibility(View.GONE);
                } else {
                    MyToast.makeText(getActivity(), "Can not clear because no filter applied...", Toast.LENGTH_SHORT, MyToast.Type.ERROR).show();
                }
            }
        });
        // Six spans let rows of different widths share one grid. Separators, load markers and end
        // markers take all 6 spans and fill the row, subcategory tiles take 2 (three per row), and
        // products take 3 (two per row).
        GridLayoutManager manager = new GridLayoutManager(root.getContext(), 6, GridLayoutManager.VERTICAL, false);
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (productAdapter.getItemViewType(position) == ProductAdapter.SEPARATOR_VIEW) {
                    return 6;
                } else if (productAdapter.getItemViewType(position) == ProductAdapter.CATEGORY_VIEW) {
                    return 2;
                } else if (productAdapter.getItemViewType(position) == ProductAdapter.LOAD_VIEW) {
                    return 6;
                } else if (productAdapter.getItemViewType(position) == ProductAdapter.END_VIEW) {
                    return 6;
                } else {
                    return 3;
                }
            }
        });
        recycler_health_beauty.setLayoutManager(manager);
        recycler_health_beauty.addItemDecoration(new SpacesItemDecoration(1, root.getContext()));
        // Any touch on the list closes whichever panel is open. Returning false lets the list
        // still handle the touch as usual.
        recycler_health_beauty.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
                if (radioGroup.getVisibility() == View.VISIBLE) {
                    showSort(false);
                } else if (relativeFilter.getVisibility() == View.VISIBLE) {
                    showFilter(false);
                }
                return false;
            }

            @Override
            public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {

            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

            }
        });
        // Handed to each FilterAdapter built in loadProducts. onClick merges the reported pairs
        // into stringMap at once; onApply keeps a map only if it has a non-null "price" entry and
        // stores it in priceMap. Both enable the Apply button.
        onItemClickListener = new FilterAdapter.OnItemClickListener() {
            @Override
            public void onClick(Map<String, String> hashMap) {
                if (!btn_apply.isEnabled()) {
                    btn_apply.setEnabled(true);
                }
                stringMap.putAll(hashMap);
            }

            @Override
            public void onApply(Map<String, String> hashMap) {
                if (hashMap.size() > 0) {
                    if(hashMap.get("price")!=null){
                        priceMap.putAll(hashMap);
                    }
                }
                if (!btn_apply.isEnabled()) {
                    btn_apply.setEnabled(true);
                }
            }
        };
        // The first tap opens the sort panel, closing the filter panel first if it is showing; a
        // second tap closes it. clickCountSort goes back to 0 when the hide animation ends or a
        // sort button is checked.
        linear_sort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickCountSort++;
                if (clickCountSort == 1) {
                    if (relativeFilter.getVisibility() == View.VISIBLE) {
                        showFilter(false);
                    }
                    showSort(true);
                } else {
                    showSort(false);
                }
            }
        });
        // Same toggle for the filter panel, closing the sort panel first when it is showing.
        linear_filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickCountFilter++;
                if (clickCountFilter == 1) {
                    if (radioGroup.getVisibility() == View.VISIBLE) {
                        showSort(false);
                    }
                    showFilter(true);
                } else {
                    showFilter(false);
                }
            }
        });
        // Paging runs only when scrolling down hits the bottom while no fetch is flagged. For
        // example, with page_limit 3 and page_count 1 after the first load, the next two bottom
        // hits request pages 2 and 3. The hit after that adds the empty batch and leaves
        // isFetching true, so it happens once until a clear, sort or filter resets the flag.
        recycler_health_beauty.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull final RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (dy > 0) {
                    if (!recyclerView.canScrollVertically(1) && !isFetching) {
                        if (page_count < page_limit) {
                            page_count++;
                            isFetching = true;
                            // The page number goes into stringMap before the call, because
                            // loadmoreProducts sends stringMap unchanged.
                            stringMap.put("page", String.valueOf(page_count));
                            loadmoreProducts();
                            isFetching = false;
                        } else if (page_count == page_limit) {
                            isFetching = true;
                            productAdapter.addProducts(new ArrayList<Product__1>(), false, true);
                        }
                    }
                }
            }
        });
        return root;
    }

    /**
     * Requests filter definitions only. It removes products_only, sets filters_only and
     * category_all, and takes price out of stringMap for the request, putting it back at the end.
     * The local priceMap here hides the field of the same name.
     */
    private void loadFilters() {
        Map<String, String> priceMap = new HashMap<>();
        if (stringMap.containsKey("products_only")) {
            stringMap.remove("products_only");
        }
        if (stringMap.containsKey("price")) {
            priceMap.put("price", stringMap.get("price"));
            stringMap.remove("price");
        }
        stringMap.put("filters_only", String.valueOf(true));
        stringMap.put("category_all", String.valueOf(catId));
        ApiClient.getInstance().productFilter(stringMap).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    progress_filter.setVisibility(View.INVISIBLE);
                    List<Filter> filterList = new ArrayList<>();
                    JSONArray jsonArray = null;
                    try {
                        // The body is read as a JSON array whose first object has a "filters"
                        // array; each entry gives a title, a key and an "options" array that Gson
                        // turns into Option objects.
                        jsonArray = new JSONArray(response.body().string()).getJSONObject(0).getJSONArray("filters");
                        // A Price row with no options always comes first, matching the list that
                        // loadProducts builds.
                        filterList.add(new Filter("Price", "price", null));
                        for (int i = 0; i < jsonArray.length(); i++) {
                            Type OptionList = new TypeToken<List<Option>>() {
                            }.getType();
                            List<Option> options = new Gson().fromJson(String.valueOf(jsonArray.getJSONObject(i).getJSONArray("options")), OptionList);
                            filterList.add(new Filter(jsonArray.getJSONObject(i).getString("title"), jsonArray.getJSONObject(i).getString("key"), options));
                        }
                        // Adds to the existing filterAdapter, which loadProducts must have created
                        // already.
                        filterAdapter.addData(filterList);
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                t.printStackTrace();
            }
        });
        if (priceMap.size() > 0) {
            stringMap.put("price", priceMap.get("price"));
        }
    }

    /**
     * true slides the sort group down, then brings it and its shadow to the front; false slides it
     * up, then hides both and resets clickCountSort. Both play after a 100 ms start offset, and
     * taps on rows are ignored while they run.
     */
    private void showSort(boolean b) {
        if (b) {
            radioGroup.setVisibility(View.VISIBLE);
            Animation animation = AnimationUtils.loadAnimation(root.getContext(), R.anim.slide_down);
            animation.setStartOffset(100);
            radioGroup.startAnimation(animation);
            animation.setAnimationListener(new Animation.AnimationListener() {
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
            Animation animation = AnimationUtils.loadAnimation(root.getContext(), R.anim.slide_up);
            animation.setStartOffset(100);
            radioGroup.startAnimation(animation);
            animation.setAnimationListener(new Animation.AnimationListener() {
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
     * Same show and hide sequence as showSort, applied to the filter panel, its shadow and
     * clickCountFilter.
     */
    private void showFilter(boolean b) {
        if (b) {

            Animation animation = AnimationUtils.loadAnimation(root.getContext(), R.anim.slide_down);
            animation.setStartOffset(100);
            relativeFilter.startAnimation(animation);
            // The panel is made visible as the slide-down starts, so the animation is seen.
            relativeFilter.setVisibility(View.VISIBLE);
            animation.setAnimationListener(new Animation.AnimationListener() {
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
            Animation animation = AnimationUtils.loadAnimation(root.getContext(), R.anim.slide_up);
            animation.setStartOffset(100);
            relativeFilter.startAnimation(animation);
            animation.setAnimationListener(new Animation.AnimationListener() {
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

    /**
     * Sends stringMap with the current category. For each returned entry that has products, it
     * appends an optional "Shop By Category" separator and subcategory row, a category separator,
     * one row per product and a load marker. It also builds a new FilterAdapter (Price plus server
     * filters) and resets paging to page 1 of the pages limit. Rows are appended, not replaced, so
     * callers that reload must clear categoryProducts first.
     */
    public void loadProducts(final boolean isCleared) {
        stringMap.put("category_id", String.valueOf(catId));
        progress_circular.setVisibility(View.VISIBLE);
        // The list stays hidden behind the spinner until the response has been turned into rows.
        recycler_health_beauty.setVisibility(View.GONE);
        ApiClient.getInstance().productDynamic(stringMap).enqueue(new Callback<List<Product>>() {
            @Override
            public void onResponse(@NonNull Call<List<Product>> call, @NonNull Response<List<Product>> response) {
                // A response that comes after the user has left the screen has no activity to
                // build its rows and buttons with.
                if (response.isSuccessful() && isAdded()) {
                    // Sort and filter stay disabled from initViews until the first successful
                    // response.
                    linear_sort.setEnabled(true);
                    linear_filter.setEnabled(true);
                    int sort = 0;
                    for (Product product : response.body()) {

                        if (product.getProducts() != null && product.getProducts().size() > 0) {
                            if (product.getSubCategories() != null && product.getSubCategories().size() > 0) {
                                categoryProducts.add(new CategoryProduct(ProductAdapter.SEPARATOR_VIEW, "Shop By Category"));
                                List<SubCategory> subCategories = new ArrayList<>();
                                for (SubCategory sub : product.getSubCategories()) {
                                    // Picasso fetch only warms the image cache for the tiles;
                                    // nothing is shown here.
                                    Picasso.get().load(ApiClient.BASE_URL + "pub/media/catalog/category/" + sub.getAppimage()).fetch();
                                    Picasso.get().load(ApiClient.BASE_URL + "pub/media/catalog/category/" + sub.getImage()).fetch();
                                    subCategories.add(sub);
                                }
                                categoryProducts.add(new CategoryProduct(ProductAdapter.CATEGORY_VIEW, subCategories));
                            }
                            List<Filter> filterList = new ArrayList<>();
                            filterList.add(new Filter("Price", "price", null));
                            filterList.addAll(product.getFilters());
                            filterAdapter = new FilterAdapter(getActivity(), filterList, onItemClickListener);
                            page_limit = product.getPagesLimit();
                            page_count = 1;
                            categoryProducts.add(new CategoryProduct(ProductAdapter.SEPARATOR_VIEW, product.getCategoryName()));
                            for (int i = 0; i < product.getProducts().size(); i++) {
                                categoryProducts.add(new CategoryProduct(ProductAdapter.PRODUCT_VIEW, product.getProducts().get(i)));
                                Picasso.get().load(product.getProducts().get(i).getImage()).fetch();
                            }
                            categoryProducts.add(new CategoryProduct(ProductAdapter.LOAD_VIEW, ""));
                            // The last argument is true when the server reports exactly one page.
                            productAdapter.addInit(getActivity(), categoryProducts, product.getPagesLimit() == 1);
                        } else {
                            // An entry with no products still passes the current rows on, with the
                            // last argument true only when its pages limit is 0.
                            productAdapter.addInit(getActivity(), categoryProducts, product.getPagesLimit() == 0);
                        }
                        productAdapter.notifyDataSetChanged();
                        // The filter list shows whichever FilterAdapter the last entry with
                        // products built.
                        list_filter.setAdapter(filterAdapter);
                        if (isCleared) {
                            // Buttons are rebuilt only on the first load. Children are removed
                            // from the end backwards so the remaining indices stay valid, and
                            // children that are not RadioButtons are kept.
                            sortArray = new String[product.getSorter().size()];
                            int count = radioGroup.getChildCount();
                            if (count > 0) {
                                for (int i = count - 1; i >= 0; i--) {
                                    View o = radioGroup.getChildAt(i);
                                    if (o instanceof RadioButton) {
                                        radioGroup.removeViewAt(i);
                                    }
                                }
                            }
                            for (Sorter sorter : product.getSorter()) {
                                radioButton = new RadioButton(getActivity());
                                radioButton.setButtonDrawable(R.drawable.checkbox);
                                radioButton.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
                                radioButton.setText(sorter.getLabel());
                                radioButton.setTypeface(ResourcesCompat.getFont(getActivity(), R.font.proximanova_regular));
                                radioButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                                radioButton.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
                                radioButton.setGravity(4);
                                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                                params.rightMargin = 70;
                                params.topMargin = Utils.dpToPx(12);
                                params.bottomMargin = Utils.dpToPx(12);
                                radioButton.setLayoutParams(params);
                                radioButton.setPadding(Utils.dpToPx(15), Utils.dpToPx(3), Utils.dpToPx(15), Utils.dpToPx(3));
                                // Button id and sortArray index are the same position. For
                                // example, the third sorter gets id 2 and its key is stored in
                                // sortArray[2].
                                radioButton.setId(sort);
                                sortArray[sort] = sorter.getKey();
                                radioGroup.setGravity(Gravity.CENTER_VERTICAL);
                                radioGroup.addView(radioButton);
                                if (sorter.getActive()) {
                                    // checkedIndex is set before setChecked because checking a
                                    // button already in the group fires the group's listener;
                                    // since the ids match, that listener only records sortBy and
                                    // hides the group, with no reload.
                                    checkedIndex = sort;
                                    radioButton.setChecked(true);
                                }
                                recycler_health_beauty.setAdapter(productAdapter);
                                sort = sort + 1;
                            }
                        }
                    }
                    // filterStatus is sized to the filter adapter, Price row included. The apply
                    // handler indexes it by filter-row position.
                    if (filterAdapter != null) {
                        filterStatus = new String[filterAdapter.getCount()];
                    }
                    // The spinner is hidden and the list shown only on success; after a failure
                    // both stay as loadProducts left them.
                    progress_circular.setVisibility(View.GONE);
                    recycler_health_beauty.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(@NonNull Call<List<Product>> call, @NonNull Throwable t) {
                t.printStackTrace();
            }
        });
    }

    /**
     * A new sort starts from the first page: page is removed from stringMap and paging is reset.
     * Every other parameter, including any filter pairs, is sent with the new sort_by.
     */
    public void loadSortedProducts() {
        stringMap.put("sort_by", sortBy);
        stringMap.remove("page");
        page_count = 0;
        isFetching = false;
        ApiClient.getInstance().productDynamic(stringMap).enqueue(new Callback<List<Product>>() {
            @Override
            public void onResponse(@NonNull Call<List<Product>> call, @NonNull Response<List<Product>> response) {
                if (response.isSuccessful()) {
                    linear_sort.setEnabled(true);
                    linear_filter.setEnabled(true);
                    // Subcategory rows are appended to categoryProducts here, while products go to
                    // the adapter through addProducts with its second argument true.
                    for (Product product : response.body()) {
                        if (product.getSubCategories() != null && product.getSubCategories().size() > 0) {
                            categoryProducts.add(new CategoryProduct(ProductAdapter.SEPARATOR_VIEW, "Shop By Category"));
                            List<SubCategory> subCategories = new ArrayList<>();
                            for (SubCategory sub : product.getSubCategories()) {
                                subCategories.add(sub);
                            }
                            categoryProducts.add(new CategoryProduct(ProductAdapter.CATEGORY_VIEW, subCategories));
                        }
                        if (product.getProducts() != null && product.getProducts().size() > 0) {
                            page_limit = product.getPagesLimit();
                            page_count = 1;
                            productAdapter.addProducts(product.getProducts(), true,false);
                            recycler_health_beauty.setAdapter(productAdapter);
                        }
                    }
                    // Hides the spinner and shows the list that the radio listener hid.
                    progress_circular.setVisibility(View.GONE);
                    recycler_health_beauty.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(@NonNull Call<List<Product>> call, @NonNull Throwable t) {
                t.printStackTrace();
            }
        });
    }

    /**
     * Fetches the page the scroll listener just put into stringMap and appends each entry's
     * products through addProducts. Entries with no products add nothing, and paging fields are
     * left as they are.
     */
    public void loadmoreProducts() {
        ApiClient.getInstance().productDynamic(stringMap).enqueue(new Callback<List<Product>>() {
            @Override
            public void onResponse(@NonNull Call<List<Product>> call, @NonNull Response<List<Product>> response) {
                if (response.isSuccessful()) {
                    linear_sort.setEnabled(true);
                    linear_filter.setEnabled(true);
                    for (Product product : response.body()) {
                        if (product.getProducts() != null && product.getProducts().size() > 0) {
                            productAdapter.addProducts(product.getProducts(), false,false);
                        }
                    }
                    progress_circular.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(@NonNull Call<List<Product>> call, @NonNull Throwable t) {
                t.printStackTrace();
            }
        });
    }

    /**
     * Requests filtered products from page 0, with products_only set, filters_only removed and any
     * stored price merged in. The response replaces categoryProducts with a new list, so the
     * adapter receives only the filtered rows: a separator and product rows per entry, or an end
     * marker when an entry has no products.
     */
    public void populateFilteredProducts() {
        showFilter(false);
        page_count = 0;
        progress_circular.setVisibility(View.VISIBLE);
        stringMap.remove("filters_only");
        stringMap.put("products_only", "1");
        stringMap.put("page", String.valueOf(page_count));
        stringMap.putAll(priceMap);
        ApiClient.getInstance().productFilterApply(stringMap).enqueue(new Callback<List<Product>>() {
            @Override
            public void onResponse(@NonNull Call<List<Product>> call, @NonNull Response<List<Product>> response) {
                // As in loadProducts, a response after the user has left the screen is dropped.
                if (response.isSuccessful() && isAdded()) {
                    categoryProducts = new ArrayList<>();
                    for (Product product : response.body()) {
                        // Paging follows the last entry in the response.
                        page_limit = product.getPagesLimit();
                        page_count = 1;
                        if (product.getProducts() != null && product.getProducts().size() > 0) {
                            categoryProducts.add(new CategoryProduct(ProductAdapter.SEPARATOR_VIEW, product.getCategoryName()));
                            for (int i = 0; i < product.getProducts().size(); i++) {
                                categoryProducts.add(new CategoryProduct(ProductAdapter.PRODUCT_VIEW, product.getProducts().get(i)));
                                Picasso.get().load(product.getProducts().get(i).getImage()).fetch();
                            }
                            if (page_count > 1) {
                                categoryProducts.add(new CategoryProduct(ProductAdapter.LOAD_VIEW, ""));
                            }
                        } else {
                            categoryProducts.add(new CategoryProduct(ProductAdapter.END_VIEW, ""));
                        }
                        productAdapter.addInit(getActivity(), categoryProducts, product.getPagesLimit() == 1);
                        recycler_health_beauty.setAdapter(productAdapter);
                    }
                    progress_circular.setVisibility(View.GONE);
                    recycler_health_beauty.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(@NonNull Call<List<Product>> call, @NonNull Throwable t) {
                // On failure only the spinner is hidden; the previous rows remain.
                progress_circular.setVisibility(View.GONE);
                t.printStackTrace();
            }
        });
    }

    private void initViews() {
        recycler_health_beauty = (RecyclerView) root.findViewById(R.id.recycler_health_beauty);
        progress_circular = (ProgressBar) root.findViewById(R.id.progress_circular);
        progress_filter = (ProgressBar) root.findViewById(R.id.progress_filter);
        linear_sort = (LinearLayout) root.findViewById(R.id.linear_sort);
        radioGroup = (RadioGroup) root.findViewById(R.id.radioGroup);
        dropShadow = root.findViewById(R.id.dropShadow);
        list_filter = (ListView) root.findViewById(R.id.list_filter);
        linear_filter = (LinearLayout) root.findViewById(R.id.linear_filter);
        relativeFilter = (RelativeLayout) root.findViewById(R.id.relativeFilter);
        btn_apply = (Button) root.findViewById(R.id.btn_apply);
        txt_filter_count = (TextView) root.findViewById(R.id.txt_filter_count);
        btn_clear = (Button) root.findViewById(R.id.btn_clear);
        dropShadow2 = root.findViewById(R.id.dropShadow2);
        txt_sort = (TextView) root.findViewById(R.id.txt_sort);
        txt_filter = (TextView) root.findViewById(R.id.txt_filter);
        // Sort and filter stay disabled until loadProducts gets a successful response.
        linear_sort.setEnabled(false);
        linear_filter.setEnabled(false);
        // The shared maps and row list are created once per view, before any listener or request
        // can use them.
        stringMap = new HashMap<>();
        priceMap = new HashMap<>();
        categoryProducts = new ArrayList<>();
        setTypface();
        setHasOptionsMenu(false);
    }

    private void setTypface() {
        Typeface typeface = ResourcesCompat.getFont(getContext(), R.font.proximanova_regular);
        txt_sort.setTypeface(typeface);
        txt_filter.setTypeface(typeface);
    }

    /**
     * Returns true when every element equals the first, ignoring case. {"All", "all", "ALL"} gives
     * true; {"All", "Red"} stops at index 1 with false. The array needs at least one element and
     * no null entries.
     */
    private boolean areSame(String[] arr) {
        String firstele = arr[0];//taking first element of array
        for (int i = 0; i < arr.length; i++) {
            // Checking if all elements of array are same or not
            if (!arr[i].equalsIgnoreCase(firstele)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // Cart opens the cart screen and search opens the search screen; the result from super is
        // returned in either case.
        if (item.getItemId() == R.id.action_cart) {
            startActivity(new Intent(root.getContext(), CartDetailActivity.class));
        } else if (item.getItemId() == R.id.action_search) {
            startActivity(new Intent(root.getContext(), SearchActivity.class));
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.options_menu, menu);
        MenuItem searchItem = menu.findItem(R.id.action_search);
        searchItem.setVisible(true);
        final MenuItem menuItem = menu.findItem(R.id.action_cart);
        // The cart item uses a custom action view holding a badge and a progress bar. Taps on a
        // custom action view do not reach the menu callback on their own, so its click listener
        // forwards them to onOptionsItemSelected.
        View actionView = MenuItemCompat.getActionView(menuItem);
        textCartItemCount = (TextView) actionView.findViewById(R.id.cart_badge);
        myProgress = (ProgressBar) actionView.findViewById(R.id.myProgress);
        actionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onOptionsItemSelected(menuItem);
            }
        });
        super.onCreateOptionsMenu(menu, inflater);
    }

}
