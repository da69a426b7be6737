/*
 * An ImageView that, after drawing its image, covers the whole view with a low-alpha light gray
 * fill, giving the picture a faint wash.
 */
package android.mywidget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ShadingImageView extends ImageView {

    public Paint shadePaint;

    public ShadingImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public ShadingImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public ShadingImageView(Context context) {
        super(context);
        init(context, null);
    }

    private void init(Context context, AttributeSet attrs) {
        // The paint is created once here and reused on every draw.
        shadePaint = new Paint();
        shadePaint.setColor(Color.parseColor("#1FCFCFCF"));
        shadePaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth(),h = getHeight();
        // Skipped while the view has no size yet.
        if(w > 0 && h > 0){
            canvas.drawRect(0, 0, w,h,shadePaint);
        }
    }
}
