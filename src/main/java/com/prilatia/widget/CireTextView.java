/*
 * Draws a filled circle in the view's current text color behind the text, then lets TextView draw
 * the text on top.
 */
package com.prilatia.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 背景是圆形的TextView，背景色随着字体颜色变色
 */
public class CireTextView extends TextView {

    public Paint circlePaint;

    public CireTextView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        initPaint(context, attributeSet);
    }

    public CireTextView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initPaint(context, attributeSet);
    }

    public CireTextView(Context context) {
        super(context);
        initPaint(context, null);
    }


    //初始化画笔
    public final void initPaint(Context context, AttributeSet attributeSet) {
        circlePaint = new Paint();
        circlePaint.setStyle(Paint.Style.FILL);
        circlePaint.setAntiAlias(true);

    }

    @Override
    public void onDraw(Canvas canvas) {
        if (getWidth() > 0 && getHeight() > 0) {
            //画圆形
            int radius = getWidth() > getHeight() ? getHeight() : getWidth();
            //背景色与文本色相同
            circlePaint.setColor(getCurrentTextColor());
            // radius actually holds the shorter side and is halved here. A 100×60 view gets a
            // circle of radius 30 centred at (50, 30), touching the top and bottom edges.
            canvas.drawCircle(getWidth() / 2, getHeight() / 2, radius / 2, circlePaint);
        }
        //剩下的交给系统去画
        super.onDraw(canvas);
    }

}
