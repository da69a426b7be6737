/*
 * Draws a filled dot in one of four corners of the largest square centred in a host view. showTip
 * and hideTip switch the dot on or off and invalidate the host. Colour, radius and corner are
 * plain fields that take effect at the next draw, which the caller must request.
 */
package android.widget.help;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/***
 * 圆点提示
 *
 */
public class TipHelp {

    public static final int tipgravity_lefttop = 0;

    public static final int tipgravity_leftbottom = 1;

    public static final int tipgravity_righttop = 2;

    public static final int tipgravity_rightbottom = 3;

    /**
     * 控件
     */
    private View view;

    private int tipColor = Color.RED;

    private int tipSize = 0;

    private int tipgravity = 0;

    private Paint paint;

    /**
     * Starts hidden, so nothing is drawn until showTip is called.
     */
    private boolean isshowTip = false;


    public TipHelp(View view) {
        this.view = view;
    }

    public void setTipGravity(int gravity) {
        tipgravity = gravity;
    }

    public void setTipColor(int color) {
        this.tipColor = color;
    }

    public void setTipSize(int size) {
        this.tipSize = size;
    }

    public void showTip() {
        isshowTip = true;
        if (view != null) {
            view.invalidate();
        }
    }

    public void hideTip() {
        isshowTip = false;
        if (view != null) {
            view.invalidate();
        }
    }


    public void onDraw(Canvas canvas) {

        if (!isshowTip) {
            return;
        }
        if (paint == null) {
            paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setStyle(Paint.Style.FILL);
        }

        paint.setColor(tipColor);

        int width = view.getWidth();
        int height = view.getHeight();

        // minv is half the shorter side. It is the reference for both the radius cap and the
        // corner offset.
        int minv = Math.min(width, height) / 2;

        // 圆点尺寸最大占比30%
        int ts = (int) (0.3f * minv);
        // The minimum of 4 is applied before the cap, so on a small view where ts is below 4 the
        // radius ends at ts, possibly 0. The clamped value is written back to tipSize.
        if (tipSize < 4) {
            tipSize = 4;
        }

        if (tipSize > ts) {
            tipSize = ts;
        }

        int cx = width / 2;
        int cy = height / 2;

        // Any other gravity value leaves the dot at the view's centre.
        if (tipgravity != tipgravity_lefttop) {
            if (tipgravity == tipgravity_leftbottom) {
                // The centre is inset by ts, not by the actual radius. Example: a 100x60 view
                // gives minv 30 and ts 9, so the lefttop dot is at (29,9).
                cy = cy + minv - ts;
                cx = cx - minv + ts;
            } else if (tipgravity == tipgravity_righttop) {
                cy = cy - minv + ts;
                cx = cx + minv - ts;
            } else if (tipgravity == tipgravity_rightbottom) {
                cy = cy + minv - ts;
                cx = cx + minv - ts;
            }
        } else {// lefttop
            cx = cx - minv + ts;
            cy = cy - minv + ts;
        }
        canvas.drawCircle(cx, cy, tipSize, paint);
    }

}
