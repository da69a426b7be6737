/*
 * Makes a FrameLayout whose height equals its width. onMeasure takes the width from the incoming
 * spec, then measures itself and its children with that width as an EXACTLY spec on both axes, so
 * the incoming height spec has no effect.
 */
package android.mywidget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 宽高一样的FrameLayout
 */
public class WHFrameLayout extends FrameLayout {

    public WHFrameLayout(Context context) {
        super(context);
        this.initAttributes(context, null);
    }

    public WHFrameLayout(Context context, AttributeSet attributeset) {
        super(context, attributeset);
        this.initAttributes(context, attributeset);
    }

    public WHFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.initAttributes(context, attrs);
    }
    public final void initAttributes(Context context, AttributeSet attributeset) {


    }
    @Override
    public void onMeasure(final int i, final int i2)
    {
        // getDefaultSize with a minimum of 0 returns the spec size for AT_MOST and EXACTLY and 0
        // for UNSPECIFIED. Example: a width of 400 gives a 400 x 400 layout and children.
        this.setMeasuredDimension(getDefaultSize(0, i), getDefaultSize(0, i2));
        final int measuredWidth = this.getMeasuredWidth();
        this.getMeasuredHeight();
        final int measureSpec = MeasureSpec.makeMeasureSpec(measuredWidth, MeasureSpec.EXACTLY);
        super.onMeasure(measureSpec, measureSpec);
    }
}
