// Stand-in for the PhotoView library (com.github.chrisbanes.photoview, not served): told the
// displayed rectangle of the picture each time its zoom or position changes.
package com.github.chrisbanes.photoview;

import android.graphics.RectF;

public interface OnMatrixChangedListener {
    void onMatrixChanged(RectF rect);
}
