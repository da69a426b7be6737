/*
 * A TextView that paints a rounded rectangle, filled or outlined, after the TextView's own
 * drawing. setPar converts the radius from dp to px, stores the colour and requests a redraw.
 * setStyle and setPaintAlpha only store values, so they take effect at the next draw.
 */
package android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.comm.androidutil.DensityUtil;

/**
 * 圆角背景view
 */
public class RoundBgView extends TextView {

    private Context context;
    private Paint paint;
    private int alpha = 255;
    private int color = 0;
    private boolean isFull = true;
    private int radius = 0;
    private int strokenWidth = 1;

    public void setPaintAlpha(int alpha) {
        // Keeps only the low 8 bits: 300 becomes 44, and -1 becomes 255.
        this.alpha = alpha & 255;
    }

    // 设置画笔style
    public void setStyle(boolean isFull, int strokeWidthDP) {
        this.isFull = isFull;
        // The stroke width is stored in pixels and used both as the stroke and as the inset of the
        // outline.
        this.strokenWidth = DensityUtil.dip2px(getContext(), strokeWidthDP);
    }

    public RoundBgView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    public RoundBgView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public RoundBgView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public RoundBgView(Context context) {
        super(context);
        init(context, null);
    }

    private void init(Context context, AttributeSet attrs) {
        this.context = context;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    public void setPar(int radius, int color) {// 外部设置颜色
        this.radius = DensityUtil.dip2px(context, radius);
        this.color = color;
        postInvalidate();
    }


    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Colour 0, the default, means no rectangle is drawn at all.
        if (color != 0) {
            paint.setColor(color);
            paint.setAlpha(alpha);
            RectF rectF;
            if (isFull) { //实心
                rectF = new RectF(0, 0, getWidth(), getHeight());
                paint.setStyle(Paint.Style.FILL);
            } else {//空心
                // A stroke is centred on the rectangle edge. Insetting by the full stroke width
                // therefore leaves half a stroke of margin to the view bounds.
                rectF = new RectF(strokenWidth, strokenWidth, getWidth() - strokenWidth, getHeight() - strokenWidth);
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(strokenWidth);
            }
            canvas.drawRoundRect(rectF, radius, radius, paint);// 圆角矩形
        }
    }

}
