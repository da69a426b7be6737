/*
 * Draws a drawable, taken from the customImageTextView attributes, on one side of a host view or
 * near its centre. It also widens the host's padding by the image size plus the margin, so the
 * host's own content moves out of the image's way. The bounds and padding are worked out once, on
 * the first onDraw that has a drawable and a positive imgWidth and imgHeight, and are then kept
 * for later draws. A later size change does not move the image. drawableStateChanged copies the
 * host's drawable state onto the drawable and returns whether that changed it.
 */
package android.widget.help;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.telvivan.pedicurecommutil.R;

public class CustomImageHelp {

    private static final int imggravity_left = 0;

    private static final int imggravity_top = 1;

    private static final int imggravity_right = 2;

    private static final int imggravity_bottom = 3;

    private static final int imggravity_center = 4;

    /**
     * Used only when imgGravity is left; any other imgLeftGravity value centres the image
     * vertically.
     */
    private static final int imgLeftgravity_top = 1;

    private static final int imgLeftgravity_bottom = 2;

    public Drawable drawable;
    public int imgMargin;

    public int imgLeftMargin;

    public int imgWidth, imgHeight;
    /**
     * 0:左，1:上，2:右，3: 底部， 4:中间居中
     */
    private int imgGravity;

    /**
     * left 在左边的时候 0:居中，1为上，2为下
     **/
    private int imgLeftGravity;

    private View view;

    /**
     * Set once the bounds are computed and the padding is widened. Without this guard the padding
     * would grow again on every draw.
     */
    private boolean isInitDrawable = false;

    public CustomImageHelp(Context context, AttributeSet attrs, View view) {
        this.view = view;

        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.customImageTextView);

        imgGravity = a.getInt(R.styleable.customImageTextView_citv_imggravity, 0);
        imgWidth = (int) a.getDimension(R.styleable.customImageTextView_citv_imgwidth, 0F);
        imgHeight = (int) a.getDimension(R.styleable.customImageTextView_citv_imgheight, 0F);
        imgMargin = (int) a.getDimension(R.styleable.customImageTextView_citv_imgmargin, 0F);
        drawable = a.getDrawable(R.styleable.customImageTextView_citv_imgsrc);

        imgLeftGravity = a.getInt(R.styleable.customImageTextView_citv_imgLeftGravity, 0);
        imgLeftMargin = (int) a.getDimension(R.styleable.customImageTextView_citv_imgLeftGravityMargin, 0F);

        a.recycle();

    }

    /**
     * 首次绘制时计算图片位置,并按图片所占空间调整view的padding
     */
    public void onDraw(Canvas canvas) {
        if (drawable == null) {
            return;
        }
        if (imgWidth <= 0 || imgHeight <= 0) {
            return;
        }
        if (!isInitDrawable) {
            int paddingLeft = 0, paddingTop = 0, paddingRight = 0, paddingBottom = 0;
            int paddingLeftOld = view.getPaddingLeft();
            paddingLeft = paddingLeftOld;

            int paddingTopOld = view.getPaddingTop();
            paddingTop = paddingTopOld;

            int paddingRightOld = view.getPaddingRight();
            paddingRight = paddingRightOld;

            int paddingBottomOld = view.getPaddingBottom();
            paddingBottom = paddingBottomOld;

            int vw = view.getWidth();
            int vh = view.getHeight();

            // 传入的宽高值大于view宽高,使用view宽高绘制图片
            if (imgWidth > vw) {
                imgWidth = vw;
                // Clamping either dimension drops the margin for both axes, so the image sits
                // flush with the edge.
                imgMargin = 0;
            }
            if (imgHeight > vh) {
                imgHeight = vh;
                imgMargin = 0;
            }

            int left, right, top, bottom;

            if (imggravity_left == imgGravity) {
                // Example: vw 200, vh 60, a 24x24 image, margin 8 and imgLeftGravity 0 give bounds
                // (8,18)-(32,42), and the left padding grows by 32.
                left = imgMargin;
                right = imgMargin + imgWidth;
                paddingLeft = paddingLeft + imgWidth + imgMargin;

                if (imgLeftGravity == imgLeftgravity_top) {
                    top = paddingTop + imgLeftMargin;
                } else if (imgLeftGravity == imgLeftgravity_bottom) {
                    // Top and bottom alignment use the host's original vertical padding, because
                    // only the left padding changes in this branch.
                    top = vh - paddingBottom - imgHeight - imgLeftMargin;
                } else {
                    top = (vh - imgHeight) / 2;
                }

                bottom = top + imgHeight;
            } else if (imggravity_top == imgGravity) {
                left = (vw - imgWidth) / 2;
                right = left + imgWidth;

                top = imgMargin;
                bottom = imgMargin + imgHeight;
                paddingTop = paddingTop + imgHeight + imgMargin;
            } else if (imggravity_right == imgGravity) {
                right = vw - imgMargin;
                left = right - imgWidth;

                top = (vh - imgHeight) / 2;
                bottom = top + imgHeight;
                paddingRight = paddingRight + imgWidth + imgMargin;
            } else if (imggravity_bottom == imgGravity) {
                left = (vw - imgWidth) / 2;
                right = left + imgWidth;

                bottom = vh - imgMargin;
                top = bottom - imgHeight;
                paddingBottom = paddingBottom + imgHeight + imgMargin;
            } else if (imggravity_center == imgGravity) {
                // Centre gravity puts the image's right edge at the horizontal middle and pushes
                // the left padding out by half the width, so the content starts at the middle.
                left = vw / 2 - imgWidth;
                right = vw / 2;

                top = (vh - imgHeight) / 2;
                bottom = top + imgHeight;
                paddingLeft = paddingLeft + vw / 2;
            } else {
                // An unknown gravity returns before the flag is set, so this check repeats on
                // every draw and nothing is drawn.
                return;
            }
            drawable.setBounds(left, top, right, bottom);
            isInitDrawable = true;

            // This is the step that moves the host's text or content. It runs only once because of
            // isInitDrawable.
            view.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        }

        drawable.draw(canvas);
    }

    public boolean drawableStateChanged() {
        if (drawable != null) {
            int[] myDrawableState = view.getDrawableState();
            // Returns what Drawable.setState reports, true when the new state changed how the
            // drawable looks, so the host can decide whether to redraw.
            return drawable.setState(myDrawableState);
        }
        return false;
    }
}
