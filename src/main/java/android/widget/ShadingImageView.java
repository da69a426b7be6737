/*
 * An ImageView that, after its normal drawing, covers its whole area with a translucent grey fill
 * set up once in init.
 */
package android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

// 可以覆盖变色的imageView
public class ShadingImageView  extends ImageView{
	Paint paint;

	public ShadingImageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		init(context, attrs);
	}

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
		paint = new Paint();
		// The first byte of this ARGB string is the alpha, so the overlay is mostly see-through.
		paint.setColor(Color.parseColor("#1FCFCFCF"));
		paint.setStyle(Paint.Style.FILL);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Draws nothing while the view has no size.
		if(getWidth()>0 && getHeight() > 0){
			canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
		}
	}
}
