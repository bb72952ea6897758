/*
 * Shows dashboard categories as image-and-title tiles in a RecyclerView and turns a tap into
 * navigation chosen by the category's link type. The constructor copies the given items into a new
 * list, so later changes to the caller's list do not reach the adapter. A tile titled "all
 * categories", in any letter case, is blanked instead: its text, image request and click handler
 * are cleared. That also removes whatever a reused holder left behind.
 */
package com.dramerix.naheedpk.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dramerix.naheedpk.R;
import com.dramerix.naheedpk.activity.CategoryActivity;
import com.dramerix.naheedpk.activity.LandingActivity;
import com.dramerix.naheedpk.activity.ManufactureLandingActivity;
import com.dramerix.naheedpk.activity.ProductDetailActivity;
import com.dramerix.naheedpk.activity.SearchActivity;
import com.dramerix.naheedpk.models.Dashboard.AllCategory;
import com.squareup.picasso.Picasso;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

public class AllCategoryAdapter extends RecyclerView.Adapter {

    /**
     * Returned for every position, so all rows share one holder type and one layout.
     */
    public static final int VIEW_TYPE_ALL_CATEGORY = 5;

    List<AllCategory> categories;

    public AllCategoryAdapter(List<AllCategory> categories) {
        this.categories = new ArrayList<>();
        this.categories.addAll(categories);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.category_item, parent, false);

        return new CategoryViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((CategoryViewHolder) holder).bindItems(categories.get(position));
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    @Override
    public int getItemViewType(int position) {
        return VIEW_TYPE_ALL_CATEGORY;
    }

    class CategoryViewHolder extends RecyclerView.ViewHolder {

        ImageView imageCategory;
        TextView txt_category;

        public CategoryViewHolder(View rootView) {
            super(rootView);

            imageCategory = rootView.findViewById(R.id.imageCategory);
            txt_category = rootView.findViewById(R.id.txt_category);
        }

        void bindItems(final AllCategory category) {

            // The title comparison ignores case, so "All Categories" is blanked as well.
            if (!category.getTitle().equalsIgnoreCase("all categories")) {
                txt_category.setText(category.getTitle());
                // Picasso loads the image asynchronously into the tile.
                Picasso.get().load(category.getImage()).into(imageCategory);

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // URLDecoder.decode declares a checked exception, which this block
                        // catches. Any failure is only printed, and the tap then starts nothing.
                        try {

                            Intent intent = null;

                            // Link types are matched ignoring case, and the category's link value
                            // goes under the extra key that each target screen is given.
                            if (category.getLinkType().equalsIgnoreCase("product")) {
                                intent = new Intent(itemView.getContext(), ProductDetailActivity.class);
                                intent.putExtra("productId", category.getLink());

                            } else if (category.getLinkType().equalsIgnoreCase("category")) {
                                intent = new Intent(itemView.getContext(), CategoryActivity.class);
                                intent.putExtra("catId", category.getLink());

                            } else if (category.getLinkType().equalsIgnoreCase("search")) {
                                // Search links reuse CategoryActivity with isSearched set, and the
                                // link is URL-decoded first, so both "%20" and "+" become a space.
                                intent = new Intent(itemView.getContext(), CategoryActivity.class);
                                intent.putExtra("isSearched", true);
                                intent.putExtra(SearchActivity.SEARCHED_TEXT, URLDecoder.decode(category.getLink(), "UTF-8"));

                            } else if (category.getLinkType().equalsIgnoreCase("Manufacturer Landing")) {
                                // The same link value is sent under both manufacturer_id and
                                // manufacturer.
                                intent = new Intent(itemView.getContext(), ManufactureLandingActivity.class);
                                intent.putExtra("manufacturer_id", category.getLink());
                                intent.putExtra("manufacturer", category.getLink());

                            } else if (category.getLinkType().equalsIgnoreCase("Manufacturer List")) {
                                // Manufacturer lists also open CategoryActivity and are marked by
                                // isManufacturer.
                                intent = new Intent(itemView.getContext(), CategoryActivity.class);
                                intent.putExtra("manufacturer", category.getLink());
                                intent.putExtra("isManufacturer", true);

                            } else if (category.getLinkType().equalsIgnoreCase("Landing Page")) {
                                intent = new Intent(itemView.getContext(), LandingActivity.class);
                                intent.putExtra("id", category.getLink());
                            }

                            // A link type that matches none of the cases leaves intent null, so
                            // the tap does nothing.
                            if (intent != null) {
                                itemView.getContext().startActivity(intent);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } else {
                txt_category.setText("");
                // Cancelling the pending request stops an earlier load for a reused holder from
                // filling this blank tile later.
                Picasso.get().cancelRequest(imageCategory);
                imageCategory.setImageDrawable(null);
                itemView.setOnClickListener(null);
            }
        }
    }
}
