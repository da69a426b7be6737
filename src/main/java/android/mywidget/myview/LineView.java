/*
 * Draws a horizontal line as thick as the view is tall, and onMeasure fixes that height at one
 * pixel. startInset and endInset shorten the line at its left and right ends. The paint color is
 * read from ColorPalette once, at construction.
 */
package android.mywidget.myview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import theme.ColorPalette;

public class LineView extends View {
  public Paint paint;
  public int startInset=0;
  public int endInset=0;
  public LineView(Context context) {
    super(context);
    init(context,null);
  }

  public LineView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context,attrs);
  }

  public LineView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init(context,attrs);
  }
  public final void init(Context context,AttributeSet attrs) {
    paint = new Paint();
    paint.setAntiAlias(true);
    paint.setColor(ColorPalette.lineColor);
  }

  @Override
  public void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    float cy = getHeight()/2f;
    // The stroke is centered on the view's vertical middle, so all of it falls inside the view.
    paint.setStrokeWidth(getHeight());
    canvas.drawLine(startInset,cy,getWidth()-endInset,cy,paint);
  }
  @Override
  public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // The height spec is replaced by exactly one pixel whatever the layout asks for, while the
    // width is measured normally.
    heightMeasureSpec=MeasureSpec.makeMeasureSpec(1,MeasureSpec.EXACTLY);
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
  }
}
