/*
 * A TextView that draws a rounded rectangle in bgColor over its normal output, either filled or as
 * an outline, with public fields setting color, alpha, corner radius and stroke width. Nothing
 * extra is drawn while bgColor is transparent, the default.
 */
package android.mywidget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.TextView;

public class RoundBgView extends TextView {

    public Paint paint;
    public Context context;
    public int alpha = 255;
    public int bgColor = Color.TRANSPARENT;
    public boolean filled = true;
    public int radius = 0;
    public int strokeWidth = 1;

    public RoundBgView(Context context) {
        super(context);
        init(context,null);
    }

    public RoundBgView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context,attrs);
    }

    public RoundBgView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context,attrs);
    }

    public final void init(Context context,AttributeSet attrs) {
        this.context = context;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // super.onDraw runs first, so the shape is painted on top of the text; a fully opaque
        // filled shape covers it.
        super.onDraw(canvas);

        if (bgColor != Color.TRANSPARENT) {
            paint.setColor(bgColor);
            paint.setAlpha(alpha);
            RectF rect = null;
            if (filled) {
                rect = new RectF(0, 0, getWidth(), getHeight());
                paint.setStyle(Paint.Style.FILL);
            } else {
                // Insets the outline by strokeWidth on each side so the stroke, centered on the
                // rectangle edge, stays inside the view.
                rect = new RectF(strokeWidth, strokeWidth, getWidth() - strokeWidth, getHeight() - strokeWidth);
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(strokeWidth);
            }
            canvas.drawRoundRect(rect, radius, radius, paint);
        }
    }

    public void setPaintAlpha(int alpha) {
        // Keeps the low 8 bits, the range setAlpha accepts: 300 becomes 44 and -1 becomes 255.
        // Applies on the next draw.
        alpha = alpha & 0xff;
        this.alpha = alpha;
    }
}
