/*
 * Shows search results as a RecyclerView list of ProductView rows, each tagged with a view type
 * that picks one of three layouts: a product card, a loading spinner or an empty row. addInit
 * hands in the list and addProducts then grows it in place, so addInit must run before addProducts
 * or any count or bind call, as the list is null until then. Each addProducts call appends its
 * product rows and then one loading row. A tap on a product row passes the bound Product to the
 * SearchDetailListener given at construction.
 */
package com.dramerix.naheedpk.adapter;

import android.graphics.Paint;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dramerix.naheedpk.R;
import com.dramerix.naheedpk.helper.Utils;
import com.dramerix.naheedpk.models.SearchDetail.Product;
import com.dramerix.naheedpk.models.SearchDetail.ProductView;
import com.squareup.picasso.Picasso;

import java.util.List;

public class SearchDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    SearchDetailListener listener;
    /**
     * The adapter keeps the very list passed to addInit and adds to it, so the caller and the
     * adapter share one list.
     */
    public List<ProductView> mProductList;

    public SearchDetailAdapter(SearchDetailListener listener) {
        this.listener = listener;
    }

    public void addInit(List<ProductView> mProductList) {
        this.mProductList = mProductList;
    }

    /**
     * Adds one PRODUCT_VIEW row per product and then a LOAD_VIEW row, and reports them as one
     * inserted range. The start is the new size minus the new rows: with 10 rows and 5 products
     * the list grows to 16, so the range starts at 16 - 5 - 1 = 10 and covers 6 rows. An empty
     * products list adds only the loading row, at the old end.
     */
    public void addProducts(List<Product> products) {

        for (int i = 0; i < products.size(); i++) {
            mProductList.add(new ProductView(PRODUCT_VIEW, products.get(i)));
        }

        mProductList.add(new ProductView(LOAD_VIEW, "Please wait..."));
        notifyItemRangeInserted(mProductList.size() - products.size() - 1, products.size() + 1);
    }


    /**
     * Parses the product's id string as a long, e.g. "1042" gives 1042. An id that is not a whole
     * number throws NumberFormatException.
     */
    @Override
    public long getItemId(int position) {
        return Long.parseLong(mProductList.get(position).getProduct().getId());
    }

    @Override
    public int getItemCount() {
        return mProductList.size();
    }

    /**
     * View-type codes stored in each ProductView; getItemViewType passes them through and
     * onCreateViewHolder picks a layout from them.
     */
    public static final int PRODUCT_VIEW = 2;
    public static final int LOAD_VIEW = 4;
    public static final int END_VIEW = 5;


    /**
     * Returns the stored code for the three known types. Any other stored value yields 0, which
     * onCreateViewHolder turns into an empty row, as it does END_VIEW.
     */
    @Override
    public int getItemViewType(int position) {

        switch (mProductList.get(position).getViewType()) {
            case PRODUCT_VIEW:
                return PRODUCT_VIEW;
            case LOAD_VIEW:
                return LOAD_VIEW;
            case END_VIEW:
                return END_VIEW;
        }
        return 0;
    }

    /**
     * Only PRODUCT_VIEW and LOAD_VIEW get their own layouts; END_VIEW, 0 and any other type fall
     * to the empty-row layout.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == PRODUCT_VIEW) {
            View view = inflater.inflate(R.layout.list_product_row, parent, false);
            return new ProductViewHolder(view);
        } else if (viewType == LOAD_VIEW) {
            View view = inflater.inflate(R.layout.item_loading, parent, false);
            return new LoadingViewHolder(view);
        } else {
            View view = inflater.inflate(R.layout.list_empty_row, parent, false);
            return new EmptyViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ProductViewHolder) {
            final Product mProduct = mProductList.get(position).getProduct();

            // A null discount flag leaves the discount and cut-price views as they were. True
            // shows the percent, e.g. 15 as "-15%", with the price struck through beside the final
            // price; the strike flag is added to the existing paint flags so the others stay.
            if (mProduct.getDiscount() != null) {
                if (mProduct.getDiscount()) {
                    ((ProductViewHolder) holder).txtDiscount.setVisibility(View.VISIBLE);
                    ((ProductViewHolder) holder).txtDiscount.setText("-" + mProduct.getDiscountPercent() + "%");
                    ((ProductViewHolder) holder).txtCutPrice.setVisibility(View.VISIBLE);
                    ((ProductViewHolder) holder).txtCutPrice.setText(mProduct.getPrice());
                    ((ProductViewHolder) holder).txtCutPrice.setPaintFlags(((ProductViewHolder) holder).txtCutPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                } else {
                    ((ProductViewHolder) holder).txtDiscount.setVisibility(View.GONE);
                    ((ProductViewHolder) holder).txtCutPrice.setVisibility(View.GONE);
                }
            }

            ((ProductViewHolder) holder).txtPrice.setText(mProduct.getFinalPrice());
            ((ProductViewHolder) holder).txtProduct.setText(mProduct.getName());

            // TextUtils.isEmpty is true for both null and "", so either one hides the city icon,
            // which also clears it from a recycled row.
            if (!TextUtils.isEmpty(mProduct.getCityIcon())) {
                Picasso.get().
                        load(mProduct.getCityIcon())
                        .into(((ProductViewHolder) holder).imageView_karachi);
                ((ProductViewHolder) holder).imageView_karachi.setVisibility(View.VISIBLE);
            } else {
                ((ProductViewHolder) holder).imageView_karachi.setVisibility(View.GONE);
            }


            if (mProduct.getImage() != null) {
                Glide.with(holder.itemView.getContext()).
                        load(mProduct.getImage())
                        .into(((ProductViewHolder) holder).imageProduct);
            }


            // Only the exact text "0.0", in any case, skips the rating. Other text must parse as a
            // float; for example "4.5" shows 4.5 stars. When skipped, the bar is hidden, as the
            // row is inflated, so a recycled row shows no stars of an earlier product.
            if (mProduct.getReviewsSummary() != null && !mProduct.getReviewsSummary().equalsIgnoreCase("0.0")) {

                ((ProductViewHolder) holder).ratingBar.setRating(Float.parseFloat(mProduct.getReviewsSummary()));
                ((ProductViewHolder) holder).ratingBar.setVisibility(View.VISIBLE);
            } else {
                ((ProductViewHolder) holder).ratingBar.setVisibility(View.GONE);
            }

            // The listener is set anew on each bind and captures the Product bound at that time,
            // so a recycled row reports its current product.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onClick(mProduct);
                }
            });

        }

        if (holder instanceof LoadingViewHolder) {
            showLoadingView((LoadingViewHolder) holder, position);
        }


    }

    private class LoadingViewHolder extends RecyclerView.ViewHolder {
        ProgressBar progressBar;

        public LoadingViewHolder(View view) {
            super(view);
            progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        }
    }

    private class EmptyViewHolder extends RecyclerView.ViewHolder {

        public EmptyViewHolder(View itemView) {
            super(itemView);

        }
    }


    /**
     * Shows the progress bar, then hides it 1000 ms later through a Handler on the calling
     * thread's Looper, which for binding is the main thread. The Runnable holds the holder itself,
     * so if the holder is rebound within that second, the hide still applies to it.
     */
    private void showLoadingView(final LoadingViewHolder viewHolder, int position) {
        viewHolder.progressBar.setVisibility(View.VISIBLE);

        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                viewHolder.progressBar.setVisibility(View.GONE);
            }
        }, 1000);
    }

    public interface SearchDetailListener {

        void onClick(Product product);
    }

    /**
     * Finds the product card's views once per inflated row, then sets the font and text sizes by
     * screen density.
     */
    public class ProductViewHolder extends RecyclerView.ViewHolder {

        public TextView txtProduct;
        public ImageView imageProduct;
        public TextView txtPrice;
        public TextView txt_category;
        public TextView txtDiscount;
        public TextView txtCutPrice;
        public RatingBar ratingBar;
        private LinearLayout linearProductHeading;
        private LinearLayout linearHeading;
        private CardView cardView;
        private CardView cardMain;
        public ImageView imageView_karachi;

        public ProductViewHolder(View view) {
            super(view);

            txtProduct = (TextView) view.findViewById(R.id.txtProduct);
            imageProduct = (ImageView) view.findViewById(R.id.imageProduct);
            txtPrice = (TextView) view.findViewById(R.id.txtPrice);
            txtDiscount = (TextView) view.findViewById(R.id.txtDiscount);
            txtCutPrice = (TextView) view.findViewById(R.id.txtCutPrice);
            ratingBar = (RatingBar) view.findViewById(R.id.ratingBar);
            cardView = view.findViewById(R.id.cardView);
            cardMain = view.findViewById(R.id.cardMain);
            imageView_karachi = view.findViewById(R.id.imageView_karachi);

            // Density picks the sizes for name, price and cut price: up to 240 gives 12, 13, 12;
            // up to 320 gives 12.5, 13.5, 12.5; up to 480 gives 13, 14, 13. Above 480 nothing is
            // set and the layout's own sizes stay.
            if (Utils.getDensity(view.getContext()) <= 240) {
                Utils.setFontFamily(view.getContext(), txtProduct, R.font.notosans_regular, false, 12f);
                Utils.setFontFamily(view.getContext(), txtPrice, R.font.notosans_regular, true, 13f);
                Utils.setFontFamily(view.getContext(), txtCutPrice, R.font.notosans_regular, false, 12f);
            } else if (Utils.getDensity(view.getContext()) <= 320) {
                Utils.setFontFamily(view.getContext(), txtProduct, R.font.notosans_regular, false, 12.5f);
                Utils.setFontFamily(view.getContext(), txtPrice, R.font.notosans_regular, true, 13.5f);
                Utils.setFontFamily(view.getContext(), txtCutPrice, R.font.notosans_regular, false, 12.5f);
            } else if (Utils.getDensity(view.getContext()) <= 480) {
                Utils.setFontFamily(view.getContext(), txtProduct, R.font.notosans_regular, false, 13f);
                Utils.setFontFamily(view.getContext(), txtPrice, R.font.notosans_regular, true, 14f);
                Utils.setFontFamily(view.getContext(), txtCutPrice, R.font.notosans_regular, false, 13f);
            }
        }
    }
}
