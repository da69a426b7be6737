/*
 * A ShadingImageView that forces its height to two thirds of the width it is offered, keeping a
 * 3:2 shape.
 */
package android.mywidget;

import android.content.Context;
import android.util.AttributeSet;

public class ThreeTwoImageView extends ShadingImageView {


    public ThreeTwoImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public ThreeTwoImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public ThreeTwoImageView(Context context) {
        super(context);
        init(context, null);
    }

    /**
     * The parent's init is private, so this method does not replace it; the parent's own setup
     * still runs in its constructors.
     */
    public final void init(Context context, AttributeSet attrs) {
    }

    /**
     * 固定宽高比
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int imageWidth = MeasureSpec.getSize(widthMeasureSpec);
        if (imageWidth > 0) {
            // Integer math rounds down: width 300 gives 200, and 301 also gives 200. Passing
            // EXACTLY makes ImageView use this height.
            int imageHeight = imageWidth * 2 / 3;
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(imageHeight, MeasureSpec.EXACTLY));
        } else {
            // A width of zero leaves measuring to the original specs.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
