/*
 * Draws a corner ribbon: a filled right triangle over the top-left half of the view, with its text
 * rotated -45 degrees toward the diagonal. One Paint and one Path are built once and reconfigured
 * on every onDraw, and setText stores the string and schedules a redraw.
 */
package android.mywidget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

public class CornerLabelView extends View
{
    public Paint paint;
    public Path path;
    public String text = "Test";
    public int backgroundColor = Color.RED;
    public int textColor = Color.WHITE;

    public CornerLabelView(Context context) {
        super(context);
        initDrawing();
    }

    public CornerLabelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDrawing();
    }

    public final void initDrawing() {
        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.path = new Path();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        // 绘制三角形
        this.paint.setStyle(Paint.Style.FILL);
        this.paint.setColor(this.backgroundColor);
        // Reset first, because the same Path is reused on every draw and would otherwise keep the
        // triangles from earlier draws.
        this.path.reset();
        this.path.moveTo(0, 0);
        this.path.lineTo(width, 0);
        this.path.lineTo(0, height);
        this.path.close();
        canvas.drawPath(this.path, this.paint);
        // 绘制文本
        this.paint.setColor(this.textColor);
        this.paint.setTextSize(width * 0.25f);
        this.paint.setTextAlign(Paint.Align.CENTER);
        this.paint.setFakeBoldText(true);
        canvas.save();
        float textX = width / 3.2f;
        float textY = height / 3.2f;
        canvas.rotate(-45f, textX, textY);
        Paint.FontMetrics fontMetrics = this.paint.getFontMetrics();
        float textHeight = fontMetrics.descent + fontMetrics.ascent;
        // ascent is negative and descent positive, so negating half their sum moves the baseline
        // down until the middle of the glyphs sits on textY; with ascent -23 and descent 6, dy is
        // 8.5.
        float dy = - textHeight / 2f;
        canvas.drawText(this.text, textX, textY + dy, this.paint);
        canvas.restore();
    }

    public void setText(String text) {
        this.text = text;
        postInvalidate();
    }
}
