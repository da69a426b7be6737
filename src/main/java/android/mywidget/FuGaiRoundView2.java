/*
 * Fills the view with bgColor except for a transparent rounded-rectangle window, cut by XOR-ing a
 * mask over a background bitmap in an offscreen layer, and then strokes a borderColor outline
 * along the edge of that window. The outline is drawn after the layer is restored, straight onto
 * the view's canvas, so the XOR never affects it. The constructors set corner radius, inset and
 * stroke width from DensityUtil.dip2px, replacing the field defaults.
 */
package android.mywidget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.comm.androidutil.DensityUtil;

public class FuGaiRoundView2 extends View {

    /**
     * Every constructor overwrites these starting values through initDimensions before any drawing
     * happens.
     */
    public int cornerRadius = 4;
    public int inset = 0;
    public int strokeWidth = 1;
    public int borderColor = Color.parseColor("#5283FF");
    public int bgColor = Color.WHITE;

    public FuGaiRoundView2(Context context) {
        this(context, null, 0);
        initDimensions(context, null);
    }

    public FuGaiRoundView2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        initDimensions(context, attrs);
    }

    public FuGaiRoundView2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initDimensions(context, attrs);
    }

    /**
     * 背景图
     */
    public final Bitmap createBgBitmap(int vw, int vh) {
        // eraseColor fills every pixel with bgColor, alpha included; a zero view width or height
        // makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(vw, vh, Bitmap.Config.ARGB_4444);
        bitmap.eraseColor(bgColor);
        return bitmap;
    }

    /**
     * 圆角矩形
     */
    public final Bitmap createRoundRectMask(int vw, int vh, RectF rect) {
        // 创建一个和SRC图片尺寸一样的bitmap
        Bitmap bitmap = Bitmap.createBitmap(vw, vh,Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(bitmap);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL);

        paint.setAntiAlias(true);
        // Opaque only inside rect, so after XOR just the window is cleared and anti-aliased
        // corners leave partly cleared pixels.
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);
        return bitmap;
    }

    public final void initDimensions(Context context, AttributeSet attrs) {
        cornerRadius = DensityUtil.dip2px(context, 6);
        inset = DensityUtil.dip2px(context, 1);
        strokeWidth = DensityUtil.dip2px(context, 1);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The hole's right and bottom edges are pulled in by inset, and the border outlines this
        // same rectangle.
        RectF round = new RectF(inset,
                inset,
                getWidth() - inset,
                getHeight() - inset);
        // This Paint holds the XOR mode for the mask only; the border below uses its own stroke
        // Paint.
        Paint paint = new Paint();
        paint.setFilterBitmap(false);
        paint.setStyle(Paint.Style.FILL);

        // saveLayer 创建离屏图层，在其上进行混合绘制

        // 入栈
        int saved = canvas.saveLayer(0,
                0,
                getWidth(),
                getHeight(),
                null,
                Canvas.ALL_SAVE_FLAG);

        // 将SRC绘制到Canvas
        canvas.drawBitmap(createBgBitmap(getWidth(), getHeight()),
                0,
                0,
                paint);

        // 设置XferMode
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.XOR));

        // 将遮罩层绘制到Canvas
        canvas.drawBitmap(createRoundRectMask(getWidth(), getHeight(), round),
                0,
                0,
                paint);

        // 还原XferMode
        paint.setXfermode(null);

        // 出栈
        canvas.restoreToCount(saved);

        // A stroke is centred on its path, so with strokeWidth 2 one pixel lies inside the window
        // and one over the background; the corner radius matches the mask, so the outline follows
        // the cut corners.
        Paint lpaint = new Paint();
        lpaint.setAntiAlias(true);
        lpaint.setColor(borderColor);
        lpaint.setStrokeWidth(strokeWidth);
        lpaint.setStyle(Paint.Style.STROKE);
        canvas.drawRoundRect(round, cornerRadius, cornerRadius, lpaint);
    }

    /**
     * setBgColor invalidates so the new color shows at once; setBoradColor does not invalidate.
     */
    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
        invalidate();
    }

    public void setBoradColor(int borderColor) {
        this.borderColor = borderColor;
    }
}
