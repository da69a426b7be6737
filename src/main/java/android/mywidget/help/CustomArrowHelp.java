/*
 * Draws an optional drawable centred vertically at the right edge of a host view, inset by a
 * styled margin plus the view's right padding. The host has to forward its onDraw and
 * drawableStateChanged calls here. The second call copies the view's state onto the drawable, so a
 * selector drawable follows pressed or selected states.
 */
package android.mywidget.help;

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
    private final View view;

    public CustomArrowHelp(Context context, AttributeSet attrs, final View view) {
        this.view = view;
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.customArrowView);
        drawable = ta.getDrawable(R.styleable.customArrowView_cav_imgsrc);
        imgMargin = (int) ta.getDimension(R.styleable.customArrowView_cav_imgmargin, 0);
        ta.recycle();
    }


    public void onDraw(Canvas canvas) {
        if (drawable == null) return;
        // Example: a view 200 wide with right padding 6, margin 10 and an icon 24 wide gives
        // bounds from 160 to 184.
        final int imgMargin = this.imgMargin + view.getPaddingRight();
        final int width = view.getWidth();
        final int height = view.getHeight();
        if (imgMargin > width) return;
        drawableWidth = drawable.getIntrinsicWidth();
        int h = drawable.getIntrinsicHeight();
        // The icon is clamped to the view size. drawableWidth keeps the width used on the last
        // draw.
        if (drawableWidth > width) drawableWidth = width;
        if (h > height) h = height;
        int y = (height - h) / 2;
        drawable.setBounds(width - drawableWidth - imgMargin, y, width - imgMargin, y + h);
        drawable.draw(canvas);
    }


    public boolean drawableStateChanged() {
        if (drawable != null) {
            int[] myDrawableState = view.getDrawableState();
            drawable.setState(myDrawableState);
            // Returns true whenever a drawable exists, whether or not setState changed anything.
            return true;
        }
        return false;
    }
}
