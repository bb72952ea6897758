/*
 * Shows a list of subcategories as list_category_row rows, each with a category image that Picasso
 * fetches from BASE_URL plus the category media path. Images load when a row is attached to the
 * window, not when it is bound, and use the holder's current adapter position. Binding only
 * installs a click handler that opens CategoryActivity with the subcategory's id and name. The
 * adapter keeps the list it is given rather than a copy, so changes to that list show up through
 * getItemCount and the position lookups.
 */
package com.dramerix.naheedpk.adapter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.dramerix.naheedpk.R;
import com.dramerix.naheedpk.activity.CategoryActivity;
import com.dramerix.naheedpk.client.ApiClient;
import com.dramerix.naheedpk.helper.Utils;
import com.dramerix.naheedpk.models.Product.SubCategory;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.List;

public class CategoryProductAdapter extends RecyclerView.Adapter<CategoryProductAdapter.CategoryProductViewHolder> {

    List<SubCategory> subCategories;


    public CategoryProductAdapter(List<SubCategory> item) {
        this.subCategories = item;
    }


    @Override
    public CategoryProductViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        View view = inflater.inflate(R.layout.list_category_row, viewGroup, false);
        return new CategoryProductViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final CategoryProductViewHolder holder, final int position) {
        // The listener captures the position passed to this bind, and on click it reads the
        // subcategory at that index. The extras use the keys catId and catTitle.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent =new Intent(holder.itemView.getContext(), CategoryActivity.class);
                intent.putExtra("catId",subCategories.get(position).getId());
                intent.putExtra("catTitle",subCategories.get(position).getName());
                holder.itemView.getContext().startActivity(intent);
            }
        });
    }

    /**
     * Loads the image each time the row comes on screen. If a pending adapter change leaves the
     * holder without a position, getAdapterPosition returns NO_POSITION and the row keeps whatever
     * image it last showed.
     */
    @Override
    public void onViewAttachedToWindow(CategoryProductViewHolder holder) {
        int position = holder.getAdapterPosition();
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        holder.bindItem(subCategories.get(position));
    }

    @Override
    public int getItemCount() {
        return subCategories.size();
    }

    public static class CategoryProductViewHolder extends RecyclerView.ViewHolder{


        public ImageView imageView_category;
        public TextView txt_category;
        public CardView cardMain;
        public LinearLayout linear_category;
        public LinearLayout linear_product;

        public CategoryProductViewHolder(View itemView) {
            super(itemView);

            imageView_category = itemView.findViewById(R.id.imageView_category);
            linear_product = itemView.findViewById(R.id.linear_product);
            txt_category = itemView.findViewById(R.id.txt_category);
            cardMain = itemView.findViewById(R.id.cardMain);
        }

        /**
         * Loads the same image as bindItem, but into a Target rather than the view, and only
         * resizes imageView_category. With an app image, the height comes from Utils.aspectRatio
         * for the bitmap. Otherwise width and height are set to the bitmap's pixel size. The
         * bitmap is never placed into the view, and load failures are ignored.
         */
        public void setSubCategory(final SubCategory item){

            if (item != null){

                if (!TextUtils.isEmpty(item.getAppimage())) {

                    Picasso.get().load(ApiClient.BASE_URL + "pub/media/catalog/category/" + item.getAppimage()).into(new Target() {
                        @Override
                        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                            int height = Utils.aspectRatio(itemView.getContext(), bitmap);
                            imageView_category.getLayoutParams().height = height;
                        }

                        @Override
                        public void onBitmapFailed(Exception e, Drawable errorDrawable) {

                        }

                        @Override
                        public void onPrepareLoad(Drawable placeHolderDrawable) {

                        }
                    });

                } else {

                    Picasso.get().load(ApiClient.BASE_URL + "pub/media/catalog/category/" + item.getImage()).into(new Target() {
                        @Override
                        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                            imageView_category.getLayoutParams().width = bitmap.getWidth();
                            imageView_category.getLayoutParams().height = bitmap.getHeight();


                        }

                        @Override
                        public void onBitmapFailed(Exception e, Drawable errorDrawable) {

                        }

                        @Override
                        public void onPrepareLoad(Drawable placeHolderDrawable) {

                        }
                    });
                }
            }

        }

        /**
         * Prefers the app image name and falls back to the plain image name when that is null or
         * empty; either is appended to BASE_URL plus the category media path. A null item leaves
         * the view as it was.
         */
        public void bindItem(final SubCategory item){

            if (item != null) {

                if (!TextUtils.isEmpty(item.getAppimage())) {

                    Picasso.get().load(ApiClient.BASE_URL + "pub/media/catalog/category/" + item.getAppimage()).into(imageView_category);

                } else
                    Picasso.get().load(ApiClient.BASE_URL + "pub/media/catalog/category/"  + item.getImage()).into(imageView_category);
            }
        }
    }
}
