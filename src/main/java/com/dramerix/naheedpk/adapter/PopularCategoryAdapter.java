/*
 * A RecyclerView adapter for a grid of popular categories, each shown as an image with a title.
 * The list is set through addItems before the adapter is used, since getItemCount reads its size.
 * Rows are marked as not recyclable, and the shared view pool is cleared whenever a view is
 * recycled. Tapping a category image opens CategoryActivity for that category. An entry whose
 * category id is 0 opens ViewAllActivity with the whole list serialized to JSON.
 */
package com.dramerix.naheedpk.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.dramerix.naheedpk.R;
import com.dramerix.naheedpk.activity.CategoryActivity;
import com.dramerix.naheedpk.activity.ViewAllActivity;
import com.dramerix.naheedpk.helper.Utils;
import com.dramerix.naheedpk.models.Dashboard.Category;
import com.squareup.picasso.Picasso;

import java.util.List;

public class PopularCategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * This stays null until addItems is called, and getItemCount and onBindViewHolder both read
     * it.
     */
    List<Category> list;
    Context context;
    RecyclerView parent;

    public PopularCategoryAdapter(Context context) {
        this.context = context;
    }

    /**
     * The given list is kept by reference, and no notify call is made.
     */
    public void addItems(List<Category> list){
        this.list = list;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The parent is stored so that onViewRecycled can reach its recycled view pool. This cast
        // requires the adapter to be attached to a RecyclerView.
        this.parent = (RecyclerView)parent;
        View view = LayoutInflater.from(context).inflate(R.layout.list_popular_categories_row, parent, false);

        return new CategoryPopularViewHolder(view);
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);

        // The pool is emptied on every recycle, so views are created fresh instead of being reused
        // from the pool.
        parent.getRecycledViewPool().clear();
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
        final CategoryPopularViewHolder categoryHolder = ((CategoryPopularViewHolder)holder);

        // Marking each holder as not recyclable works together with the pool clearing, so the
        // one-way layout changes below are not carried over to another position.
        categoryHolder.setIsRecyclable(false);

        final Category category = list.get(position);

        // From the fifth item (position 4) onward, the separator is hidden and the top padding
        // becomes 8dp. Nothing sets them back, so positions 0 to 3 rely on holders that are not
        // reused.
        if (position > 3) {
            categoryHolder.separator1.setVisibility(View.GONE);
            categoryHolder.constraint_main.setPadding(Utils.dpToPx(0), Utils.dpToPx(8), Utils.dpToPx(0), Utils.dpToPx(0));
        }

        categoryHolder.bindView(category);

        categoryHolder.imageCategory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;
                // A nonzero id is passed as a string under "catId" along with the title. An id of
                // 0 opens the view-all screen with the full list.
                if (category.getCategory() != 0) {
                    intent = new Intent(context, CategoryActivity.class);
                    intent.putExtra("catId", String.valueOf(category.getCategory()));
                    intent.putExtra("catTitle", category.getTitle());
                }
                else {
                    intent = new Intent(context, ViewAllActivity.class);
                    intent.putExtra("list", new Gson().toJson(list));
                }

                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so it changes whenever the list order changes.
        return position;
    }


    public class CategoryPopularViewHolder extends RecyclerView.ViewHolder {
        ImageView imageCategory;
        TextView txt_category;
        View separator1;
        ConstraintLayout constraint_main;

        public CategoryPopularViewHolder(@NonNull View itemView) {
            super(itemView);

            imageCategory = itemView.findViewById(R.id.imageCategory);
            txt_category  = (TextView) itemView.findViewById(R.id.txt_category);
            separator1    = (View) itemView.findViewById(R.id.separator1);
            constraint_main = (ConstraintLayout) itemView.findViewById(R.id.constraint_main);
        }

        public void bindView(Category category) {
            txt_category.setText(category.getTitle());
            Picasso.get().load(category.getImage()).into(imageCategory);
        }
    }
}
