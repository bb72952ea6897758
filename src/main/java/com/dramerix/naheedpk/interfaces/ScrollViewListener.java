/*
 * Receives a ScrollViewExt's new and previous x and y scroll positions.
 */
package com.dramerix.naheedpk.interfaces;

import com.dramerix.naheedpk.helper.ScrollViewExt;

public interface ScrollViewListener {

    void onScrollChanged(ScrollViewExt scrollView, int x, int y, int oldx, int oldy);

}
