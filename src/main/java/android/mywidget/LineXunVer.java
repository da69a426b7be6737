/*
 * Draws a grey dashed vertical line near the right edge of the view, over its full height. The
 * line is 1dp wide, with 8dp dashes and 8dp gaps.
 */
package android.mywidget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.comm.androidutil.DensityUtil;

public class LineXunVer extends View {
    public LineXunVer(Context context) {
        super(context);
        init(context, null);
    }

    public LineXunVer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public LineXunVer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }


    public final void init(Context context, AttributeSet attrs) {
        paint = new Paint();
        paint.setAntiAlias(true);
        // The interval array alternates dash and gap lengths, both 8dp converted to pixels,
        // starting at phase 0.
        paint.setPathEffect(new DashPathEffect(new float[]{DensityUtil.dip2px(context, 8), DensityUtil.dip2px(context, 8)}, 0));
        paint.setColor(Color.parseColor("#999999"));
        strokeWidth = DensityUtil.dip2px(context, 1);
        paint.setStrokeWidth(strokeWidth);
    }

    public Paint paint;
    public int strokeWidth;

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn unless the view is wider and taller than the stroke. The line sits one
        // stroke width in from the right edge and is centred on that x. For example, a width of
        // 100 px and a stroke of 3 px put it at x = 97, covering 95.5 to 98.5.
        if (getWidth() > strokeWidth && getHeight() > strokeWidth) {
            // Switches the view to a software layer so the dash effect is drawn by the software
            // pipeline. Repeating this on each draw only sets the same value again.
            this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            canvas.drawLine(getWidth() - strokeWidth, 0, getWidth() - strokeWidth, getHeight(), paint);
        }
    }

}
