package com.dramerix.naheedpk.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Spacing for the vertical image lists of a landing block. Only the gaps between images get the
 * space; the first image gets none above it, so the block starts flush with its row.
 */
public class VerticalItemLandingDecoration extends RecyclerView.ItemDecoration {
    private int space;

    public VerticalItemLandingDecoration(Context context, int space) {
        // Converts dp to pixels once, at construction.
        this.space = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, space, context.getResources().getDisplayMetrics());
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (parent.getChildAdapterPosition(view) > 0) {
            outRect.top = space;
        }
    }
}
