/*
 * Feeds a RecyclerView from one shared list of CategoryProduct rows, each tagged with a view type
 * that picks both the layout and the holder: category strips, product cards, section separators, a
 * loading row and an end row. The caller hands over the context and the list with addInit before
 * the adapter is counted or drawn. addProducts then appends a page of products, swaps the trailing
 * loading row, closes the list with a loading or end row and redraws. On a grid, attaching also
 * warms Glide's cache with full product images, first for the top rows and later for whatever is
 * visible once scrolling settles. A product card's cancel button calls the wishlist removal
 * endpoint and, on success, drops that row through removeAt.
 */
package com.dramerix.naheedpk.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.dramerix.naheedpk.R;
import com.dramerix.naheedpk.activity.WishlistActivity;
import com.dramerix.naheedpk.client.ApiClient;
import com.dramerix.naheedpk.helper.Utils;
import com.dramerix.naheedpk.models.Category.Item;
import com.dramerix.naheedpk.models.CategoryProduct.CategoryProduct;
import com.dramerix.naheedpk.models.Product.Product_;
import com.dramerix.naheedpk.models.Product.Product__1;
import com.dramerix.naheedpk.models.Product.SubCategory;
import com.dramerix.naheedpk.views.MyToast;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProductAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View-type codes stored in each CategoryProduct; getItemViewType passes them through
     * unchanged and onCreateViewHolder maps each to a layout, with any unknown value falling to
     * the end-row layout.
     */
    public static final int CATEGORY_VIEW = 1;
    public static final int PRODUCT_VIEW = 2;
    public static final int SEPARATOR_VIEW = 3;
    public static final int LOAD_VIEW = 4;
    public static final int END_VIEW = 5;
    /**
     * Read only by getItemId, which parses the id of the product at a given position as a long.
     */
    public List<Product_> mProductList;
    public List<Item> items;
    /**
     * Backing rows shared with the caller: addInit keeps the caller's list object itself, so
     * removals and additions here change that same list, and every count, view type and bind reads
     * from it.
     */
    private List<CategoryProduct> list;
    /**
     * Set by the caller; when true, onBindViewHolder makes each product card's cancel button
     * visible.
     */
    public boolean isWishlist = false;
    String title;
    public int counter = 0;
    /**
     * Row counts before and after the last appending addProducts call, both starting at -1; the
     * loading row schedules its hide only when currentCount is greater than previousCount, and a
     * scratch reload leaves previousCount as it was.
     */
    private int previousCount = -1;
    private int currentCount = -1;
    private Context context;
    private RecyclerView parent;
    private ClickInterface clickInterface;
    /**
     * Whether the last addProducts call delivered the final page; the loading row's delayed
     * callback reads it to choose GONE over INVISIBLE.
     */
    private boolean isLast;

    /**
     * Time in milliseconds that scrolling must stay quiet before the visible product images are
     * preloaded.
     */
    private static final long START_TIME_IN_MILLIS = 2000;
    /**
     * Built lazily on the first scroll-state change and reused afterwards; restarting it pushes
     * the preload back by the full delay.
     */
    private CountDownTimer countDownTimer = null;
    /**
     * Reset on each scroll-state change and updated on each tick, but the timer reads it only
     * once, when the timer is built.
     */
    private long timeLeftInMillis = START_TIME_IN_MILLIS;
    private boolean timerRunning;


    /**
     * The listener is called with the bound product whenever a product card is tapped.
     */
    public ProductAdapter(ClickInterface clickInterface) {
        this.clickInterface = clickInterface;
    }
    public ProductAdapter() {

    }

    /**
     * Removes the row at position only when it holds a product, then asks the hosting screen to
     * fetch the wishlist again; the cast means the context given to addInit must be a
     * WishlistActivity whenever the cancel button is used. A non-product row at that position
     * stays in place, and no notify call is made here.
     */
    public void removeAt(int position) {
        for (int i = 0; i < list.size(); i++) {
            int viewType = list.get(i).getViewType();
            if (viewType == 2 && i == position) {
                list.remove(position);
                ((WishlistActivity) context).fetchWishlist();
            }
        }

    }

    /**
     * Stores the context used for inflation and image loading and adopts the caller's list as the
     * backing rows; it must run before the adapter is attached or counted, since both read these
     * fields.
     */
    public void addInit(Context context, List<CategoryProduct> list, boolean isLast) {
        this.context = context;
        this.list = list;
        // On the final page the loading row gives way to a single end row, on the caller's thread,
        // before the caller notifies the list.
        if (isLast) {
            // Scans forward and drops LOAD_VIEW rows as they are found.
            for (int i = 0; i < list.size(); i++) {
                int viewType = list.get(i).getViewType();
                if (viewType == LOAD_VIEW) {
                    list.remove(i);
                }
            }
            ProductAdapter.this.list.add(new CategoryProduct(END_VIEW, ""));
        }
    }

    /**
     * Works only when the layout manager is a GridLayoutManager and rows already exist; an
     * exception anywhere in the setup, including one from a list not yet set, is swallowed and
     * attaching goes on without the preload.
     */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        try {
            if (recyclerView.getLayoutManager() instanceof GridLayoutManager && getItemCount() > 0) {
                // With more than four rows, rows 1 to 4 are checked and each product among them
                // gets its full image preloaded; for a list of ten rows, indexes 1, 2, 3 and 4 are
                // looked at and row 0 is skipped.
                if (list.size() > 4) {
                    for (int i = 1; i < 5; i++) {
                        CategoryProduct categoryProduct = list.get(i);
                        if (categoryProduct.getViewType() == PRODUCT_VIEW) {
                            Product__1 product = categoryProduct.getProduct_();
                            String image_full = product.getImageFull();
                            // override asks for a square the width of the screen and
                            // DiskCacheStrategy.ALL keeps the result on disk, so a later Glide
                            // load of the same URL at that size can come from cache.
                            Glide.with(context).load(image_full).apply(new RequestOptions().override(Utils.screenWidth(context), Utils.screenWidth(context))).diskCacheStrategy(DiskCacheStrategy.ALL).preload();
                        }

                    }
                }
                // Once scrolling has been idle for a while, preload the full images of the visible products
                recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                        super.onScrollStateChanged(recyclerView, newState);
                        // Each scroll-state change resets the quiet period; the first change
                        // creates and starts the timer, later ones restart the existing one.
                        timeLeftInMillis = START_TIME_IN_MILLIS;
                        if (countDownTimer == null){
                            countDownTimer = new CountDownTimer(timeLeftInMillis, 1000) {
                                @Override
                                public void onTick(long millisUntilFinished) {
                                    timeLeftInMillis = millisUntilFinished;
                                }

                                @Override
                                public void onFinish() {
                                    try {
                                        // Reads the visible range only when the countdown ends;
                                        // the cast assumes the layout manager is still a grid, and
                                        // any failure while preloading is only logged.
                                        GridLayoutManager gridLayoutManager = (GridLayoutManager) recyclerView.getLayoutManager();

                                        int first_value_grid = gridLayoutManager.findFirstVisibleItemPosition();
                                        int last_value_grid = gridLayoutManager.findLastVisibleItemPosition();
                                        Log.d("OnScrollStateChanged", "FirstVisibleValue: " + first_value_grid);
                                        Log.d("OnScrollStateChanged", "LastVisibleValue: " + last_value_grid);
                                        // Only rows strictly between the first and last visible
                                        // positions are preloaded: with positions 4 to 9 visible,
                                        // rows 5 to 8 are checked. With nothing visible both
                                        // positions are -1, so the loop starts at 0 and ends at
                                        // once.
                                        for (int i = first_value_grid + 1; i < last_value_grid; i++) {
                                            CategoryProduct categoryProduct = list.get(i);
                                            if (categoryProduct.getViewType() == PRODUCT_VIEW) {
                                                Product__1 product = categoryProduct.getProduct_();
                                                String image_full = product.getImageFull();
                                                Glide.with(context).load(image_full).apply(new RequestOptions().override(Utils.screenWidth(context), Utils.screenWidth(context))).diskCacheStrategy(DiskCacheStrategy.ALL).preload();
                                                Log.d("onFinish", "onFinish: Now Cache");
                                            }
                                        }
                                    } catch (Exception e) {
                                        Log.d("onFinish", "onFinish: Unable to Cache");
                                    }
                                }
                            }.start();
                        }else {
                            // Restarting discards the remaining time, so the preload waits the
                            // full period after the most recent state change.
                            countDownTimer.cancel();
                            countDownTimer.start();
                        }
                    }

                    @Override
                    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);
                        // Every scroll step also pushes the preload back, so it fires only after
                        // movement has stopped for the full delay; before the first state change
                        // there is no timer to restart.
                        if (countDownTimer != null){
                            countDownTimer.cancel();
                            countDownTimer.start();
                        }
                    }
                });
            }
        } catch (Exception e) {

        }


    }

    /**
     * Appends one page of products as product rows, closes the list with a loading row or, on the
     * last page, an end row, records the counts the loading row compares, and redraws everything.
     * When more pages follow, the list must already hold a row, since its last row is read before
     * anything is added.
     */
    public void addProducts(List<Product__1> products, boolean isStartScratch, boolean isLast) {
        // Dropping the trailing loading row first makes the new products land after the existing
        // ones rather than after the loader.
        if (!isLast){
            if (list.get(list.size()-1).getViewType() == LOAD_VIEW){
                list.remove(list.size()-1);
            }
        }

        // A scratch load clears everything from the first product row to the end, keeping any
        // leading category or separator rows. Example on a non-final page with rows category,
        // separator, product, product, loader: the loader goes first, then index is 2 and the two
        // product rows are cleared and reported removed.
        if (isStartScratch) {
            int index = -1;
            for (int i = 0; i < list.size(); i++) {
                int viewType = list.get(i).getViewType();
                if (viewType == PRODUCT_VIEW) {
                    index = i;
                    break;
                }
            }
            int removed = list.size() - index;
            list.subList(index, list.size()).clear();
            notifyItemRangeRemoved(index, removed);
        } else {
            // An append keeps the old size for the loading row's comparison with the new one.
            previousCount = this.list.size();
        }

        for (int i = 0; i < products.size(); i++) {
            this.list.add(new CategoryProduct(PRODUCT_VIEW, products.get(i)));
        }

        // On the last page, a loading row still at the end is dropped before the single end row is
        // added.
        if (isLast) {
            if (list.get(list.size() - 1).getViewType() == LOAD_VIEW)
                list.remove(list.size() - 1);
            this.list.add(new CategoryProduct(END_VIEW, ""));
        } else {
            this.list.add(new CategoryProduct(LOAD_VIEW, ""));
        }
        currentCount = this.list.size();
        this.isLast = isLast;
        // Follows the range-removed notice with a full refresh, so every row is rebound against
        // the new list.
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        // The id comes from mProductList rather than the row list and must parse as a long;
        // RecyclerView asks for it only when stable ids are enabled.
        return Long.parseLong(mProductList.get(position).getId());
    }

    @Override
    public int getItemCount() {
        // Both branches return the list size; a list never set by addInit throws here.
        if (list.size() > 0) {
            return list.size();
        } else {
            return 0;
        }
    }

    @Override
    public int getItemViewType(int position) {

        // Known codes pass through unchanged; any other code yields 0, which onCreateViewHolder
        // inflates as an end row and onBindViewHolder leaves unbound.
        switch (list.get(position).getViewType()) {
            case CATEGORY_VIEW:
                return CATEGORY_VIEW;
            case PRODUCT_VIEW:
                return PRODUCT_VIEW;
            case SEPARATOR_VIEW:
                return SEPARATOR_VIEW;
            case LOAD_VIEW:
                return LOAD_VIEW;
            case END_VIEW:
                return END_VIEW;
        }
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        this.parent = (RecyclerView) parent;
        View view;
        // Inflates with the context from addInit rather than the parent's, so addInit must have
        // run before the first row is created.
        LayoutInflater inflater = LayoutInflater.from(context);
        if (viewType == CATEGORY_VIEW) {
            view = inflater.inflate(R.layout.list_category_product, parent, false);
            return new CategoryViewHolder(view);
        }else if (viewType == PRODUCT_VIEW) {
            view = inflater.inflate(R.layout.list_product_row, parent, false);
            return new ProductViewHolder(view);
        }else if (viewType == SEPARATOR_VIEW) {
            view = inflater.inflate(R.layout.list_separator_row, parent, false);
            return new SeparatorViewHolder(view);
        }else if (viewType == LOAD_VIEW) {
            view = inflater.inflate(R.layout.item_loading, parent, false);
            return new LoadingViewHolder(view);
        }else {
            view = inflater.inflate(R.layout.list_empty_row, parent, false);
            return new EndViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        // Branches on the row's own stored type, which matches the holder made for getItemViewType
        // at this position.
        CategoryProduct categoryProduct = list.get(position);
        if (categoryProduct.getViewType() == CATEGORY_VIEW) {
            CategoryViewHolder categoryViewHolder = (CategoryViewHolder) holder;
            // Each bind builds a fresh horizontal adapter and layout manager for the category
            // strip from the row's items.
            CategoryProductAdapter categoryProductAdapter = new CategoryProductAdapter(categoryProduct.getItem());
            categoryViewHolder.recycler_category_row.setAdapter(categoryProductAdapter);
            categoryViewHolder.recycler_category_row.setLayoutManager(new LinearLayoutManager(holder.itemView.getContext(), RecyclerView.HORIZONTAL, false));
        } else if(categoryProduct.getViewType() == PRODUCT_VIEW) {
            Product__1 mProduct = categoryProduct.getProduct_();
            ProductViewHolder viewHolder = (ProductViewHolder) holder;
            if (isWishlist){
                viewHolder.imageCancel.setVisibility(View.VISIBLE);
            }
            viewHolder.imageCancel.setOnClickListener(new View.OnClickListener() {
                @SuppressLint("CheckResult")
                @Override
                public void onClick(View v) {
                    // Asks the server to remove this product from the wishlist; the body is read
                    // as an array whose first object carries string error and success fields.
                    Call<JsonElement> jsonElementCall = ApiClient.getInstance().removeWishlist(mProduct.getId());
                    jsonElementCall.enqueue(new Callback<JsonElement>() {
                        @Override
                        public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                            if (response.isSuccessful()) {
                                JsonArray jsonArray = response.body().getAsJsonArray();
                                JsonObject asJsonObject = jsonArray.get(0).getAsJsonObject();
                                String error = asJsonObject.get("error").getAsString();
                                String success = asJsonObject.get("success").getAsString();
                                // An empty error marks success: the row at the position captured
                                // when this card was bound is removed and the server's success
                                // text is shown; otherwise its error text is shown. A non-success
                                // HTTP status shows nothing.
                                if (TextUtils.isEmpty(error)) {
                                    removeAt(position);
                                    MyToast.makeText(viewHolder.itemView.getContext(), "" + success, Toast.LENGTH_SHORT, MyToast.Type.SUCCESS).show();

                                } else {
                                    MyToast.makeText(viewHolder.itemView.getContext(), "" + error, Toast.LENGTH_SHORT, MyToast.Type.ERROR).show();

                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<JsonElement> call, Throwable t) {
                            t.printStackTrace();
                        }
                    });
                }
            });

            viewHolder.bindItem(mProduct);

            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickInterface.onProductClick(mProduct);
                }
            });

        } else if(categoryProduct.getViewType() == LOAD_VIEW) {
            LoadingViewHolder viewHolder = (LoadingViewHolder) holder;
            viewHolder.linear_loader.setVisibility(View.VISIBLE);
            // When the last append grew the list, the loader is hidden a second after binding:
            // GONE on the final page, INVISIBLE otherwise so the row keeps its height. With
            // previousCount 21 and currentCount 42 it hides; both still at -1 before any append
            // keep it showing.
            if (currentCount > previousCount){
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isLast){
                            viewHolder.linear_loader.setVisibility(View.GONE);
                        }else {
                            viewHolder.linear_loader.setVisibility(View.INVISIBLE);
                        }
                    }
                }, 1000);
            }

        }else if(categoryProduct.getViewType() == SEPARATOR_VIEW) {
            SeparatorViewHolder viewHolder = (SeparatorViewHolder) holder;
            viewHolder.bindItem(categoryProduct.getTitle());
        } else if (categoryProduct.getViewType() == END_VIEW) {
            EndViewHolder viewHolder = (EndViewHolder) holder;
            viewHolder.linear_end.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Holds a product card's views; on screens of xxhdpi density or higher the name, price and
     * cut-price texts get fixed larger sp sizes when the holder is created.
     */
    public static class ProductViewHolder extends RecyclerView.ViewHolder {

        public TextView txtProduct;
        public ImageView imageProduct, imageCancel;
        public TextView txtPrice;
        public TextView txtDiscount;
        public TextView txtCutPrice;
        public ImageView imageViewCountry;
        public RatingBar ratingBar;
        private CardView cardView;
        private CardView cardMain;
        public ImageView imageView_karachi;

        public ProductViewHolder(View itemView) {
            super(itemView);
            txtProduct = itemView.findViewById(R.id.txtProduct);
            imageProduct = itemView.findViewById(R.id.imageProduct);
            txtPrice = itemView.findViewById(R.id.txtPrice);
            txtDiscount = itemView.findViewById(R.id.txtDiscount);
            txtCutPrice = itemView.findViewById(R.id.txtCutPrice);
            ratingBar = itemView.findViewById(R.id.ratingBar);
            imageView_karachi = itemView.findViewById(R.id.imageView_karachi);
            cardView = itemView.findViewById(R.id.cardView);
            cardMain = itemView.findViewById(R.id.cardMain);
            imageCancel = itemView.findViewById(R.id.imageCancel);
            if (Utils.getDensity(itemView.getContext()) >= DisplayMetrics.DENSITY_XXHIGH) {
                txtProduct.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                txtPrice.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                txtCutPrice.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            }
            imageViewCountry = itemView.findViewById(R.id.imageViewCountry);
        }

        /**
         * Fills the card from one product; a null product leaves every view as it was. Where the
         * product reports a height flag but has nothing to show, the view turns INVISIBLE and
         * keeps its space; without the flag it turns GONE.
         */
        public void bindItem(final Product__1 mProduct) {
            if (mProduct != null) {
                txtCutPrice.setText(mProduct.getPrice());
                // The plain price goes into the struck-through text, while the final price below
                // is the one shown plainly.
                txtCutPrice.setPaintFlags(txtCutPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                if (mProduct.getDiscount()) {
                    txtDiscount.setVisibility(View.VISIBLE);
                    // A discount percent of 15 shows as -15%.
                    txtDiscount.setText("-" + mProduct.getDiscountPercent() + "%");
                } else {
                    txtDiscount.setVisibility(View.GONE);
                }
                txtPrice.setText(mProduct.getFinalPrice());
                txtProduct.setText(mProduct.getName());
                if (!TextUtils.isEmpty(mProduct.getCityIcon())) {
                    Picasso.get().load(mProduct.getCityIcon()).into(imageView_karachi);
                    imageView_karachi.setVisibility(View.VISIBLE);
                } else {
                    imageView_karachi.setVisibility(View.GONE);
                }
                if (mProduct.getReviewsHeight()) {
                    // The reviews summary must parse as a float or binding throws; 4.5 sets four
                    // and a half stars, and 0 or less hides the bar but keeps its space.
                    if (Float.parseFloat(mProduct.getReviewsSummary()) > 0) {
                        ratingBar.setRating(Float.parseFloat(mProduct.getReviewsSummary()));
                        ratingBar.setVisibility(View.VISIBLE);
                    } else {
                        ratingBar.setVisibility(View.INVISIBLE);
                    }
                } else {
                    ratingBar.setVisibility(View.GONE);
                }
                // Loads the medium-size image into the card with Picasso.
                Picasso.get().load(mProduct.getImageMedium()).into(imageProduct, new com.squareup.picasso.Callback() {
                    @Override
                    public void onSuccess() {
                        Picasso.get().load(mProduct.getImageMedium()).into(new Target() {
                            @Override
                            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                            }

                            @Override
                            public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                            }

                            @Override
                            public void onPrepareLoad(Drawable placeHolderDrawable) {

                            }
                        });
                    }

                    @Override
                    public void onError(Exception e) {
                    }
                });
                if (mProduct.getDiscountHeight()) {
                    if (mProduct.getDiscount()) {
                        txtCutPrice.setVisibility(View.VISIBLE);
                    } else {
                        txtCutPrice.setVisibility(View.INVISIBLE);
                    }
                } else {
                    txtCutPrice.setVisibility(View.GONE);
                }

                // The country flag is shown only for a non-empty URL.
                if (!TextUtils.isEmpty(mProduct.getCountryFlag())) {
                    Picasso.get().load(mProduct.getCountryFlag()).into(imageViewCountry);
                    imageViewCountry.setVisibility(View.VISIBLE);
                } else {
                    imageViewCountry.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Shows a section title row; bindItem also forces its container visible.
     */
    public static class SeparatorViewHolder extends RecyclerView.ViewHolder {
        public TextView txt_title;
        public LinearLayout linear_separator;

        public SeparatorViewHolder(View itemView) {
            super(itemView);
            txt_title = itemView.findViewById(R.id.txt_title);
            linear_separator = itemView.findViewById(R.id.linear_separator);
        }

        public void bindItem(String title) {
            txt_title.setText(title);
            linear_separator.setVisibility(View.VISIBLE);
        }
    }

    public static class CategoryViewHolder extends RecyclerView.ViewHolder {
        RecyclerView recycler_category_row;
        public CategoryViewHolder(View itemView) {
            super(itemView);
            recycler_category_row = itemView.findViewById(R.id.recycler_popular_category);
            // Adds a 10-pixel left inset to the first item of the strip only; the decoration is
            // added once per holder, when it is created.
            recycler_category_row.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    int pos = parent.getChildAdapterPosition(view);
                    if (pos == 0) {
                        outRect.left = 10;
                    }
                }
            });
        }
    }


    public static class EndViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout linear_end;
        public EndViewHolder(View itemView) {
            super(itemView);
            linear_end = itemView.findViewById(R.id.linear_end);
        }
    }

    /**
     * Visibility of the loader container is set by onBindViewHolder; the progress bar is only
     * looked up.
     */
    public static class LoadingViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout linear_loader;
        public ProgressBar progressBar;

        public LoadingViewHolder(View itemView) {
            super(itemView);
            linear_loader = itemView.findViewById(R.id.linear_loader);
            progressBar = itemView.findViewById(R.id.progressBar);
        }
    }

    /**
     * Callbacks for the host screen; this adapter itself calls only onProductClick.
     */
    public interface ClickInterface {

        void onItemClick(SubCategory subcategory);

        void onProductClick(Product__1 product);

    }
}
