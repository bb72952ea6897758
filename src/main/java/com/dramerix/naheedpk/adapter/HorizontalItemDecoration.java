/*
 * Spaces the items of a horizontal RecyclerView. The constructor converts a dp value to pixels,
 * and getItemOffsets puts that gap above and to the right of every item and also to the left of
 * the first.
 */
package com.dramerix.naheedpk.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.util.TypedValue;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class HorizontalItemDecoration extends RecyclerView.ItemDecoration {
    private int space;

    public HorizontalItemDecoration(Context context, int space){
        this.space= (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,space,context.getResources().getDisplayMetrics());
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, int itemPosition, @NonNull RecyclerView parent) {
        // For 8 dp at density 2, each item gets 16 px above and to its right, and item 0 also gets
        // 16 px on its left.
        outRect.top=space;
        outRect.right=space;
        if (itemPosition==0){
            outRect.left=space;
        }else if (itemPosition==parent.getAdapter().getItemCount()){
            outRect.right=space;
        }

    }
}
