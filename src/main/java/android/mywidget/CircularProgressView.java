/*
 * Draws a progress ring: a light grey full circle with a round-capped blue arc over it. The arc's
 * sweep comes from setProgress, which clamps to 0..100 and invalidates to redraw. Both paints
 * share a 4 dp stroke computed once in the constructor.
 */
package android.mywidget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆形进度: a grey ring with an arc from the top, clockwise, over progress percent of the circle.
 */
public class CircularProgressView extends View {
    private int progress = 0;
    private final Paint backPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    public CircularProgressView(Context context) {
        this(context, null);
    }

    public CircularProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Converts 4 dp to pixels, e.g. 12 px at density 3.
        float stroke = 4 * getResources().getDisplayMetrics().density;
        backPaint.setStyle(Paint.Style.STROKE);
        backPaint.setStrokeWidth(stroke);
        backPaint.setColor(0xFFDDDDDD);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(stroke);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(0xFF1E90FF);
    }

    /** Progress in percent, 0 to 100. */
    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(progress, 100));
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Insetting the oval by half the stroke keeps the whole stroke inside the view bounds, so
        // it is not clipped at the edges.
        float half = backPaint.getStrokeWidth() / 2;
        rect.set(half, half, getWidth() - half, getHeight() - half);
        canvas.drawOval(rect, backPaint);
        // The arc starts at -90 degrees, which is 12 o'clock, and sweeps clockwise. For example,
        // progress 25 gives 90 degrees, a quarter ring.
        canvas.drawArc(rect, -90, 360f * progress / 100, false, progressPaint);
    }
}
