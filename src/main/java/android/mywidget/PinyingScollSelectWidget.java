/*
 * Renders a vertical column of index labels, by default "#" and A–Z, and turns touches on it into
 * selections. A drag is mapped to a label position in dispatchTouchEvent and passed through
 * selectIndex to the listener. The chosen label is shown enlarged in a popup that is built on
 * first use, stays up while the finger moves and closes 800 ms after release. The column is split
 * into one cell more than there are labels, and onMeasure, onDraw and the touch mapping all use
 * that same count, so they stay aligned. touchIndex holds the label under the finger (or -1),
 * while currentIndex holds the last selection, which can also be set from outside and is marked
 * with a circle.
 */
package android.mywidget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.comm.androidutil.DensityUtil;
import com.comm.androidutil.HandlerUtil;

public class PinyingScollSelectWidget extends View {

    public String[] indexes = {"#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};
    /**
     * -1 while no finger is on the column; used only to color the label under the finger.
     */
    public int touchIndex = -1;
    public Paint textPaint = new Paint(), circlePaint = new Paint(); //画笔
    public boolean touching = false;  //是否滑动
    public PopupWindow popupWindow;
    public TextView popupTextView;
    public final Handler handler = HandlerUtil.getMainHandler();
    /**
     * Index marked with a circle in onDraw; unlike touchIndex, it is kept after the finger lifts.
     */
    public int currentIndex = 0;// 默认
    /**
     * White works as the "no circle" value: onDraw and hasSelectColor both compare against it.
     */
    public int selectColor = Color.WHITE; //圈圈颜色
    public int normalColor = Color.parseColor("#494C53"); //正常字体颜色
    public int selectedColor = Color.BLACK; //滑动字体颜色
    public boolean popupEnabled = true;

    public boolean hasSelectColor(){
        return selectColor != Color.WHITE;
    }

    public void setPopupEnabled(boolean popupEnabled) {
        this.popupEnabled = popupEnabled;
    }

    /**
     * Posted by dismissDelayed and removed again by showPopup, so a new selection within the delay
     * keeps the popup visible.
     */
    public Runnable dismissRunnable = new Runnable() {
        @Override
        public void run() {
            if (popupWindow != null)
                popupWindow.dismiss();
        }
    };

    public PinyingScollSelectWidget(Context context) {
        super(context);
    }

    public PinyingScollSelectWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PinyingScollSelectWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * requestLayout is needed as well as invalidate because the measured height depends on the
     * number of labels.
     */
    public void setIndex(String[] values) {
        indexes = values;
        requestLayout();
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        if (indexes != null && indexes.length > 0 && width > 0){
            // Gives every cell a height equal to the width, plus one spare cell: width 40 with 27
            // labels gives 40 × 28 = 1120. That height is used only when it is smaller than the
            // offered height; otherwise the default measuring applies.
            int nh = width *(indexes.length + 1);
            if(nh < height){
                setMeasuredDimension(width, nh);
                return;
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (touching) {
            canvas.drawColor(Color.parseColor("#00000000"));  //表示滑动时整个的背景颜色
        }
        int textHeight = getHeight();
        int textWidth = getWidth();
        // Same length + 1 split as onMeasure; height 1120 with 27 labels gives 40-pixel cells,
        // 20-pixel text and an aptradius of 10.
        int cellHeight = textHeight / (indexes.length + 1);
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        textPaint.setFakeBoldText(true);
        textPaint.setAntiAlias(true);
        circlePaint.setAntiAlias(true);
        textPaint.setTextSize(cellHeight * 0.5f);

        int aptradius = cellHeight / 4;
        for (int i = 0; i < indexes.length; i++) {
            if (i == touchIndex) {
                textPaint.setColor(selectedColor);//设置颜色
            } else {
                textPaint.setColor(normalColor); //设置颜色
            }
            float x = textWidth / 2 - (textPaint.measureText(indexes[i]) / 2);
            // y is the text baseline at the bottom of cell i, so with 40-pixel cells label 0 sits
            // on 40 and label 26 on 1080, leaving the spare cell empty below.
            float y = i * cellHeight + cellHeight;

            if (currentIndex == i && selectColor != Color.WHITE) {
                //画圈
                circlePaint.setColor(selectColor);
                // Raises the circle center toward the middle of the glyphs; with aptradius 10 it
                // sits 6 pixels above the baseline with radius 14, and the label is then drawn
                // white on top.
                float ay = y - aptradius + 4;
                canvas.drawCircle(textWidth / 2, ay, aptradius + 4, circlePaint);
                textPaint.setColor(Color.WHITE); //设置颜色
            }
            canvas.drawText(indexes[i], x, y, textPaint);
        }
    }
    /**
     * 是否选择选中圈内的颜色
     */
    public void setSelectColor(int color) {
        this.selectColor = color;
        postInvalidate();
    }

    /**
     * 设置选中颜色
     */
    public void setColors(int normalColor, int selectedColor) {
        this.normalColor = normalColor;
        this.selectedColor = selectedColor;
    }

    /**
     * Handles the whole gesture itself and always returns true without calling super, so the view
     * keeps receiving the gesture and onTouchEvent is not reached from here. Example: y 500 in a
     * 1120-pixel view with 28 cells gives 12.5, truncated to 12, which is "L". Touches in the
     * spare bottom cell give index 27 and are dropped by the bounds check.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        final float y = event.getY();
        // Maps the touch position to an index using the same length + 1 cells as drawing, so the
        // hit area follows the drawn letters.
        final int index = (int) ((y / getHeight()) * (indexes.length + 1));
        final int preTouchIndex = touchIndex;
        switch (action) {
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Release or cancel clears only the touch highlight; currentIndex is kept, so the
                // circle stays on the last selection.
                touching = false;
                touchIndex = -1;
                dismissDelayed();
                invalidate();
                break;
            case MotionEvent.ACTION_DOWN:
                touching = true;
                // Comparing with preTouchIndex stops repeated callbacks while the finger stays
                // inside the same cell.
                if (preTouchIndex != index && index >= 0 && index < indexes.length) {
                    selectIndex(index);
                    touchIndex = index;
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (preTouchIndex != index && index >= 0 && index < indexes.length) {
                    selectIndex(index);
                    touchIndex = index;
                    invalidate();
                }
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * 选择对应的位置
     */
    public final void selectIndex(int index){
        // The selection is recorded first; the listener call and the popup happen only when a
        // listener is set, so without one a touch just moves the circle.
        currentIndex =index;
        if (onItemClickListener != null) {
            onItemClickListener.onItemClick(indexes[index]);
            showPopup(index);
        }
    }

    /**
     * 显示选中圈内的文字
     */
    public final void showPopup(int index) {
        if(!popupEnabled){
            return;
        }
        // Cancels a pending dismiss so that an earlier release does not close a popup shown for
        // this selection.
        handler.removeCallbacks(dismissRunnable);
        // Built once as a 90 dp square text view with a rounded background, then reused for every
        // later selection.
        if (popupWindow == null) {
            int wrapSize = DensityUtil.dip2px(getContext(), 90);
            popupTextView = new TextView(getContext());
            popupTextView.setLayoutParams(new ViewGroup.LayoutParams(wrapSize, wrapSize));
            popupTextView.setBackground(new BitmapDrawable(createCircleBitmap(wrapSize)));
            popupTextView.setTextColor(Color.parseColor("#494C53"));
            // The dp value is converted to px and passed to setTextSize as a pixel size.
            popupTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dip2px(getContext(),20));
            popupTextView.setGravity(Gravity.CENTER);
            popupWindow = new PopupWindow(popupTextView, wrapSize, wrapSize);
        }
        String text = indexes[index];
        popupTextView.setText(text);
        // A popup already on screen only gets its new text; otherwise it is shown centered over
        // this widget's root view.
        if (popupWindow.isShowing()) {
            popupWindow.update();
        } else {
            popupWindow.showAtLocation(getRootView(), Gravity.CENTER, 0, 0);
        }
    }

    /**
     * 更新当前索引
     */
    public void setCurrentIndex(int index) {
        // Skipping an unchanged index avoids a redraw; postInvalidate allows calling from a thread
        // other than the UI thread.
        if (currentIndex == index)
            return;
        currentIndex = index;
        postInvalidate();
    }

    public interface OnItemClickListener {
        void onItemClick(String s);
    }
    public OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Despite its name, draws a light gray square of the given size with 8 dp rounded corners into
     * a new bitmap, used as the popup background.
     */
    public final Bitmap createCircleBitmap(int size) {
        Paint roundPaint = new Paint();
        roundPaint.setAntiAlias(true);
        roundPaint.setColor(Color.parseColor("#CFCFCF"));


        Bitmap result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_4444);
        Canvas blackCanvas = new Canvas(result);
        int cornor = DensityUtil.dip2px(getContext(), 8);
        RectF rectF = new RectF(0, 0, size, size);
        blackCanvas.drawRoundRect(rectF, cornor, cornor, roundPaint);
        blackCanvas.drawBitmap(result, 0, 0, roundPaint);
        return result;
    }

    public final void dismissDelayed() {
        // The popup closes 800 ms after the finger leaves unless showPopup removes this post
        // first.
        handler.postDelayed(dismissRunnable, 800);    //滑动之后位置消失的时间。
    }
}
