/*
 * Fills a grid of screen_product_grid cards, each showing the name, final price, an optional
 * discount badge with the struck-through regular price, and an optional rating. Picasso loads each
 * card's product image, city icon and country flag. The adapter holds the list it is given rather
 * than a copy, so addItem and clearItem change the caller's list too. Tapping a card opens
 * ProductDetailActivity with the product's id and name.
 */
package com.dramerix.naheedpk.adapter;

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
import androidx.recyclerview.widget.RecyclerView;

import com.dramerix.naheedpk.R;
import com.dramerix.naheedpk.activity.ProductDetailActivity;
import com.dramerix.naheedpk.helper.Utils;
import com.dramerix.naheedpk.models.Dashboard.Product;
import com.squareup.picasso.Picasso;

import java.util.List;

public class DashboardProductGridAdapter extends RecyclerView.Adapter<DashboardProductGridAdapter.ProductGridViewHolder> {

    List<Product> products;

    public DashboardProductGridAdapter(List<Product> products){
        this.products = products;
    }

    /**
     * Appends, then reports only the new range. With 4 items and 2 added, the size becomes 6 and
     * the insert is reported at 6 - 2 = 4 for 2 items.
     */
    public void addItem(List<Product> products){

        this.products.addAll(products);
        notifyItemRangeInserted(this.products.size() - products.size(), products.size());
    }

    /**
     * Clears without any notify call, so the caller must notify the adapter before the next
     * layout.
     */
    public void clearItem(){
        products.clear();
    }

    @NonNull
    @Override
    public ProductGridViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.screen_product_grid,parent,false);

        return new ProductGridViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ProductGridViewHolder holder, final int position) {


        holder.bindItem(products.get(position));

    }

    @Override
    public int getItemCount() {
        return products.size();
    }

    public static class ProductGridViewHolder extends RecyclerView.ViewHolder
    {

        ImageView imageProduct,imageView_karachi,imageView_Country;
        TextView txtProduct,txtPrice,txtDiscount,txtCutPrice;
        RatingBar ratingBar;

        public ProductGridViewHolder(@NonNull View itemView) {
            super(itemView);

            imageProduct = itemView.findViewById(R.id.imageProduct);
            imageView_karachi = itemView.findViewById(R.id.imageView_karachi);
            imageView_Country = itemView.findViewById(R.id.imageView_Country);
            txtProduct = itemView.findViewById(R.id.txtProduct);
            txtPrice = itemView.findViewById(R.id.txtPrice);
            txtDiscount = itemView.findViewById(R.id.txtDiscount);
            txtCutPrice = itemView.findViewById(R.id.txtCutPrice);
            ratingBar = itemView.findViewById(R.id.ratingBar);

            // When Utils.getDensity returns 480 or more, the name, price and cut-price text grow
            // to 14, 16 and 15 sp. Lower values keep the layout's sizes.
            int density = Utils.getDensity(itemView.getContext());

            if (density >= 480){

                txtProduct.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
                txtPrice.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
                txtCutPrice.setTextSize(TypedValue.COMPLEX_UNIT_SP,15);

            }


        }

        public void bindItem(final Product mProduct){

            if (mProduct != null) {

                // A discounted product shows a badge such as -20% for a discount percent of 20,
                // and puts the regular price in txtCutPrice with strike-through added to its paint
                // flags. Otherwise the badge is hidden and the cut price is emptied.
                if (mProduct.getDiscount()){

                    txtDiscount.setVisibility(View.VISIBLE);

                    txtDiscount.setText("-"+mProduct.getDiscountPercent()+"%");
                    txtCutPrice.setText(mProduct.getPrice());
                    txtCutPrice.setPaintFlags(txtCutPrice.getPaintFlags()| Paint.STRIKE_THRU_TEXT_FLAG);


                }else
                {
                    txtDiscount.setVisibility(View.GONE);
                    txtCutPrice.setText("");
                }


                txtPrice.setText(mProduct.getFinalPrice());

                txtProduct.setText(mProduct.getName());

                if (!TextUtils.isEmpty(mProduct.getCityIcon())){

                    Picasso.get().load(mProduct.getCityIcon()).into(imageView_karachi);
                    imageView_karachi.setVisibility(View.VISIBLE);
                }
                else {
                    imageView_karachi.setVisibility(View.GONE);

                }

                // The reviews summary must be a numeric string, since Float.parseFloat throws
                // otherwise. A value of 0 keeps the bar INVISIBLE so it still takes up space,
                // while a product without rating hides the bar with GONE.
                if (mProduct.isRating()) {
                    ratingBar.setRating(Float.parseFloat(mProduct.getReviewsSummary()));
                    ratingBar.setVisibility((Float.parseFloat(mProduct.getReviewsSummary()) > 0.0)?View.VISIBLE:View.INVISIBLE);

                } else {
                    ratingBar.setVisibility(View.GONE);

                }




                Picasso.get().load(mProduct.getImage()).into(imageProduct);

                // The listener is replaced on each bind, so a recycled card opens the product it
                // now shows.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Intent intent =new Intent(v.getContext(), ProductDetailActivity.class);
                        intent.putExtra("productId",mProduct.getId());
                        intent.putExtra("productName",mProduct.getName());
                        v.getContext().startActivity(intent);
                    }
                });


                // The city icon above and this country flag are each shown only when their URL is
                // non-empty; otherwise their view is set to GONE.
                if (!TextUtils.isEmpty(mProduct.getCountryFlag())){
                    Picasso.get().load(mProduct.getCountryFlag()).into(imageView_Country);
                    imageView_Country.setVisibility(View.VISIBLE);

                } else {
                    imageView_Country.setVisibility(View.GONE);
                }


            }

        }
    }






}
