/*
 * Draws a single blurred, filled rounded rectangle inset from the view's edges, as a soft shadow
 * or glow. shadowR sets both the blur radius and the corner radius, shadowPd sets the inset, and
 * shadowColor fills the shape. Each setter stores its value and calls postInvalidate, so the next
 * onDraw rebuilds the mask filter from the current fields.
 */
package android.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.comm.androidutil.DensityUtil;

/***
 * 带有阴影效果的view
 *
 */
public class WidgetShadowView extends View {

    private Bitmap target;
    private Paint mPaint;
    private int shadowR = 4;// 阴影范围
    private int shadowPd = 2; //阴影距离区域距离padding值
    private int shadowColor = Color.WHITE;// 阴影颜色

    public WidgetShadowView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    public WidgetShadowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public WidgetShadowView(Context context) {
        super(context);
        init(context, null, 0);
    }

    private void init(final Context context, AttributeSet attrs, int defStyle) {
        // The default values pass through DensityUtil.dip2px once here; setShadowR and setShadow
        // do the same for new radii, so onDraw always reads converted values.
        shadowR = DensityUtil.dip2px(context, shadowR);
        shadowPd = DensityUtil.dip2px(context, shadowPd);
        mPaint = new Paint();
    }

    public void setShadowR(final int r) {
        shadowR = DensityUtil.dip2px(getContext(), r);
        postInvalidate();
    }

    public void setShadowColor(int shadowColor) {
        this.shadowColor = shadowColor;
        postInvalidate();
    }

    public void setShadow(int r, int shadowColor) {
        this.shadowR = DensityUtil.dip2px(getContext(), r);
        this.shadowColor = shadowColor;
        postInvalidate();
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        // Switches the view to a software layer, where BlurMaskFilter is rendered; this runs again
        // on every draw.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        mPaint.setColor(shadowColor);
        mPaint.setStyle(Paint.Style.FILL);
        // A new filter is built on each draw, so a changed shadowR takes effect at the next
        // invalidate.
        mPaint.setMaskFilter(new BlurMaskFilter(shadowR, BlurMaskFilter.Blur.NORMAL));
        // Example: with shadowPd 6 px on a 100x50 view, the rect is (6,6)-(94,44), and the blur
        // spreads past it into that padding.
        RectF rectF = new RectF(shadowPd, shadowPd, getWidth() - shadowPd, getHeight() - shadowPd);
        canvas.drawRoundRect(rectF, shadowR, shadowR, mPaint);
    }
}
