// Stand-in for SimpleItemDecoration's GridDividerItemDecoration (the library is not served here),
// with only the constructor that DashboardAdapter calls.
package com.dgreenhalgh.android.simpleitemdecoration.grid;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Draws dividers between the cells of a grid whose items each take one of numColumns columns:
 * the vertical divider between neighbouring cells of a row, the horizontal divider between rows.
 * The outer edges of the grid get none. Each divider is as thick as its drawable's intrinsic
 * size, and the cells are offset by that much to make room for it.
 */
public class GridDividerItemDecoration extends RecyclerView.ItemDecoration {

    private final Drawable horizontalDivider;
    private final Drawable verticalDivider;
    private final int numColumns;

    public GridDividerItemDecoration(Drawable horizontalDivider, Drawable verticalDivider, int numColumns) {
        this.horizontalDivider = horizontalDivider;
        this.verticalDivider = verticalDivider;
        this.numColumns = numColumns;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        int count = state.getItemCount();
        if (!isLastColumn(position, count)) {
            outRect.right = dividerWidth();
        }
        if (!isLastRow(position, count)) {
            outRect.bottom = dividerHeight();
        }
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        int count = state.getItemCount();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION) {
                continue;
            }
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            int left = child.getLeft() - params.leftMargin + Math.round(child.getTranslationX());
            int top = child.getTop() - params.topMargin + Math.round(child.getTranslationY());
            int right = child.getRight() + params.rightMargin + Math.round(child.getTranslationX());
            int bottom = child.getBottom() + params.bottomMargin + Math.round(child.getTranslationY());

            // The vertical divider fills the gap to the right of the cell, the horizontal one the
            // gap below it; the horizontal one also spans the vertical gap so the lines meet.
            if (!isLastColumn(position, count)) {
                verticalDivider.setBounds(right, top, right + dividerWidth(), bottom);
                verticalDivider.draw(canvas);
            }
            if (!isLastRow(position, count)) {
                int end = isLastColumn(position, count) ? right : right + dividerWidth();
                horizontalDivider.setBounds(left, bottom, end, bottom + dividerHeight());
                horizontalDivider.draw(canvas);
            }
        }
    }

    private boolean isLastColumn(int position, int count) {
        return position % numColumns == numColumns - 1 || position == count - 1;
    }

    private boolean isLastRow(int position, int count) {
        int lastRowStart = ((count - 1) / numColumns) * numColumns;
        return position >= lastRowStart;
    }

    private int dividerWidth() {
        return Math.max(verticalDivider.getIntrinsicWidth(), 0);
    }

    private int dividerHeight() {
        return Math.max(horizontalDivider.getIntrinsicHeight(), 0);
    }
}
