/*
 * Renders product cards and opens product detail with a slide animation when one is tapped. Each
 * card shows a name, a final price, an optional discount badge with a struck-through original
 * price, a city icon, a country flag, a star rating and a medium image. Each holder records the
 * product it was last bound to. The asynchronous image fetch checks that record, so a fetch that
 * finishes after the holder is recycled does not paint the wrong product. Every row reports the
 * same view type.
 */
package com.dramerix.naheedpk.adapter;

import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.dramerix.naheedpk.R;
import com.dramerix.naheedpk.activity.ProductDetailActivity;
import com.dramerix.naheedpk.helper.Utils;
import com.dramerix.naheedpk.models.Product.Product_;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.List;

public class LandingProductAdapter extends RecyclerView.Adapter<LandingProductAdapter.LandingProductViewHolder> {

    List<Product_> list;
    Context context;
    /**
     * Returned for every position, so all rows share one holder type and one layout.
     */
    public static final int PRODUCT_VIEW = 2;
    /**
     * These key names match the literal extras that the click handler puts on the detail intent.
     */
    public static final String PRODUCT_ID = "productId";
    public static final String PRODUCT_NAME = "productName";

    public LandingProductAdapter(Context context, List<Product_> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public LandingProductViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // You inflate the XML file for this particular layout
        View view = layoutInflater.inflate(R.layout.list_product_row, null);
        LandingProductViewHolder landingProductViewHolder = new LandingProductViewHolder(view);
        return landingProductViewHolder;
    }

    @Override
    public void onBindViewHolder(LandingProductViewHolder holder, int position) {
        final Product_ mProduct = list.get(position);
        holder.bindItem(mProduct);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }



    @Override
    public int getItemViewType(int position) {
        return PRODUCT_VIEW;
    }

    public static class LandingProductViewHolder extends RecyclerView.ViewHolder {
        public TextView txtProduct;
        public ImageView imageProduct;
        public TextView txtPrice;
        public TextView txtDiscount;
        public TextView txtCutPrice;
        private CardView cardView;
        private ConstraintLayout relativeProduct;
        public RatingBar ratingBar;
        public ImageView imageViewCountry;
        public ImageView imageView_karachi;
        private CardView cardMain;
        long mLastClickTime;
        /**
         * Compared by reference in the image callback to tell whether this holder still shows the
         * product the fetch was started for.
         */
        private Product_ mBoundProduct;

        public LandingProductViewHolder(View view) {
            super(view);
            txtProduct = (TextView) view.findViewById(R.id.txtProduct);
            imageProduct = (ImageView) view.findViewById(R.id.imageProduct);
            txtPrice = (TextView) view.findViewById(R.id.txtPrice);
            txtDiscount = (TextView) view.findViewById(R.id.txtDiscount);
            txtCutPrice = (TextView) view.findViewById(R.id.txtCutPrice);
            ratingBar = (RatingBar) view.findViewById(R.id.ratingBar);
            imageView_karachi = (ImageView) view.findViewById(R.id.imageView_karachi);
            imageViewCountry = (ImageView) view.findViewById(R.id.imageViewCountry);
            cardView = view.findViewById(R.id.cardView);
            cardMain = view.findViewById(R.id.cardMain);

        }

        public void bindItem(final Product_ mProduct) {
            // The corner radius is converted from 6 dp by Utils.dpToPx and reapplied on every
            // bind.
            cardMain.setRadius(Utils.dpToPx(6));
            // This is set before the null check, so binding null also makes any pending image
            // callback for the previous product skip its load.
            mBoundProduct = mProduct;
            // For a null product no view is touched, so the holder keeps the texts, images and
            // listener from its previous bind.
            if (mProduct != null) {
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Same per-holder two-second guard: taps within 2000 ms of the last
                        // accepted one are dropped.
                        if (SystemClock.elapsedRealtime() - mLastClickTime < 2000){
                            return;
                        }
                        mLastClickTime = SystemClock.elapsedRealtime();

                        Intent in = new Intent(itemView.getContext(), ProductDetailActivity.class);
                        in.putExtra("productName", mProduct.getName());
                        in.putExtra("productId", mProduct.getId());
                        // Starts the detail screen with the slide_right_in and slide_right_out
                        // animations instead of the default transition.
                        ActivityOptions options = ActivityOptions.makeCustomAnimation(itemView.getContext(), R.anim.slide_right_in, R.anim.slide_right_out);
                        itemView.getContext().startActivity(in, options.toBundle());
                    }
                });

                // Example: with a discount of 20 the badge reads "-20%", and the original price is
                // shown with the strike-through flag OR-ed into its existing paint flags.
                if (mProduct.getDiscount()) {
                    txtDiscount.setVisibility(View.VISIBLE);
                    txtDiscount.setText("-" + mProduct.getDiscountPercent() + "%");
                    txtCutPrice.setText(mProduct.getPrice());
                    txtCutPrice.setPaintFlags(txtCutPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                } else {
                    txtCutPrice.setText("");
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

                // The reviews flag decides whether the rating bar takes up space. A summary of
                // "4.5" shows 4.5 stars and "0" makes the bar INVISIBLE, keeping its space. A
                // false flag makes it GONE. parseFloat throws on null or non-numeric text.
                if (mProduct.isReviews_height()) {
                    float mStarCounts = Float.parseFloat(mProduct.getReviewsSummary());
                    if (mStarCounts > 0) {
                        ratingBar.setRating(Float.parseFloat(mProduct.getReviewsSummary()));
                        ratingBar.setVisibility(View.VISIBLE);
                    } else {
                        ratingBar.setVisibility(View.INVISIBLE);
                    }
                } else {
                    ratingBar.setVisibility(View.GONE);
                }

                // The image is first fetched into Picasso's cache and only set on the view after
                // success, if this holder still shows the same product. On failure the view stays
                // empty.
                Picasso.get().cancelRequest(imageProduct);
                // Cancelling and clearing first means a recycled holder neither receives an
                // earlier into() request nor shows the previous product's image while the new
                // fetch runs.
                imageProduct.setImageDrawable(null);
                Picasso.get().load(mProduct.getImage_medium()).fetch(new Callback() {
                    @Override
                    public void onSuccess() {
                        // Example: the holder is bound to product A, the fetch starts, then the
                        // holder is rebound to B. A's callback sees mBoundProduct is B and skips
                        // the load. On success the second load reads from Picasso's cache.
                        if (mBoundProduct == mProduct) {
                            Picasso.get().load(mProduct.getImage_medium()).into(imageProduct);
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                    }
                });

                // The cut-price view's visibility follows its own flag, separate from the discount
                // check above that sets its text.
                if (mProduct.isDiscount_height()) {
                    txtCutPrice.setVisibility(View.VISIBLE);
                } else {
                    txtCutPrice.setVisibility(View.GONE);
                }

                if (!TextUtils.isEmpty(mProduct.getCountryFlag())) {
                    Picasso.get().load(mProduct.getCountryFlag()).into(imageViewCountry);
                    imageViewCountry.setVisibility(View.VISIBLE);
                } else {
                    imageViewCountry.setVisibility(View.GONE);
                }


            }
        }
    }

}
