/*
 * Paints the view white except for a transparent rounded-rectangle window inset from each edge.
 * onDraw combines two bitmaps the size of the view inside an offscreen layer: first a solid white
 * one, then a rounded-rectangle mask drawn with XOR, which clears the pixels where both are
 * opaque. The corner radius and inset come from initDimensions, which every constructor reaches.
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

public class FuGaiMsgHeadView extends View {

    public final int color;
    public int cornerRadius;
    public int inset;

    public FuGaiMsgHeadView(Context context) {
        this(context, null, 0);
        initDimensions(context, null);
    }

    public FuGaiMsgHeadView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        initDimensions(context, attrs);
    }

    public FuGaiMsgHeadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        color = Color.WHITE;
        initDimensions(context, attrs);
    }

    /**
     * 背景图
     */
    public final Bitmap createWhiteBitmap(int vw, int vh) {
        // Bitmap.createBitmap rejects a zero width or height, so drawing needs a laid-out view
        // with a positive size.
        Bitmap bitmap = Bitmap.createBitmap(vw, vh, Bitmap.Config.ARGB_4444);
        bitmap.eraseColor(Color.WHITE);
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
        // Only the pixels inside the rectangle become opaque and the rest of the bitmap stays
        // transparent, so the XOR step leaves the white background untouched outside the window.
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);
        return bitmap;
    }

    /**
     * Runs on every construction path; the one- and two-argument constructors reach it through the
     * three-argument one and then call it again themselves, and each call sets the same values
     * from DensityUtil.dip2px.
     */
    public final void initDimensions(Context context, AttributeSet attrs) {
        cornerRadius = DensityUtil.dip2px(context, 6);
        inset = DensityUtil.dip2px(context, 1);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The right and bottom edges subtract the inset, so the hole is centered.
        // With a 1px inset on a 100px view, it spans 1 to 99.
        RectF round = new RectF(inset,
                inset,
                getWidth() - inset,
                getHeight() - inset);
        // Filtering is off because both bitmaps are drawn unscaled at (0, 0), one bitmap pixel to
        // one view pixel.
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
        canvas.drawBitmap(createWhiteBitmap(getWidth(), getHeight()),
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
}
