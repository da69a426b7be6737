package com.serenegiant.widget;

import android.content.Context;
import android.view.SurfaceView;

/**
 * Stand-in for the UVC library's preview view: a SurfaceView that keeps the given aspect ratio
 * inside the space it is offered.
 */
public class AspectRatioSurfaceView extends SurfaceView {
    private double ratio;

    public AspectRatioSurfaceView(Context context) {
        super(context);
    }

    public void setAspectRatio(int width, int height) {
        double r = height > 0 ? (double) width / height : 0;
        if (r != ratio) {
            ratio = r;
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int w = getMeasuredWidth(), h = getMeasuredHeight();
        if (ratio <= 0 || w == 0 || h == 0) return;
        if (w > h * ratio) {
            w = (int) (h * ratio);
        } else {
            h = (int) (w / ratio);
        }
        setMeasuredDimension(w, h);
    }
}
