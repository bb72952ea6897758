/*
 * A rating bar that only forwards its context to AppCompatRatingBar.
 */
package com.dramerix.naheedpk.views;

import android.content.Context;

import androidx.appcompat.widget.AppCompatRatingBar;

public class MyRating extends AppCompatRatingBar
{

    public MyRating(Context context) {
        super(context);
    }
}
