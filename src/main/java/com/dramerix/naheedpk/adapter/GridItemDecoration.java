/*
 * Adds spacing around grid cells. The constructor turns a dp value into pixels, and getItemOffsets
 * picks the side insets from whether a cell's span index is even or odd, with the same bottom gap
 * under every cell.
 */
package com.dramerix.naheedpk.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class GridItemDecoration extends RecyclerView.ItemDecoration {

    private int space;

    public GridItemDecoration(int space, Context context) {
        // Converts dp to pixels and truncates: 2 dp at density 2.75 gives 5.5, stored as 5.
        this.space = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, space, context.getResources().getDisplayMetrics());
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        int items = parent.getChildAdapterPosition(view);
        int spanPosition = ((GridLayoutManager.LayoutParams) view.getLayoutParams()).getSpanIndex();

        // With space 5, even spans get a 30 px left inset, odd spans get 40 px on the left and 30
        // px on the right, and every cell gets 40 px below it.
        if (spanPosition % 2 == 0) {
            outRect.set(space * 6, 0, 0, space * 8);
        } else {
            outRect.set(space * 8, 0, space * 6, space * 8);
        }

    }

    }
