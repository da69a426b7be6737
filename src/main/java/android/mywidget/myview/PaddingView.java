/*
 * A spacer whose height is fixed at lineHeightDp (8 dp by default), converted to pixels. When
 * visible is true it also draws a line along its top edge and one along its bottom edge, each
 * shortened by startPadding and endPadding.
 */
package android.mywidget.myview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.comm.androidutil.DensityUtil;

public class PaddingView extends View {
  public Paint linePaint;
  public int lineHeightDp=8;
  public int lineColor=Color.parseColor("#99cccccc");
  /**
   * Controls only the lines; the view takes up its height either way.
   */
  public boolean visible=false;//默认不显示
  public int startPadding=0,endPadding=0;

  public PaddingView(Context context) {
    super(context);
    init(context,null);
  }

  public PaddingView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context,attrs);
  }

  public PaddingView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init(context,attrs);
  }
  public final void init(Context context, AttributeSet attrs) {
    linePaint=new Paint();
    linePaint.setColor(lineColor);
    linePaint.setAntiAlias(true);
  }

  @Override
  public void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    if(visible){
      // The paint keeps its default stroke width, so each line is drawn as a hairline.
      canvas.drawLine(startPadding,0,getWidth()-endPadding,0,linePaint);
      canvas.drawLine(startPadding,getHeight(),getWidth()-endPadding,getHeight(),linePaint);
    }
  }

  @Override
  public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    int newSpec=MeasureSpec.makeMeasureSpec(DensityUtil.dip2px(getContext(),lineHeightDp),MeasureSpec.EXACTLY);
    super.onMeasure(widthMeasureSpec, newSpec);
  }

  /**
   * Both the field and the paint are updated because onDraw uses the paint; no redraw is requested
   * here.
   */
  public void setLineColor(int lineColor) {
    this.lineColor = lineColor;
    linePaint.setColor(lineColor);
  }
}
