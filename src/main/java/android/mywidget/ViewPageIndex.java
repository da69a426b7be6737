/*
 * Draws a row of circular page dots with one highlighted. count drives both onMeasure, which
 * derives the width from the dot height, and onDraw, which places circles from left to right; both
 * do this only when count is from 1 to 29. Of the setters, only selectIndex and setIndexCount
 * request a redraw; the others take effect at the next draw.
 */
package android.mywidget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.comm.androidutil.DensityUtil;

/**
 * 圆形序号点
 */
public class ViewPageIndex extends View{
    /**
     * setIndexCount caps this at 30, but onMeasure and onDraw act only on 1 to 29.
     */
    public int count = 30;//点的数量
    public int selectedIndex = 0;
    /**
     * true draws unselected dots as outlines and false fills them; the selected dot's paint keeps
     * the default fill style.
     */
    public boolean strokeStyle=true;
    public Paint normalPaint;
    public Paint selectedPaint;
    public int normalColor = 0xFF888888;// INFO 普通点颜色
    public int selectedColor = 0xFF0000FF;// INFO 选中点颜色
    /**
     * Pixel gap between dots, already converted by setIndexPadding; 0 selects the default 1.5 x
     * height spacing.
     */
    public int indexPadding=0;

    public ViewPageIndex(Context context)
    {
        super(context);
    }
    public ViewPageIndex(Context context, AttributeSet attrs)
    {
        super(context, attrs);

    }

    public ViewPageIndex(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);

    }

    /**
     * Creates both paints on first use, then reapplies style and colours on every draw, so the
     * plain setters take effect at the next redraw.
     */
    public final void initPaints() {
        if (null == this.normalPaint) {
            this.normalPaint = new Paint();
            this.selectedPaint = new Paint();
            this.normalPaint.setAntiAlias(true);
            this.selectedPaint.setAntiAlias(true);
        }
        if (this.strokeStyle) this.normalPaint.setStyle(Paint.Style.STROKE);
        else this.normalPaint.setStyle(Paint.Style.FILL);
        this.normalPaint.setColor(this.normalColor);
        this.selectedPaint.setColor(this.selectedColor);
    }

    /**
     * Wraps the index by count, so 7 with 5 dots selects dot 2, and a count of 0 forces 0.
     * postInvalidate allows this to be called from off the UI thread.
     */
    public void selectIndex(int selectIndex) {
        if(this.count == 0)
            this.selectedIndex = 0;
        else
            this.selectedIndex = selectIndex%this.count;
        this.postInvalidate();
    }

    @Override
    public void invalidate() {
        super.invalidate();
        this.requestLayout();
    }

    @Override
    public void onDraw(Canvas canvas) {
        if ((this.count > 0) && (this.count < 30)) {
            initPaints();
            // The dot radius is half the height; with no padding set, dot centres are spaced 1.5 x
            // height apart, else height plus padding apart.
            int indexRadius = getHeight() >> 1;
            float indexPaddingPX=getHeight() * 1.5f;
            if (this.indexPadding > 0) indexPaddingPX=getHeight() + this.indexPadding;
            for (int i = 0; i < this.count; i++) {
                // Example: with height 8 and no padding, the dot centres fall at 4, 16, 28 and so
                // on.
                canvas.drawCircle(indexRadius + i*indexPaddingPX, indexRadius, indexRadius, i == this.selectedIndex ? this.selectedPaint : this.normalPaint);
            }
        }
        super.onDraw(canvas);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if ((this.count < 30) && (this.count > 0)) {
            // The height falls back from the measured height to the current height, then the
            // minimum height, then DensityUtil.dip2px(8); the incoming width spec is replaced.
            int height = getMeasuredHeight();
            if (height == 0) height = getHeight();
            if (height == 0) height = getMinimumHeight();
            if (height == 0) height = DensityUtil.dip2px(getContext(), 8.0F);
            // Example: height 8 and 5 dots give 8 x (2 + 5) + 8 = 64, while the last dot ends at
            // 56.
            int minimumWidth = (int)(height * ((this.count - 1) / 2f + this.count)) + height;
            // With padding set: count x (height + padding) - padding.
            if (indexPadding > 0) minimumWidth = count*(height+indexPadding)-indexPadding;
            // Example for the padded case: 5 dots, height 8 and padding 4 give 56, exactly the
            // right edge of the last dot.
            super.onMeasure(DensityUtil.getMeasureSize(minimumWidth), heightMeasureSpec);
        }
        else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    public void setBoradNormal(boolean strokeStyle){
        this.strokeStyle=strokeStyle;
    }

    /**
     * Wraps the index the same way as selectIndex but requests no redraw.
     */
    public void setFirstSelectIndex(int selectIndex) {
        if (this.count == 0)
            this.selectedIndex = 0;
        else
            this.selectedIndex = (selectIndex % this.count);
    }

    public void setIndexBroadColor(int normalColor) {
        this.normalColor = normalColor;
    }

    public void setIndexCount(int count){
        this.count = count;
        if(count>30)this.count=30;
        this.postInvalidate();
    }

    /**
     * Only positive values are stored, after passing through DensityUtil.dip2px; any other value
     * leaves the current padding unchanged.
     */
    public void setIndexPadding(int indexPadding){
        if(indexPadding>0)
        this.indexPadding = DensityUtil.dip2px(getContext(),indexPadding);
    }

    public void setIndexSelectColor(int selectedColor) {
        this.selectedColor = selectedColor;
    }
}
