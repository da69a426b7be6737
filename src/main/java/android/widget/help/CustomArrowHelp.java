/*
 * Draws a drawable, taken from the customArrowView attributes, at the right edge of a host view.
 * It is centred vertically and offset from the right by the host's right padding plus imgMargin.
 * The host calls onDraw from its own drawing, and calls drawableStateChanged when its state
 * changes; that method copies the host's drawable state onto the drawable.
 */
package android.widget.help;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.telvivan.pedicurecommutil.R;

public class CustomArrowHelp {

    public Drawable drawable;
    public int imgMargin;

    public int drawableWidth;

    /**
     * 控件
     */
    private View view;

    public CustomArrowHelp(Context context, AttributeSet attrs, View view) {
        this.view = view;

        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.customArrowView);

        drawable = a.getDrawable(R.styleable.customArrowView_cav_imgsrc);
        imgMargin = (int) a.getDimension(R.styleable.customArrowView_cav_imgmargin, 0);
        a.recycle();

    }

    public void onDraw(Canvas canvas) {
        if (drawable == null) {
            return;
        }
        int padding = view.getPaddingRight() + imgMargin;
        int vw = view.getWidth();
        int vh = view.getHeight();
        // view的宽度不足以绘制图片
        if (padding > vw) {
            return;
        }

        // The intrinsic size is capped to the view's size. drawableWidth stays public and holds
        // the width used on the last draw.
        drawableWidth = drawable.getIntrinsicWidth();
        int drawableHeight = drawable.getIntrinsicHeight();
        if (drawableWidth > vw) {
            drawableWidth = vw;
        }
        if (drawableHeight > vh) {
            drawableHeight = vh;
        }
        // Example: a 200x40 view, a 24x24 drawable and padding 10 give bounds (166,8)-(190,32).
        int drawableY = (vh - drawableHeight) / 2;
        drawable.setBounds(vw - drawableWidth - padding, drawableY, vw
                - padding, drawableY + drawableHeight);
        drawable.draw(canvas);
    }

    public boolean drawableStateChanged() {
        if (drawable != null) {
            int[] myDrawableState = view.getDrawableState();
            drawable.setState(myDrawableState);
            return true;
        }
        return false;
    }
}
