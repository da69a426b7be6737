/*
 * Draws a blurred, filled rounded rectangle inset from the view bounds. The radius and padding
 * pass through DensityUtil.dip2px in init and setShadowR, and the single Paint created in init is
 * reconfigured on every draw.
 */
package android.mywidget;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.comm.androidutil.DensityUtil;

/**
 * 模糊圆角阴影
 */
public class WidgetShadowView extends View {
    public int shadowColor=0xFFFFFFFF;
    /**
     * Used as both the blur radius and the corner radius.
     */
    public int shadowRadius=4;
    /**
     * Inset from every side, so the blur spreading outward from the rectangle stays within the
     * view.
     */
    public  int shadowPadding=2;
    public Paint shadowPaint;
    public final void init(Context context,AttributeSet attrs,int defStyle){
        this.shadowRadius= DensityUtil.dip2px(context,shadowRadius);
        this.shadowPadding=DensityUtil.dip2px(context,shadowPadding);
        shadowPaint=new Paint();
    }
    public WidgetShadowView(Context context) {
        super(context);
        this.init(context,null,0);
    }

    public WidgetShadowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init(context,attrs,0);
    }

    public WidgetShadowView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.init(context,attrs,defStyle);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // BlurMaskFilter is not applied under hardware acceleration, so the view is switched to a
        // software layer before drawing.
        this.setLayerType(View.LAYER_TYPE_SOFTWARE,null);
        shadowPaint.setColor(shadowColor);
        shadowPaint.setStyle(Paint.Style.FILL);

        shadowPaint.setMaskFilter(new BlurMaskFilter(shadowRadius, BlurMaskFilter.Blur.NORMAL));//内外都模糊
        // Example: a 100 x 60 view with 4px padding draws the rectangle from (4, 4) to (96, 56).
        RectF rectF=new RectF(shadowPadding,shadowPadding,getWidth()-shadowPadding,getHeight()-shadowPadding);
        canvas.drawRoundRect(rectF,shadowRadius,shadowRadius,shadowPaint);
    }
    public void setShadowColor(int shadowColor){
        this.shadowColor=shadowColor;postInvalidate();
    }

    public void setShadowR(int shadowRadius){
        // Converts the value again as init does, then redraws.
        this.shadowRadius= DensityUtil.dip2px(this.getContext(),shadowRadius);
        postInvalidate();
    }
}
