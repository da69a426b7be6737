/*
 * Draws a filled dot in one of four corners of a host view while the tip is shown. showTip and
 * hideTip flip a flag and invalidate the view. The host's own onDraw has to call onDraw here. On
 * every draw, the radius is clamped to between 4 and 30% of half the view's shorter side.
 */
package android.mywidget.help;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

public class TipHelp {
    public final static int tipgravity_lefttop = 0;//左上
    public final static int tipgravity_leftbottom = 1;//左下
    public final static int tipgravity_righttop = 2;//右上
    public final static int tipgravity_rightbottom = 3;//右下

    /**
     * Opaque red in ARGB by default.
     */
    private int tipColor = 0xffff0000;
    private int tipSize = 0;
    private int tipgravity = 0;
    private boolean isshowTip = false;
    private final View view;
    private Paint paint;

    public TipHelp(View view) {
        this.view = view;
    }

    public void setTipGravity(int tipgravity) {
        this.tipgravity = tipgravity;
    }

    public void setTipColor(int tipColor) {
        this.tipColor = tipColor;
    }

    public void setTipSize(int tipSize) {
        this.tipSize = tipSize;
    }

    public void showTip() {
        isshowTip = true;
        if (view != null) view.invalidate();
    }

    public void hideTip() {
        isshowTip = false;
        if (view != null) view.invalidate();
    }

    public void onDraw(Canvas canvas) {
        if (isshowTip) {
            if (paint == null) {
                paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                paint.setStyle(Paint.Style.FILL);
            }
            paint.setColor(tipColor);
            // min is half the shorter side and m is 30% of it. The dot's centre sits m inside the
            // centred square of side 2*min. For example, a 100x60 view gives min 30 and m 9, so
            // the left-top centre is at (29, 9).
            int min = Math.min(view.getWidth(), view.getHeight()) / 2;
            int m = (int) (min * 0.3f);
            // The stored size is overwritten by the clamp. The upper bound is applied last, so on
            // very small views the radius can end up below 4.
            if (tipSize < 4) tipSize = 4;
            if (tipSize > m) tipSize = m;
            int left = view.getWidth() / 2;
            int top = view.getHeight() / 2;
            if (tipgravity == tipgravity_lefttop) {
                left = left - min + m;
                top = top - min + m;
            } else if (tipgravity == tipgravity_leftbottom) {
                left = left - min + m;
                top = top + min - m;
            } else if (tipgravity == tipgravity_righttop) {
                left = left + min - m;
                top = top - min + m;
            } else if (tipgravity == tipgravity_rightbottom) {
                left = left + min - m;
                top = top + min - m;
            }
            // A gravity outside the four constants leaves the dot at the view's centre.
            canvas.drawCircle(left, top, tipSize, paint);
        }
    }
}
