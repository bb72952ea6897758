/*
 * Spaces product cards in a two-column grid by converting a dp gap to pixels once, at
 * construction, and applying it per item.
 */
package com.dramerix.naheedpk.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class ProductItemDecoration extends RecyclerView.ItemDecoration {
    private int space;

    public ProductItemDecoration(int space, Context context) {
        this.space = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, space, context.getResources().getDisplayMetrics());
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int pos = parent.getChildAdapterPosition(view);
        GridLayoutManager.LayoutParams params = (GridLayoutManager.LayoutParams) view.getLayoutParams();
        int spanIndex = params.getSpanIndex();
        // Even span index (left column) gets a right gap, odd none; every item also gets a top gap
        // except position 0 on the left and position 1 on the right. With 8 dp at density 2,
        // position 4 on the left gets 16 px top and 16 px right.
        if (spanIndex % 2 == 0) {
            if (pos == 0) {
                outRect.set(0, 0, space, 0);
            } else {
                outRect.set(0, space, space, 0);
            }
        } else {
            if (pos == 1) {
                outRect.set(0, 0, 0, 0);
            } else {
                outRect.set(0, space, 0, 0);
            }
        }

    }
}
