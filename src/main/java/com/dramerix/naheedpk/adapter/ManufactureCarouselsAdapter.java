/*
 * A RecyclerView adapter that shows manufacturer product cards, either in a horizontal layout or a
 * vertical one, chosen once by the orientation value passed to the constructor. onCreateViewHolder
 * inflates the layout, and CarouselsViewHolder finds its views and sizes its text by screen
 * density. bindItem fills in the price, discount, name, city icon, rating and country flag.
 * Product images are loaded with Picasso both when a row is bound and again each time it is
 * attached to the window. A tap on a row opens ProductDetailActivity with a slide animation.
 */
package com.dramerix.naheedpk.adapter;

import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.dramerix.naheedpk.R;
import com.dramerix.naheedpk.activity.ProductDetailActivity;
import com.dramerix.naheedpk.helper.Utils;
import com.dramerix.naheedpk.models.ManufactureLanding.Product;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ManufactureCarouselsAdapter extends RecyclerView.Adapter<ManufactureCarouselsAdapter.CarouselsViewHolder> {


    private Context context;
    /**
     * Zero picks the horizontal row layout. Any other value picks the vertical layout, and a
     * positive value also makes every row report view type 2.
     */
    private int orientation;
    private List<Product> products;

    public ManufactureCarouselsAdapter(Context context, List<Product> products, int orientation) {
        this.context = context;
        this.products = products;
        this.orientation = orientation;
    }

    @Override
    public int getItemViewType(int position) {
        // Every row has the same type: 2 when orientation is positive, otherwise the default type
        // 0.
        if (orientation > 0){
            return 2;
        }
        return super.getItemViewType(position);
    }

    public List<Product> getProducts() {
        return products;
    }

    /**
     * Only the reference is swapped and no notify call is made, so the caller must refresh the
     * RecyclerView itself.
     */
    public void setProducts(List<Product> products) {
        this.products = products;
    }

    @NonNull
    @Override
    public CarouselsViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        LayoutInflater inflater = LayoutInflater.from(context);

        // The row is inflated with a null parent, so the layout's root layout parameters are not
        // applied against the RecyclerView.
        if (orientation == 0)
            return new CarouselsViewHolder(inflater.inflate(R.layout.list_manufacture_landing_horizontal, null));

        return new CarouselsViewHolder(inflater.inflate(R.layout.list_manufacture_landing_vertical, null));
    }

    @Override
    public void onBindViewHolder(@NonNull CarouselsViewHolder holder, final int position) {
        holder.bindItem(products.get(position));

        // The listener reads products.get(position) with the position captured at bind time, so it
        // opens the product that sat at that index when the row was bound.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(v.getContext(), ProductDetailActivity.class);
                intent.putExtra("productName", products.get(position).getName());
                intent.putExtra("productId", products.get(position).getId());

                ActivityOptions options = ActivityOptions.makeCustomAnimation(v.getContext(), R.anim.slide_right_in, R.anim.slide_right_out);

                v.getContext().startActivity(intent, options.toBundle());
            }
        });

        // Only positions 0 to 2 load their image at bind time. For all rows the image is loaded
        // again in onViewAttachedToWindow.
        if (position < 3) {
            Picasso.get().load(products.get(position).getImage_medium()).into(holder.imageProduct);
        }
    }

    @Override
    public void onViewAttachedToWindow(@NonNull final CarouselsViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // The layout position is read at attach time, and the image for that index is loaded again
        // on every attach, including after scrolling back.
        final int position = holder.getLayoutPosition();

        Picasso.get().load(products.get(position).getImage_medium()).into(holder.imageProduct);
    }

    @Override
    public int getItemCount() {
        return products.size();
    }


    public class CarouselsViewHolder extends RecyclerView.ViewHolder {

        private ImageView imageProduct, imageView_karachi, imageViewCountry;
        private TextView txtDiscount, txtProduct, txtPrice, txtCutPrice;
        private RatingBar ratingBar;
        private CardView cardView, cardMain;


        public CarouselsViewHolder(@NonNull View itemView) {
            super(itemView);

            cardMain = itemView.findViewById(R.id.cardMain);
            cardView = itemView.findViewById(R.id.cardView);
            imageProduct = itemView.findViewById(R.id.imageProduct);
            imageView_karachi = itemView.findViewById(R.id.imageView_karachi);
            imageViewCountry = itemView.findViewById(R.id.imageViewCountry);
            txtDiscount = itemView.findViewById(R.id.txtDiscount);
            txtProduct = itemView.findViewById(R.id.txtProduct);
            txtPrice = itemView.findViewById(R.id.txtPrice);
            txtCutPrice = itemView.findViewById(R.id.txtCutPrice);
            ratingBar = itemView.findViewById(R.id.ratingBar);

            // On screens of density 480 or more, the name and cut price are set to 15sp and the
            // final price to 16sp. Lower densities keep the sizes from the layout.
            if (Utils.getDensity(itemView.getContext()) >= 480) {
                txtProduct.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f);
                txtPrice.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);
                txtCutPrice.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f);
            }
        }

        public void bindItem(final Product mProduct) {

            cardMain.setRadius(Utils.dpToPx(6));

            if (mProduct != null) {

                txtCutPrice.setText(mProduct.getPrice());
                // The paint flags are ORed in, so the strike-through line is added without
                // clearing the flags already on the view.
                txtCutPrice.setPaintFlags(txtCutPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

                if (mProduct.getDiscount()) {
                    txtDiscount.setVisibility(View.VISIBLE);
                    // For a discount percent of 20 this shows "-20%".
                    txtDiscount.setText("-" + mProduct.getDiscountPercent() + "%");
                } else {
                    txtDiscount.setVisibility(View.GONE);
                }

                txtPrice.setText(mProduct.getFinalPrice());
                txtProduct.setText(mProduct.getName());

                // An empty or null city icon hides the view, so no image is requested.
                if(!TextUtils.isEmpty(mProduct.getCityIcon())){
                    Picasso.get().load(mProduct.getCityIcon()).into(imageView_karachi);
                    imageView_karachi.setVisibility(View.VISIBLE);
                }
                else {
                    imageView_karachi.setVisibility(View.GONE);
                }


                // GONE removes the rating from the layout. INVISIBLE keeps its space while hiding
                // it. getReviewsSummary must be a numeric string, since it goes to
                // Float.parseFloat: "4.5" shows 4.5 stars, and "0" leaves the bar invisible.
                if (mProduct.isReviews_height()) {
                    if (Float.parseFloat(mProduct.getReviewsSummary()) > 0) {
                        ratingBar.setRating(Float.parseFloat(mProduct.getReviewsSummary()));
                        ratingBar.setVisibility(View.VISIBLE);
                    } else {
                        ratingBar.setVisibility(View.INVISIBLE);
                    }
                } else {
                    ratingBar.setVisibility(View.GONE);
                }

                // This uses the same scheme as the rating: when the flag is set, space is always
                // kept, and the struck-through original price is shown only when a discount
                // applies.
                if (mProduct.isDiscount_height()) {
                    if (mProduct.getDiscount()) {
                        txtCutPrice.setVisibility(View.VISIBLE);
                    } else {
                        txtCutPrice.setVisibility(View.INVISIBLE);
                    }
                } else {
                    txtCutPrice.setVisibility(View.GONE);
                }

                cardView.setVisibility(View.VISIBLE);

                if(!TextUtils.isEmpty(mProduct.getCountryFlag())){
                    Picasso.get().load(mProduct.getCountryFlag()).into(imageViewCountry);
                    imageViewCountry.setVisibility(View.VISIBLE);
                }
                else {
                    imageViewCountry.setVisibility(View.GONE);
                }
            }
        }
    }
}
