/*
 * Binds dashboard products into the cells of a RecyclerView grid, showing name, final price, an
 * optional discount badge with a struck-through old price, a Karachi-only marker and a rating.
 * Binding happens in ProductViewHolder.bindView. The tap on the image that opens
 * ProductDetailActivity is wired when the cell attaches to the window, and the image's Glide
 * request is cleared when it detaches. Holders are marked non-recyclable, and the recycled-view
 * pool is emptied on every recycle.
 */
package com.dramerix.naheedpk.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions;
import com.dramerix.naheedpk.R;
import com.dramerix.naheedpk.activity.ProductDetailActivity;
import com.dramerix.naheedpk.models.Dashboard.Product;

import java.util.List;

public class GridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<Product> list;
    /**
     * Captured in onCreateViewHolder, where the parent is cast to RecyclerView, and used by
     * onViewRecycled to reach the pool.
     */
    private RecyclerView parent;

    public GridAdapter(Context context, List<Product> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        this.parent = (RecyclerView) parent;
        View view = LayoutInflater.from(context).inflate(R.layout.list_product_grid_row, parent, false);
        return new ProductViewHolder(view);
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        // Empties the pool on each recycle, so no holder waits there to be reused.
        parent.getRecycledViewPool().clear();
    }

    @SuppressLint({"NonConstantResourceId", "UseCompatLoadingForDrawables", "UseRequireInsteadOfGet"})
    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") final int position) {

        final ProductViewHolder viewHolder = (ProductViewHolder) holder;
        // Marking the holder non-recyclable keeps it out of the pool, so it is not handed to
        // another position.
        viewHolder.setIsRecyclable(false);
        viewHolder.bindView(list.get(position));
    }

    @Override
    public void onViewAttachedToWindow(@NonNull final RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);

        if (holder instanceof ProductViewHolder) {
            final ProductViewHolder viewHolder = (ProductViewHolder) holder;
            // A holder with no known adapter position is skipped, since list.get would otherwise
            // be called with -1.
            if (holder.getAdapterPosition() == RecyclerView.NO_POSITION) {
                return;
            }
            final Product mProduct = list.get(holder.getAdapterPosition());


            // Products without an id get no tap handler on their image.
            if (mProduct.getId() != null) {
                viewHolder.imageProduct.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent=new Intent(viewHolder.itemView.getContext(), ProductDetailActivity.class);
                        // The detail screen receives the product's id and name as the "productId"
                        // and "productName" extras.
                        intent.putExtra("productId",mProduct.getId());
                        intent.putExtra("productName",mProduct.getName());
                        viewHolder.itemView.getContext().startActivity(intent);
                    }
                });
            }
        }
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);


            ProductViewHolder viewHolder = (ProductViewHolder) holder;
            // Cancels the image's Glide load once the cell leaves the window. The cast holds
            // because this adapter only creates ProductViewHolder.
            Glide.with(viewHolder.itemView.getContext()).clear(viewHolder.imageProduct);

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public long getItemId(int position) {
        // Returns the base adapter's value, which is RecyclerView.NO_ID, so items have no stable
        // ids.
        return super.getItemId(position);
    }



    public class ProductViewHolder extends RecyclerView.ViewHolder {

        public TextView txtProduct;
        public ImageView imageProduct;
        public TextView txtPrice, txtDiscount, txtCutPrice;
        public RatingBar ratingBar;
        private RelativeLayout relativeProduct;
        private TextView imageView_karachi;

        public ProductViewHolder(View itemView) {
            super(itemView);
            txtProduct = itemView.findViewById(R.id.txtProduct);
            imageProduct = itemView.findViewById(R.id.imageProduct);
            txtPrice = itemView.findViewById(R.id.txtPrice);
            txtDiscount = itemView.findViewById(R.id.txtDiscount);
            txtCutPrice = itemView.findViewById(R.id.txtCutPrice);
            ratingBar = itemView.findViewById(R.id.ratingBar);
            relativeProduct = itemView.findViewById(R.id.relativeProduct);
            imageView_karachi = itemView.findViewById(R.id.imageView_karachi);
        }

        /**
         * A null product leaves the cell's views untouched.
         */
        public void bindView(Product mProduct) {

            if (mProduct != null) {
                // Starts fetching the image into Glide's cache before the real load into
                // imageProduct at the end of this method.
                Glide.with(itemView.getContext()).load(mProduct.getImage()).preload();

                if (mProduct.getDiscount()) {
                    txtDiscount.setVisibility(View.VISIBLE);
                    // A discount percent of 15 shows as "-15%", and the old price is drawn with a
                    // strike-through line.
                    txtDiscount.setText("-" + mProduct.getDiscountPercent() + "%");
                    txtCutPrice.setText(mProduct.getPrice());
                    txtCutPrice.setPaintFlags(txtCutPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                } else {
                    txtDiscount.setVisibility(View.GONE);
                    txtCutPrice.setText("");
                }

                txtPrice.setText(mProduct.getFinalPrice());
                txtProduct.setText(mProduct.getName());

                // The Karachi marker is shown only for products flagged Karachi-only.
                if (mProduct.getKarachiOnly()){
                    imageView_karachi.setVisibility(View.VISIBLE);
                }else{
                    imageView_karachi.setVisibility(View.GONE);
                }

                // The rating is shown only when the summary parses above 0. A null or empty summary
                // leaves the bar's visibility unchanged. A non-numeric summary throws
                // NumberFormatException.
                if (!TextUtils.isEmpty(mProduct.getReviewsSummary())) {
                    if (Float.parseFloat(mProduct.getReviewsSummary()) > 0) {
                        RelativeLayout.LayoutParams rparams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                        ratingBar.setRating(Float.parseFloat(mProduct.getReviewsSummary()));
                        ratingBar.setVisibility(View.VISIBLE);
                    } else {
                        ratingBar.setVisibility(View.GONE);
                    }
                }

                // Uses the adapter's context and fades the bitmap in over 50 ms.
                Glide.with(context)
                        .asBitmap()
                        .load(mProduct.getImage())
                        .transition(BitmapTransitionOptions.withCrossFade(50))
                        .into(imageProduct);
            }
        }
    }

}
