/*
 * Gives an ImageView the full width from its spec and a height that keeps the drawable's aspect
 * ratio; without a drawable, ImageView measures as usual.
 */
package android.mywidget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class WidthFullImageView extends ImageView {

    public WidthFullImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WidthFullImageView(Context context) {
        super(context);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable drawable = getDrawable();
        // The height is the width times the drawable's height-to-width ratio, rounded up, and the
        // width spec size is used whatever its mode. Example: a width of 1080 and a 500 x 250
        // drawable give ceil(1080 x 250 / 500) = 540.
        if (drawable != null) {
            // 获取图片的实际宽高
            int intrinsicWidth = drawable.getIntrinsicWidth();
            int intrinsicHeight = drawable.getIntrinsicHeight();
            // 控件的宽度等于测量的宽度值
            int measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
            // 控件的高度
            int measuredHeight = (int) Math.ceil(((float) measuredWidth * intrinsicHeight / intrinsicWidth));
            // 设置控件的宽高
            setMeasuredDimension(measuredWidth, measuredHeight);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
