/*
 * Draws a bitmap at the view's top-left corner. The bitmap is either one given through setBitmap
 * or one decoded from the resource set by setRes, sized for the current view width. Decoding
 * happens lazily in onDraw, the first time the view has a nonzero size.
 */
package android.mywidget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.comm.androidutil.BitmapUtil;

/**
 * 将资源图按控件宽度缩放后从顶部绘制
 */
public class ImageViewTopBitmap extends View {

    public ImageViewTopBitmap(Context context) {
        super(context);
        initAttrs(context, null);
    }

    public ImageViewTopBitmap(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(context, attrs);
    }

    public ImageViewTopBitmap(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttrs(context, attrs);
    }


    public final void initAttrs(Context context, AttributeSet attrs) {
    }

    public Paint paint;
    public int resId;
    public Bitmap bitmap;

    @Override
    public void onDraw(Canvas canvas) {
        int parentHeight = this.getHeight();
        int parentWidth = this.getWidth();
        // Nothing is drawn until the view is laid out and either a resource id or a bitmap is
        // present.
        if (parentWidth != 0 && parentHeight != 0 && (resId != 0 || bitmap != null)) {
            // The decoded result is cached in the field, so a later setRes has no effect once a
            // bitmap exists. The resource is first decoded at the view width with an effectively
            // unbounded height. It is then passed to decodeSampledBitmap with the width and 1.5
            // times it (1080 gives 1620), and the intermediate bitmap is recycled.
            if (bitmap == null) {
                Bitmap btp = BitmapUtil.decodeSampledBitmapFromResource(getContext().getResources(), resId, parentWidth,
                        9999);
                btp.getWidth();
                btp.getHeight();
                int width = parentWidth;
                bitmap = BitmapUtil.decodeSampledBitmap(btp, width, (int) (width * 1.5));
                btp.recycle();
                bitmap.getWidth();
                bitmap.getHeight();
                paint = new Paint();
                paint.setAntiAlias(true);
            }
            // When the bitmap came from setBitmap, paint may still be null here, which drawBitmap
            // accepts.
            if (bitmap != null) {
                canvas.drawBitmap(bitmap, 0, 0, paint);
            }
        }
    }


    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        postInvalidate();
    }

    public void setRes(int resId) {
        // Only stores the id; no redraw is requested, so the resource shows on the next draw if no
        // bitmap is cached.
        this.resId = resId;
    }
}
