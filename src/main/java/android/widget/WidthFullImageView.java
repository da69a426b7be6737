/*
 * An image view whose measured width is the size from its width spec, and whose height follows the
 * drawable's intrinsic aspect ratio, rounded up; with no drawable it measures as a plain
 * ImageView.
 */
package android.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

/***
 * 宽度 填充父级<br/>
 * 高度 有原图片比例决定
 *
 */
public class WidthFullImageView extends ImageView {
    public WidthFullImageView(Context context) {
        super(context);
    }

    public WidthFullImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable d = getDrawable();
        if (d != null) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // Example: width 300 with a 200x100 drawable gives ceil(300*100/200) = 150.
            int height = (int) Math.ceil((float) width * (float) d.getIntrinsicHeight()
                    / (float) d.getIntrinsicWidth());
            setMeasuredDimension(width, height);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
