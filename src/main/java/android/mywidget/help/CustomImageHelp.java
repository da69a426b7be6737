/*
 * Places one drawable on one of five positions inside a host view, picked by a styled gravity
 * value. It also grows the view's padding on that side, so the view's own content is laid out
 * clear of the image. Bounds and padding are computed on the first draw that has a drawable and
 * positive size, then reused. Size changes after that are not picked up. drawableStateChanged
 * passes the host's state to the drawable, so selector images follow it.
 */
package android.mywidget.help;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.telvivan.pedicurecommutil.R;

/**
 * 带图片的textview
 */
public class CustomImageHelp {
    public Drawable drawable;
    private final int imgGravity;//图片放置位置
    public int imgHeight, imgWidth;
    public int imgMargin;
    /**
     * Used only for gravity 0. A value of 1 aligns the image to the top padding and 2 to the
     * bottom padding, each offset by imgLeftMargin. Any other value centres it vertically.
     */
    private final int imgLeftGravity;
    public int imgLeftMargin;
    private final View view;
    /**
     * Makes padding grow only once. Without it, every draw would add the image size to the padding
     * again.
     */
    private boolean isInitDrawable = false;

    public CustomImageHelp(Context context, AttributeSet attrs, View view) {
        this.view = view;
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.customImageTextView);
        imgGravity = ta.getInt(R.styleable.customImageTextView_citv_imggravity, 0);
        imgWidth = (int) ta.getDimension(R.styleable.customImageTextView_citv_imgwidth, 0);
        imgHeight = (int) ta.getDimension(R.styleable.customImageTextView_citv_imgheight, 0);
        imgMargin = (int) ta.getDimension(R.styleable.customImageTextView_citv_imgmargin, 0);
        drawable = ta.getDrawable(R.styleable.customImageTextView_citv_imgsrc);
        imgLeftGravity = ta.getInt(R.styleable.customImageTextView_citv_imgLeftGravity, 0);
        imgLeftMargin = (int) ta.getDimension(R.styleable.customImageTextView_citv_imgLeftGravityMargin, 0);
        ta.recycle();
    }

    public void onDraw(Canvas canvas) {
        // Without a positive width and height from the attributes, nothing is drawn and the
        // padding is left as it was.
        if (drawable == null || imgWidth <= 0 || imgHeight <= 0) return;
        if (!isInitDrawable) {
            int pt = view.getPaddingTop();
            int pl = view.getPaddingLeft();
            int pb = view.getPaddingBottom();
            int pr = view.getPaddingRight();
            int w = view.getWidth();
            int h = view.getHeight();
            // An image larger than the view is shrunk to fit, and its margin is dropped.
            if (imgWidth > w) {
                imgWidth = w;
                imgMargin = 0;
            }
            if (imgHeight > h) {
                imgHeight = h;
                imgMargin = 0;
            }
            int left, top, right, bottom;
            // Gravity 0 is left, 1 top, 2 right, 3 bottom, and 4 puts the image's right edge at
            // the horizontal centre. Any other value returns before the flag is set, so this block
            // runs again on every draw.
            if (imgGravity == 0) {
                left = imgMargin;
                right = left + imgWidth;
                // Left padding grows by margin plus image width. For example, padding 8 with
                // margin 4 and width 20 gives 32.
                pl += right;
                if (imgLeftGravity == 1) {
                    top = pt + imgLeftMargin;
                } else if (imgLeftGravity == 2) {
                    top = h - imgHeight - pb - imgLeftMargin;
                } else {
                    top = (h - imgHeight) / 2;
                }
                bottom = top + imgHeight;
            } else if (imgGravity == 1) {
                left = (w - imgWidth) / 2;
                right = left + imgWidth;
                top = imgMargin;
                bottom = top + imgHeight;
                pt += bottom;
            } else if (imgGravity == 2) {
                right = w - imgMargin;
                left = right - imgWidth;
                top = (h - imgHeight) / 2;
                bottom = top + imgHeight;
                pr += (imgMargin + imgWidth);
            } else if (imgGravity == 3) {
                left = (w - imgWidth) / 2;
                right = left + imgWidth;
                bottom = h - imgMargin;
                top = bottom - imgHeight;
                pb += (imgMargin + imgHeight);
            } else if (imgGravity == 4) {
                right = w / 2;
                left = right - imgWidth;
                top = (h - imgHeight) / 2;
                bottom = top + imgHeight;
                pl += right;
            } else return;
            drawable.setBounds(left, top, right, bottom);
            isInitDrawable = true;
            // Setting padding makes the view lay out again with room kept for the image. The
            // drawable is then drawn at the fixed bounds.
            view.setPadding(pl, pt, pr, pb);
        }
        drawable.draw(canvas);

    }

    public boolean drawableStateChanged() {

        if (drawable != null) {
            int[] myDrawableState = view.getDrawableState();
            // Returns setState's result, which is true only when the drawable reports that its
            // look changed.
            return drawable.setState(myDrawableState);
        }
        return false;

    }
}
