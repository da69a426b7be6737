/*
 * Draws two nested half-ellipse outlines over a TextView's normal content: a faint outer one and a
 * denser inner one set 4 dp inside it, both tinted from one line color. Every constructor calls
 * init, which sets the colors first and then builds the paint, rect and inset that onDraw reuses
 * on each pass.
 */
package com.prilatia.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.TextView;

import com.comm.androidutil.DensityUtil;

public class ProArcTextView extends TextView {
	public Paint paint;
	public int outerColor;
	public int innerColor;
	public RectF arcRect;
	public int inset;

	public ProArcTextView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context,attrs);
	}
	

	public final void init(Context context,AttributeSet attrs){
		setLineColor(Color.parseColor("#1BC9F5"));
		paint = new Paint();
		// The stroke is 1 dp wide and outline-only, so only the arc edges are painted.
		paint.setStrokeWidth(DensityUtil.dip2px(context,1));
		paint.setStyle(Paint.Style.STROKE);
		paint.setAntiAlias(true);
		arcRect = new RectF();
		inset = DensityUtil.dip2px(context,4);

	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		arcRect.left = 0;
		arcRect.top  = 0;
		// Setting the bottom to twice the height centers the ellipse on the view's bottom edge, so
		// only its upper half falls inside the view; starting at 180 with a 360-degree sweep draws
		// the whole outline.
		arcRect.bottom = getHeight() * 2 ;
		arcRect.right = getWidth();
		paint.setColor(outerColor);
		canvas.drawArc(arcRect, 180, 360, false, paint);
		paint.setColor(innerColor);
		// The inner rect is taken from the outer rect's right and bottom, so it must be computed
		// after the outer draw. For example, width 200, height 50 and inset 8 give an outer rect
		// of 0,0,200,100 and an inner one of 8,8,192,92.
		arcRect.left = inset;
		arcRect.top  = inset;
		arcRect.bottom = arcRect.bottom-inset;
		arcRect.right = arcRect.right-inset;
		canvas.drawArc(arcRect, 180, 360, false, paint);
	}

	public void setLineColor(int color){
		// Keeps the RGB of color and replaces its alpha: 50 of 255 for the outer arc and 180 for
		// the inner one. The input's own alpha is ignored.
		outerColor = Color.argb(50,Color.red(color),Color.green(color),Color.blue(color));
		innerColor = Color.argb(180,Color.red(color),Color.green(color),Color.blue(color));
	}


	public ProArcTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context,attrs);
	}

	public ProArcTextView(Context context) {
		super(context);
		init(context,null);
	}
}
