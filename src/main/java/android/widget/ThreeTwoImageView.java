/*
 * A ShadingImageView whose height is forced to two thirds of the width its parent offers, a 3:2
 * ratio, while keeping the grey overlay.
 */
package android.widget;

import android.content.Context;
import android.util.AttributeSet;

// 保持3：2比例的可设置imgview，外面设置src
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

    private void init(Context context, AttributeSet attrs) {

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A width of 300 gives an exact height of 200. When the spec size is 0, normal measuring
        // is used instead.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        if(width > 0){
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(width*2/3, MeasureSpec.EXACTLY));
            return;
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
