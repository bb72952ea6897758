// Stand-in for PhotoView's listener (the library is not served here): called with the displayed
// image's bounds whenever the zoom changes.
package com.github.chrisbanes.photoview;

import android.graphics.RectF;

public interface OnMatrixChangedListener {
    void onMatrixChanged(RectF rect);
}
