/*
 * Adds the same space on all four sides of every RecyclerView item. The space is given in dp and
 * converted to pixels once, in the constructor.
 */
package com.dramerix.naheedpk.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class ImageItemDecoration extends RecyclerView.ItemDecoration {

    private int space;


    public ImageItemDecoration(int space, Context context) {
        // Converts dp to pixels for this display. For example, 8 dp at density 2.0 gives 16 px;
        // the int cast drops any fraction.
        this.space = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, space, context.getResources().getDisplayMetrics());

    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int type = parent.getAdapter().getItemViewType(position);
        GridLayoutManager.LayoutParams params = (GridLayoutManager.LayoutParams) view.getLayoutParams();

        if (position < parent.getAdapter().getItemCount()) {
            // Each neighbour adds its own full inset, so the gap between two items is twice the
            // space and the gap at the list edges is the space once.
            outRect.set(space, space, space, space);

        }
    }
}
