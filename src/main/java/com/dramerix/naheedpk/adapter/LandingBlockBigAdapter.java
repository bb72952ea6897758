/*
 * Shows a block's images as a horizontal strip, each one scaled to three quarters of the screen
 * width. Tapping an image turns its link type and link value into an Intent. Binding loads the
 * image with Picasso and installs a click listener. The listener first shows a toast with the link
 * type, then starts ProductDetailActivity, CategoryActivity or LandingActivity with the link value
 * as an extra. A link type that matches none of the branches starts nothing.
 */
package com.dramerix.naheedpk.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dramerix.naheedpk.R;
import com.dramerix.naheedpk.activity.CategoryActivity;
import com.dramerix.naheedpk.activity.LandingActivity;
import com.dramerix.naheedpk.activity.ProductDetailActivity;
import com.dramerix.naheedpk.activity.SearchActivity;
import com.dramerix.naheedpk.models.LandingPage.Image;
import com.dramerix.naheedpk.views.MyToast;
import com.squareup.picasso.Picasso;

import java.net.URLDecoder;
import java.util.List;

public class LandingBlockBigAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<Image> list;

    public LandingBlockBigAdapter(Context context, List<Image> list) {
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        return new HorizontalViewHolder(inflater.inflate(R.layout.list_block_big_row, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        HorizontalViewHolder horizontalViewHolder = (HorizontalViewHolder) holder;
        // A null image URL skips loading, and nothing here clears an image that a recycled
        // ImageView was already showing.
        if (list.get(position).getImage() != null) {
            // A target height of 0 makes Picasso keep the aspect ratio, so only the width is
            // fixed: on a 1080 px wide screen each image is 810 px wide.
            Picasso.get()
                    .load(list.get(position).getImage())
                    .resize(horizontalViewHolder.width, 0)
                    .into(horizontalViewHolder.imageView);
        }
        // The listener keeps the position it was bound with and reads the list entry again on
        // every tap.
        horizontalViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyToast.makeText(context,""+list.get(position).getLinkType(),0,MyToast.Type.INFO).show();
                Intent intent = null;
                // Link types are compared case-insensitively, so "Product" and "PRODUCT" both open
                // product detail; a null link type throws here.
                if (list.get(position).getLinkType().equalsIgnoreCase("product")) {
                    intent = new Intent(context, ProductDetailActivity.class);
                    intent.putExtra("productId", list.get(position).getLinkValue());
                } else if (list.get(position).getLinkType().equalsIgnoreCase("category")) {
                    intent = new Intent(context, CategoryActivity.class);
                    intent.putExtra("catId", list.get(position).getLinkValue());
                } else if (list.get(position).getLinkType().equalsIgnoreCase("search")) {
                    // Search links open CategoryActivity with an isSearched flag rather than
                    // SearchActivity. The value is URL-decoded first, so "red+shoes" arrives as
                    // "red shoes".
                    intent = new Intent(context, CategoryActivity.class);
                    intent.putExtra("isSearched", true);
                    intent.putExtra(SearchActivity.SEARCHED_TEXT,URLDecoder.decode(list.get(position).getLinkValue()));
                } else if (list.get(position).getLinkType().equalsIgnoreCase("Manufacturer List")) {
                    // Manufacturer lists also go to CategoryActivity, told apart by the
                    // isManufacturer flag.
                    intent = new Intent(context, CategoryActivity.class);
                    intent.putExtra("manufacturer", list.get(position).getLinkValue());
                    intent.putExtra("isManufacturer", true);
                }else if (list.get(position).getLinkType().equalsIgnoreCase("Landing Page")) {
                    intent = new Intent(context, LandingActivity.class);
                    intent.putExtra("id", list.get(position).getLinkValue());
                }
                // When no branch matched, the intent stays null and the tap only shows the toast.
                if (intent != null)
                    context.startActivity(intent);
            }
        });
    }

    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        HorizontalViewHolder horizontalViewHolder = (HorizontalViewHolder) holder;

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    private class HorizontalViewHolder extends RecyclerView.ViewHolder {
        private ImageView imageView;
        int width;

        public HorizontalViewHolder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.imageViewPerson);
            // Worked example: 1080 px × 0.75 = 810 px, cast to int after the multiply.
            width =  (int) (itemView.getContext().getResources().getDisplayMetrics().widthPixels*0.75);
        }
    }

}
