/*
 * Draws straight border lines on any chosen sides of a host view, with a styled line width and a
 * color that may be a state list. The color is read again from the view's drawable state at the
 * start of each draw and in drawableStateChanged. The Paint is created once, on first use. Top and
 * bottom lines can be inset by left and right margins, while the side lines span the full height.
 */
package android.mywidget.help;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.telvivan.pedicurecommutil.R;

public class CustomLineFrameHelp {

    /**
     * Null when the line color attribute is missing. The plain color then reads 0 and no line is
     * drawn.
     */
    private final ColorStateList colorStateList;
    private final boolean left;
    private final boolean right;
    private final boolean top;
    private final boolean bottom;
    private final int marginLeft;
    private final int marginRight;
    private final View view;
    private Paint paint;
    private final float size;
    private int color;

    public CustomLineFrameHelp(Context context, AttributeSet attrs, final View view) {
        this.view = view;
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.customLineFrameView);
        marginLeft = (int) ta.getDimension(R.styleable.customLineFrameView_clfv_leftpadding, 0);
        marginRight = (int) ta.getDimension(R.styleable.customLineFrameView_clfv_rightpadding, 0);
        // Defaults to 1 pixel when the attribute is not set.
        size = ta.getDimension(R.styleable.customLineFrameView_clfv_linesize, 1f);
        colorStateList = ta.getColorStateList(R.styleable.customLineFrameView_clfv_linecolor);
        color = ta.getColor(R.styleable.customLineFrameView_clfv_linecolor, 0);
        left = ta.getBoolean(R.styleable.customLineFrameView_clfv_showleft, false);
        right = ta.getBoolean(R.styleable.customLineFrameView_clfv_showright, false);
        top = ta.getBoolean(R.styleable.customLineFrameView_clfv_showtop, false);
        bottom = ta.getBoolean(R.styleable.customLineFrameView_clfv_showbottom, false);
        ta.recycle();
    }

    public void onDraw(Canvas canvas) {
        if (!left && !right && !top && !bottom)
            return;
        if (colorStateList == null && color == 0)
            return;
        if (size <= 0f) return;
        if (colorStateList != null) {
            color = colorStateList.getColorForState(view.getDrawableState(), 0);
        }
        if (paint == null) {
            paint = new Paint();
            paint.setAntiAlias(true);
            // The stroke width is set only when the Paint is created; size is final, so it never
            // needs updating.
            paint.setStrokeWidth(size);
        }
        paint.setColor(color);
        final int width = view.getWidth();
        final int height = view.getHeight();
        if (left) {
            // The right and bottom lines sit a full stroke width in from the far edge. For
            // example, width 100 and size 2 put the right line at x 98.
            canvas.drawLine(0, 0, 0, height - size, paint);
        }
        if (right) {
            canvas.drawLine(width - size, 0, width - size, height, paint);
        }
        if (top) {
            canvas.drawLine(marginLeft, 0, width - marginRight, 0, paint);
        }
        if (bottom) {
            canvas.drawLine(marginLeft, height - size, width - marginRight, height - size, paint);
        }

    }


    public boolean drawableStateChanged() {
        return updateColors();
    }

    /**
     * Resolves the color for the current state with 0 as fallback. It returns true only when the
     * result differs from the stored color, telling the caller whether a redraw would show a
     * change.
     */
    private boolean updateColors() {
        if (colorStateList == null) return false;
        int col = colorStateList.getColorForState(view.getDrawableState(), 0);
        if (col != color) {
            color = col;
            return true;
        }
        return false;
    }
}
