/*
 * A TextView that draws two ellipse outlines over its text, each in a shade of one colour set
 * through setLineColor. The faint outer one touches the view's edges, and the more opaque inner
 * one is inset by 4 dp.
 */
package android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.comm.androidutil.DensityUtil;

public class ProArcTextView extends TextView {

    private int outLineColor;
    private int inLineColor;
    private Paint paint;
    private RectF rectF;
    private int padding = 0;

    public ProArcTextView(Context context, AttributeSet attrs, int defStyle, int defRes) {
        super(context, attrs, defStyle, defRes);
        init(context, attrs);
    }

    public ProArcTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    public ProArcTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public ProArcTextView(Context context) {
        super(context);
        init(context, null);
    }

    private void init(Context context, AttributeSet attrs) {
        setLineColor(Color.parseColor("#1BC9F5"));
        paint = new Paint();
        paint.setStrokeWidth(DensityUtil.dip2px(context, 1));
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        rectF = new RectF();
        padding = DensityUtil.dip2px(context, 4f);
    }

    public void setLineColor(int color) {
        // Keeps the RGB and replaces the alpha with 50 for the outer line and 180 for the inner,
        // so any alpha passed in is ignored.
        outLineColor = Color.argb(50, Color.red(color), Color.green(color), Color.blue(color));
        inLineColor = Color.argb(180, Color.red(color), Color.green(color), Color.blue(color));
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        rectF.left = 0;
        rectF.top = 0;
        // Twice the height puts the ellipse's centre on the bottom edge, so only its upper half
        // lies inside the view.
        rectF.bottom = getHeight() * 2;
        rectF.right = getWidth();
        paint.setColor(outLineColor);
        canvas.drawArc(rectF, 180, 360, false, paint);

        paint.setColor(inLineColor);
        rectF.left = padding;
        rectF.top = padding;
        // These subtract from the outer values just set, so all four must be reset on each draw:
        // for 200 × 50 with 8 px padding the inner rectangle is 8, 8, 192, 92.
        rectF.bottom -= padding;
        rectF.right -= padding;

        canvas.drawArc(rectF, 180, 360, false, paint);
    }
}
