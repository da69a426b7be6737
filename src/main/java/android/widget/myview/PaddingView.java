/*
 * A spacer view of fixed height in dp: 8 by default, or the value given to the int constructor.
 * After setLine with showLine true, it draws a thin line along its top and bottom edges, inset
 * from the left and right. setLine creates the paint, and showLine only becomes true through
 * setLine, so onDraw always has a paint when it draws.
 */
package android.widget.myview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.comm.androidutil.DensityUtil;

public class PaddingView extends View {
    Paint paint;
    public PaddingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context,attrs);
    }

    public PaddingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context,attrs);
    }

    public PaddingView(Context context) {
        super(context);
        init(context,null);
    }
    /**
     * height is in dp and is converted in each onMeasure.
     */
    public PaddingView(Context context,int height) {
        super(context);
        this.height=height;
        init(context,null);
    }
    private int height=8;
    private int lineColor= Color.parseColor("#99cccccc");

    /**
     * Affects only the paint made by a later setLine, because the paint takes the colour when it
     * is created.
     */
    public void setLineColor(int lineColor) {
        this.lineColor = lineColor;
    }

    private void init(Context context, AttributeSet attrs) {

    }

    private boolean showLine =false;
    private int leftSize=0;
    private int rightSize=0;
    /**
     * left and right are in dp and are converted here. The method returns this so calls can be
     * chained after construction.
     */
    public PaddingView setLine(boolean showLine ,int left, int right){
        this.showLine = showLine;
        leftSize=DensityUtil.dip2px(getContext(),left);
        rightSize=DensityUtil.dip2px(getContext(),right);
        paint=new Paint();
        paint.setColor(lineColor);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(1f);
        return this;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's height spec is ignored; the view is exactly the converted height, e.g. 8
        // dp.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(DensityUtil.dip2px(getContext(),height),MeasureSpec.EXACTLY));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(showLine){
            // One line at the top edge (y = 0) and one at the bottom (y = getHeight()), both
            // spanning from leftSize to width minus rightSize.
            canvas.drawLine(leftSize,0,getWidth()-rightSize,0,paint);
            canvas.drawLine(leftSize,getHeight(),getWidth()-rightSize,getHeight(),paint);
        }
    }
}
