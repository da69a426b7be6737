/*
 * Draws a horizontal bar: a coloured line up to progress/max, the whole-number percentage right
 * after it, and a grey line for the rest. setMax and setProgress keep 0 <= progress <= max and
 * then invalidate. onMeasure takes the given width and a height of one and a half text sizes plus
 * padding.
 */
package android.mywidget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 数字进度条: a bar filled up to progress/max, with the percentage written after the filled part.
 */
public class NumberProgressBar extends View {
    private int max = 100;
    private int progress = 0;
    private final Paint reachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint unreachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public NumberProgressBar(Context context) {
        this(context, null);
    }

    public NumberProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        reachedPaint.setColor(0xFFFF3D7F);
        reachedPaint.setStrokeWidth(2 * density);
        unreachedPaint.setColor(0xFFCCCCCC);
        unreachedPaint.setStrokeWidth(2 * density);
        textPaint.setColor(0xFFFF3D7F);
        textPaint.setTextSize(12 * density);
    }

    public void setMax(int max) {
        // A zero or negative max is ignored, which keeps the divisions in onDraw away from zero.
        if (max > 0) {
            this.max = max;
            this.progress = Math.min(progress, max);
            invalidate();
        }
    }

    public int getMax() {
        return max;
    }

    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(progress, max));
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int h = (int) (textPaint.getTextSize() * 1.5f) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Integer maths truncates: progress 33 of max 200 gives 3300 / 200 = 16, shown as 16%.
        String text = progress * 100 / max + "%";
        float textWidth = textPaint.measureText(text);
        float left = getPaddingLeft();
        // The track leaves room for the label at its far end, so the label still fits at full
        // progress.
        float width = getWidth() - getPaddingLeft() - getPaddingRight() - textWidth;
        float y = getHeight() / 2f;
        float reachedEnd = left + width * progress / max;
        canvas.drawLine(left, y, reachedEnd, y, reachedPaint);
        // Shifting the baseline by half of (ascent + descent) centres the text vertically on the
        // line.
        canvas.drawText(text, reachedEnd, y - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
        if (progress < max) {
            // The grey line starts after the label and runs to the right padding. At full progress
            // it is skipped.
            canvas.drawLine(reachedEnd + textWidth, y, left + width + textWidth, y, unreachedPaint);
        }
    }
}
