/*
 * Measures a FrameLayout whose width is either the size the parent offers or a fixed pixel value,
 * and whose height is then forced to that width times bliHeight over bliWidth. Both setters store
 * their value and call requestLayout, so the new size applies on the next measure pass.
 */
package com.my.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 比例布局: a FrameLayout whose height follows its width by the ratio set with setBliValue
 * (e.g. 375:812); setWidthPix fixes the width in pixels.
 */
public class BliFrameLayout extends FrameLayout {
    /**
     * Ratio parts; while either one is 0 the height is left to the parent's spec.
     */
    private int bliWidth = 0;
    private int bliHeight = 0;
    private int widthPix = 0;

    public BliFrameLayout(Context context) {
        super(context);
    }

    public BliFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBliValue(int width, int height) {
        bliWidth = width;
        bliHeight = height;
        requestLayout();
    }

    public void setWidthPix(int widthPix) {
        this.widthPix = widthPix;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = widthPix > 0 ? widthPix : MeasureSpec.getSize(widthMeasureSpec);
        if (widthPix > 0) {
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        }
        if (bliWidth > 0 && bliHeight > 0) {
            // Multiplying before dividing keeps precision, and the integer result truncates: ratio
            // 375:812 at width 750 gives 750*812/375 = 1624.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(width * bliHeight / bliWidth, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
