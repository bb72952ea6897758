package com.dramerix.naheedpk.helper;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.dramerix.naheedpk.interfaces.ScrollViewListener;

/**
 * A ScrollView that passes every scroll position change on to its ScrollViewListener, for example
 * to load more content when the end is reached.
 */
public class ScrollViewExt extends ScrollView {
    private ScrollViewListener scrollViewListener = null;

    public ScrollViewExt(Context context) {
        super(context);
    }

    public ScrollViewExt(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollViewListener(ScrollViewListener scrollViewListener) {
        this.scrollViewListener = scrollViewListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollViewListener != null) {
            scrollViewListener.onScrollChanged(this, l, t, oldl, oldt);
        }
    }
}
