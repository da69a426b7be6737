/*
 * Fills the view with bgColor except for a transparent rounded-rectangle window inset from every
 * edge. onDraw draws a bgColor bitmap into an offscreen layer and then XORs a rounded-rectangle
 * mask over it. The constructors replace the field defaults for corner radius, inset and stroke
 * width with values from DensityUtil.dip2px.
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

public class FuGaiRoundView extends View {

    /**
     * initDimensions overwrites these initial values in every constructor, so onDraw never sees
     * them.
     */
    public int cornerRadius = 4;
    public int inset = 0;
    public int strokeWidth = 1;
    public int borderColor = Color.parseColor("#5283FF");
    public int bgColor = Color.WHITE;

    public FuGaiRoundView(Context context) {
        this(context, null, 0);
        initDimensions(context, null);
    }

    public FuGaiRoundView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        initDimensions(context, attrs);
    }

    public FuGaiRoundView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initDimensions(context, attrs);
    }

    /**
     * 背景图
     */
    public final Bitmap createBgBitmap(int vw, int vh) {
        // A zero width or height makes Bitmap.createBitmap throw, so this needs a laid-out view
        // with a positive size.
        Bitmap bitmap = Bitmap.createBitmap(vw, vh, Bitmap.Config.ARGB_4444);
        // eraseColor writes bgColor into every pixel, alpha included, so a translucent bgColor
        // stays translucent outside the window.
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
        // The mask is opaque only inside rect, so XOR clears just the window and keeps the
        // background around it; anti-aliasing leaves partly cleared pixels along the rounded edge.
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

        // Subtracting inset from the right and bottom keeps all four margins equal.
        RectF round = new RectF(inset,
                inset,
                getWidth() - inset,
                getHeight() - inset);
        // This Paint carries XOR only while the mask is drawn and is reset afterwards; the layer
        // is restored before onDraw returns, so the blending stays inside it.
        Paint paint = new Paint();
        paint.setFilterBitmap(false);
        paint.setStyle(Paint.Style.FILL);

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
