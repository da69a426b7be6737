/*
 * A horizontal divider that is always measured 1 px tall and draws one line across its width. The
 * line is inset from the left and right by mLeft and mRight. Only the four-argument constructor
 * sets those insets; the other constructors leave both at 0. Every constructor ends in init, which
 * creates the Paint that onDraw uses.
 */
package android.widget.myview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.mywidget.ColorStatic;

import com.comm.androidutil.DensityUtil;

public class LineView extends View {
	int mLeft=0;
	int mRight=0;

	public LineView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context,attrs);
	}

	public LineView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context,attrs);
	}

	public LineView(Context context) {
		super(context);
		init(context,null);
	}
	/**
	 * Each inset is passed through DensityUtil.dip2px only when it is non-negative. A negative
	 * value is kept as given, so mRight = -4 puts the line's end at x = width + 4.
	 */
	public LineView(Context context,int mLeft,int mRight) {
		super(context);
		this.mLeft=mLeft;
		this.mRight=mRight;
		if(mLeft>=0){
			this.mLeft = DensityUtil.dip2px(context,mLeft);
		}
		if(this.mRight>=0)
		this.mRight = DensityUtil.dip2px(context,mRight);
		init(context,null);
	}

	Paint paint;
    private void init(Context context, AttributeSet attrs) {
		paint=new Paint();
    	paint.setAntiAlias(true);
		paint.setColor(ColorStatic.c999);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The parent's height spec is discarded and replaced with an exact 1 px spec, while the
		// width is measured normally from widthMeasureSpec.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(1, MeasureSpec.EXACTLY));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The stroke is as wide as the view is tall and is drawn along the vertical centre, so the
		// line fills the 1 px height.
		paint.setStrokeWidth(getHeight());
		// For example, with width 300 and both insets 15 px, the line runs from x = 15 to x = 285
		// at y = 0.5.
		canvas.drawLine(mLeft,getHeight()/2f,getWidth()-mRight,getHeight()/2f,paint);
	}

}
