/*
 * Builds a full-width frame 200 dp tall holding one horizontal LinearLayout with a cyan
 * background.
 */
package com.dramerix.naheedpk.views;

import android.content.Context;
import android.graphics.Color;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.dramerix.naheedpk.helper.Utils;

public class MyViewPager extends FrameLayout
{
    public MyViewPager(Context context)
    {
        super(context);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, Utils.dpToPx(200)));
        LinearLayout view = new LinearLayout(context);
        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        // Replaces WRAP_CONTENT with 200 raw pixels; unlike the frame height, this value is not
        // converted through dpToPx.
        view.getLayoutParams().height = 200;
        view.setBackgroundColor(Color.CYAN);
        view.setOrientation(LinearLayout.HORIZONTAL);

        addView(view);
    }
}
