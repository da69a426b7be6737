/*
 * Draws thin border lines on any chosen sides of a host view. The customLineFrameView attributes
 * set which sides are drawn, the line thickness, a colour or colour state list, and left and right
 * insets for the top and bottom lines. The host calls onDraw from its own drawing. With a colour
 * state list, the colour is resolved from the host's current drawable state on each draw.
 * drawableStateChanged reports whether that colour has changed, so the host knows to redraw.
 */
package android.widget.help;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.telvivan.pedicurecommutil.R;

/***
 * <b>功能描述：</b> 支持边线条<br/>
 */
public class CustomLineFrameHelp {
    /**
     * 控件
     */
    private View view;

    private boolean left;

    private boolean right;

    private boolean top;

    private boolean bottom;

    private float size;
    private int marginLeft;
    private int marginRight;

    private int color;
    private ColorStateList colorStateList;

    private Paint paint;

    public CustomLineFrameHelp(Context context, AttributeSet attrs, View view) {
        this.view = view;

        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.customLineFrameView);

        marginLeft = (int) a.getDimension(R.styleable.customLineFrameView_clfv_leftpadding, 0F);
        marginRight = (int) a.getDimension(R.styleable.customLineFrameView_clfv_rightpadding, 0F);

        // The thickness defaults to 1 when the attribute is absent. A value of 0 or less disables
        // drawing.
        size = a.getDimension(R.styleable.customLineFrameView_clfv_linesize, 1F);
        colorStateList = a.getColorStateList(R.styleable.customLineFrameView_clfv_linecolor);
        // The same attribute is read both as a state list and as a plain colour. A plain colour of
        // 0 with no state list disables drawing.
        color = a.getColor(R.styleable.customLineFrameView_clfv_linecolor, 0);
        left = a.getBoolean(R.styleable.customLineFrameView_clfv_showleft, false);
        right = a.getBoolean(R.styleable.customLineFrameView_clfv_showright, false);
        top = a.getBoolean(R.styleable.customLineFrameView_clfv_showtop, false);
        bottom = a.getBoolean(R.styleable.customLineFrameView_clfv_showbottom, false);

        a.recycle();

    }


    public void onDraw(Canvas canvas) {
        if (!left && !right && !top && !bottom) {
            return;
        }
        if (colorStateList == null && color == 0) {
            return;
        }
        if (size <= 0) {
            return;
        }
        if (colorStateList != null) {
            int[] myDrawableState = view.getDrawableState();
            color = colorStateList.getColorForState(myDrawableState, 0);
        }
        if (paint == null) {
            paint = new Paint();
            paint.setAntiAlias(true);
            // The stroke width is applied only when the paint is first created, so size is
            // effectively fixed after the first draw.
            paint.setStrokeWidth(size);
        }
        paint.setColor(color);

        int width = view.getWidth();
        int height = view.getHeight();

        if (left) {
            // The side lines ignore marginLeft and marginRight. The left line stops size pixels
            // short of the bottom, and the right line sits size pixels in from the edge.
            canvas.drawLine(0, 0, 0, height - size, paint);
        }
        if (right) {
            canvas.drawLine(width - size, 0, width - size, height, paint);
        }
        if (top) {
            canvas.drawLine(marginLeft, 0, width - marginRight, 0, paint);
        }
        if (bottom) {
            // Example: height 50 and size 2 put the bottom line at y 48, running from marginLeft
            // to width minus marginRight.
            canvas.drawLine(marginLeft, height - size, width - marginRight, height - size, paint);
        }
    }

    private boolean updateColors() {
        if (colorStateList == null) {
            return false;
        }
        int[] myDrawableState = view.getDrawableState();
        int tmpColor = colorStateList.getColorForState(myDrawableState, 0);
        // Returns true only when the colour really changes, so state changes that leave the line
        // colour the same do not force a redraw.
        if (tmpColor != color) {
            color = tmpColor;
            return true;
        }
        return false;
    }

    public boolean drawableStateChanged() {
        return updateColors();
    }
}
