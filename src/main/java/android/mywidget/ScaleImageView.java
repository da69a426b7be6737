/*
 * Draws a circle of bgColor across the view width and, if imageResId is set, a resource image
 * clipped to that circle. The image is decoded once and scaled to twice the view width. It is then
 * painted into a square mask bitmap with SRC_ATOP so only pixels over the circle remain, and both
 * bitmaps are kept in fields and reused on later draws. offsetPercent moves the image down, and
 * centerScale picks which point of it lines up with the circle's center.
 */
package android.mywidget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.comm.androidutil.HandlerUtil;

public class ScaleImageView extends ImageView {
    public Bitmap sourceBitmap = null;
    public PorterDuffXfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP);
    public Paint bitmapPaint = new Paint();
    public Paint circlePaint = new Paint();
    public Bitmap maskedBitmap;
    /**
     * The image's top edge is placed at (100 minus this value) percent of the view height.
     */
    public int offsetPercent = 80;
    public int bgColor = 0;
    public int imageResId = 0;
    public float centerScale = 0.5f;

    public ScaleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScaleImageView(Context context) {
        super(context);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Before layout gives a size, drawing stops and another draw is requested after 100 ms.
        if (getWidth() == 0 || getHeight() == 0) {
            HandlerUtil.postDelayed(new Runnable() {
                @Override
                public void run() {
                    invalidate();
                }
            }, 100);
            return;
        }
        circlePaint.setAntiAlias(true);
        circlePaint.setColor(bgColor);
        // Uses the width for the center y and the radius as well, so the circle sits at the top of
        // the view.
        canvas.drawCircle(getWidth() / 2, getWidth() / 2, getWidth() / 2, circlePaint);
        if (imageResId == 0)
            return;
        if (sourceBitmap == null) {
            Bitmap bmp = BitmapFactory.decodeResource(getResources(), imageResId);
            Matrix mtx = new Matrix();
            // Example: view width 100 and a 50-pixel-wide image give scale 4, so sourceBitmap is
            // 200 pixels wide.
            float scale = getWidth() * 2.0f / (float) bmp.getWidth();
            mtx.postScale(scale, scale);
            sourceBitmap = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), mtx, true);
            // createBitmap may return the same object when nothing changes, so the decoded bitmap
            // is recycled only when a new one was made.
            if (sourceBitmap != bmp)
                bmp.recycle();
        }

        // Built once; later changes to bgColor, centerScale or offsetPercent do not reach this
        // bitmap while it is non-null.
        if (maskedBitmap == null) {
            // With offsetPercent 80 and height 100, offy is 20. With a 200-pixel source,
            // centerScale 0.5 and width 100, offx is -(100 - 50) = -50, putting the source's
            // middle column at the view center.
            float offy = (float) (100 - offsetPercent) / 100f * (float) getHeight();
            float offx = -(sourceBitmap.getWidth() * centerScale - (float) (getWidth() / 2));
            maskedBitmap = Bitmap.createBitmap(getWidth(), getWidth(), Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(maskedBitmap);
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setColor(bgColor);
            c.drawCircle(getWidth() / 2, getWidth() / 2, getWidth() / 2, paint);
            // SRC_ATOP keeps image pixels only where the circle was just drawn, clipping the
            // picture to the circle.
            paint.setXfermode(xfermode);
            c.drawBitmap(sourceBitmap, offx, offy, paint);
            bitmapPaint.setAntiAlias(true);
        }
        canvas.drawBitmap(maskedBitmap, 0, 0, bitmapPaint);
    }


    public void setBgcolor(int bgColor) {
        this.bgColor = bgColor;
    }

    public void setCenterScal(float scale) {
        // Zero or negative values are ignored and the previous scale is kept.
        if (scale <= 0)
            return;
        this.centerScale = scale;
    }
}
