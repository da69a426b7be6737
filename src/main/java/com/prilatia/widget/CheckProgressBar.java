/*
 * Draws a progress bar as an outlined rounded rectangle holding a row of rounded fill segments
 * whose count follows progress as a percentage. setValue stores progress and invalidates. onDraw
 * recomputes segment sizes from the current width on every draw, so layout changes take effect on
 * the next draw.
 */
package com.prilatia.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.comm.androidutil.DensityUtil;

public class CheckProgressBar extends ImageView {
    public RectF progressRect=null;
    public Paint fillPaint, strokePaint;
    public int fillColor, strokeColor;

    public float barWidth;
    public int drawWidth, drawHeight;
    public int segmentDivisor = 25;
    public int filledSegments;
    public float segmentWidth;
    public int dipWidth;
    public float gapWidth;

    public int progress;
    public float filledBeforLast;

    public void setValue(int progress) {
        this.progress = progress;
        invalidate();
    }

    public CheckProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints(context, attrs);
    }

    public CheckProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints(context, attrs);
    }

    public CheckProgressBar(Context context) {
        super(context);
        initPaints(context, null);
    }

    /**
     * Colors are parsed from two hex strings and stored through setColors. The paints receive
     * their colors in onDraw, so a later setColors applies on the next redraw.
     */
    public final void initPaints(Context context, AttributeSet attrs) {
        int colorFill = Color.parseColor("#DDF1C935");
        int colorStroke = Color.parseColor("#DD1BC9F5");
        setColors(colorFill, colorStroke);

        fillPaint = new Paint();
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setAntiAlias(true);

        strokePaint = new Paint();
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setAntiAlias(true);
        strokePaint.setStrokeWidth(DensityUtil.dip2px(context, 1f));

        progressRect = new RectF();
    }

    public void setColors(int fillColor, int strokeColor) {
        this.fillColor = fillColor;
        this.strokeColor = strokeColor;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        strokePaint.setColor(strokeColor);
        drawWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        drawHeight = getHeight();

        if (drawWidth <= 0 || drawHeight <= 0) {
            return;
        }

        // 先绘制外框
        {
            // The outline spans the full view width, ignoring horizontal padding, and uses
            // paddingLeft as its corner radius.
            progressRect.left = 0;
            progressRect.bottom = drawHeight;
            progressRect.top = 0;
            progressRect.right = getWidth();

            canvas.drawRoundRect(progressRect, getPaddingLeft(), getPaddingLeft(), strokePaint);
        }

        // Zero or negative progress draws only the outline.
        if(progress<=0){
            return;
        }

        progressRect.left = getPaddingLeft();
        progressRect.bottom = drawHeight - getPaddingBottom();
        progressRect.top = getPaddingTop();

        // 宽度计算
        dipWidth = DensityUtil.px2dip(getContext(), drawWidth);
        // Bars wider than 400 dip, measured through DensityUtil.px2dip, are split into 50 segments
        // instead of 25, which keeps each segment narrower.
        if (dipWidth > 400) {
            segmentDivisor = 50;
        } else {
            segmentDivisor = 25;
        }

        // For example, a drawWidth of 300 px under 400 dip gives segmentWidth 12, gapWidth 3.6,
        // barWidth 8.4 and corner radius 2.4.
        segmentWidth = drawWidth;
        segmentWidth = segmentWidth / segmentDivisor;
        gapWidth = segmentWidth / 10 * 3;
        float viewRadius = segmentWidth / 5;
        barWidth = segmentWidth - gapWidth;

        // The segment count rounds down, so a partly filled segment is not drawn. For example,
        // progress 50 on 300 px gives 150 / 12 = 12 segments.
        filledBeforLast = drawWidth * (progress / 100f);
        filledSegments = (int) (filledBeforLast / segmentWidth);

        fillPaint.setColor(fillColor);
        if (filledSegments > 0) {
            // 绘制填充
            for (int i = 0; i < filledSegments; i++) {
                progressRect.right = progressRect.left + barWidth;
                canvas.drawRoundRect(progressRect, viewRadius, viewRadius, fillPaint);
                progressRect.left += segmentWidth;
            }
        }
    }
}
