/*
 * Draws a progress ring: a full circle in nullColor, then an arc in userColor over it that starts
 * at the top and sweeps clockwise by progress / maxValue. setValue clamps the value and asks for a
 * redraw. The color and width setters only store values, which the next onDraw reads.
 */
package android.mywidget.check;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆环进度条
 */
public class CircleView extends View {
  public float roundWidth;//圆宽度
  public Paint paint;
  public int nullColor;
  public int userColor;
  public float progress;
  //最大值
  public float maxValue = 100;

  public CircleView(Context context) {
    super(context);
  }

  public CircleView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public CircleView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  @Override
  public void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    int width = getWidth();
    int height = getHeight();
    if(paint==null) paint = new Paint();

    // A zero width counts as unset, so the default of one eighth of the view width is stored in
    // the field and kept on later draws; for example, width 200 gives 25.
    if(roundWidth==0){
      roundWidth = width/8;
    }

    int centerX = (getWidth() / 2);
    // centerY is taken from the width, so the ring sits in the top width-by-width square of the
    // view.
    int centerY = centerX;

    // The stroke is centered on the radius, so taking off half its width keeps the outer edge
    // inside the view: 100 - 12.5 is cast down to 87.
    int radius = (int) (centerX - roundWidth/2);
    paint.setColor(nullColor);
    paint.setStyle(Paint.Style.STROKE);
    paint.setStrokeWidth(roundWidth);
    paint.setAntiAlias(true);
    canvas.drawCircle(centerX, centerY, radius, paint);
    // 设置画笔宽度和颜色
    paint.setStrokeWidth(roundWidth);
    paint.setColor(userColor);
    // 将要画的弧形放到RectF表示的矩形区域并设置画笔样式
    RectF oval = new RectF(centerX - radius, centerY - radius, centerX
      + radius, centerY + radius);
    paint.setStyle(Paint.Style.STROKE);
    // An angle of 270 degrees is the top of the circle; progress 25 of 100 sweeps 90 degrees,
    // ending at the right side.
    canvas.drawArc(oval, 270, 360 * progress / maxValue, false, paint);
  }

  public void setNullColor(int nullColor) {
    this.nullColor = nullColor;
  }

  public void setRoundWidth(float roundWidth) {
    this.roundWidth = roundWidth;
  }

  public void setUserColor(int userColor) {
    this.userColor = userColor;
  }

  public void setValue( float value) {
    if (value > maxValue) {
      value = maxValue;
    }
    if (value < 0)
      value = 0;
    this.progress = value;
    invalidate();
  }
}
