/*
 * Builds one row of a popular-categories list per Category, reusing recycled views, loading the
 * image with Picasso and setting the title. A tap opens CategoryActivity with the category id as a
 * string and the title. Rows from the fifth position on lose their separator and get different
 * padding, while earlier rows get back the padding saved from the layout.
 */
package com.dramerix.naheedpk.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.dramerix.naheedpk.R;
import com.dramerix.naheedpk.activity.CategoryActivity;
import com.dramerix.naheedpk.helper.Utils;
import com.dramerix.naheedpk.models.Dashboard.Category;
import com.squareup.picasso.Picasso;

import java.util.List;

public class CategoryAdapter extends BaseAdapter {
    /**
     * This single timestamp is shared by every row, so a tap on any category blocks taps on all of
     * them for two seconds.
     */
    private long mLastClickTime = 0;
    List<Category> categories;
    Context context;

    public CategoryAdapter(Context c, List<Category> categories) {
        context = c;
        this.categories = categories;
    }

    public int getCount() {
        return categories.size();
    }

    public Object getItem(int position) {
        return categories.get(position);
    }

    public long getItemId(int position) {
        // The category's id, not its position, serves as the row id.
        return categories.get(position).getCategory();
    }

    public View getView(int position, View mView, ViewGroup parent) {
        if (mView == null) {
            LayoutInflater mInflater = LayoutInflater.from(context);
            mView = mInflater.inflate(R.layout.list_popular_categories_row, parent, false);
        }

        final Category category = categories.get(position);

        ConstraintLayout constraint_main = mView.findViewById(R.id.constraint_main);
        // The layout's original padding is stored as a tag the first time a view is built. A
        // recycled view that moves back to one of the first four positions can then have that
        // padding restored.
        if (constraint_main.getTag(R.id.constraint_main) == null) {
            constraint_main.setTag(R.id.constraint_main, new int[]{constraint_main.getPaddingLeft(),
                    constraint_main.getPaddingTop(), constraint_main.getPaddingRight(), constraint_main.getPaddingBottom()});
        }
        ImageView categoryImage = mView.findViewById(R.id.imageCategory);
        TextView mTextView = mView.findViewById(R.id.txt_category);
        View separator1 = mView.findViewById(R.id.separator1);
        Picasso.get().load(category.getImage()).into(categoryImage);
        mTextView.setText(category.getTitle());

        // Position 4 and beyond, the fifth row onward, hide the separator and use 8 dp top padding
        // with no side or bottom padding.
        if (position > 3) {
            separator1.setVisibility(View.GONE);
            constraint_main.setPadding(Utils.dpToPx(0), Utils.dpToPx(8), Utils.dpToPx(0), Utils.dpToPx(0));
        } else {
            separator1.setVisibility(View.VISIBLE);
            int[] padding = (int[]) constraint_main.getTag(R.id.constraint_main);
            constraint_main.setPadding(padding[0], padding[1], padding[2], padding[3]);
        }
        mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ignore repeated taps within two seconds
                if (SystemClock.elapsedRealtime() - mLastClickTime < 2000) {
                    return;
                }
                // The time is recorded before the activity starts, so taps arriving while it
                // launches fall inside the two-second window.
                mLastClickTime = SystemClock.elapsedRealtime();
                Intent intentCategoryActivity = new Intent(context, CategoryActivity.class);
                intentCategoryActivity.putExtra("catId", String.valueOf(category.getCategory()));
                intentCategoryActivity.putExtra("catTitle", category.getTitle());
                context.startActivity(intentCategoryActivity);
            }
        });
        return mView;
    }
}
