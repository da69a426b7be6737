/*
 * Draws a column of index labels, by default "#" and A to Z, splitting its height into one more
 * slot than there are items, with each label set on the bottom of its slot. dispatchTouchEvent
 * maps touches to the same slots, and each new row under the finger goes through
 * performItemClicked. That call highlights the row, passes its label to the listener and shows it
 * in a centred popup. Lifting or cancelling clears the pressed row and closes the popup 800 ms
 * later, unless a new touch cancels that first.
 */
package android.widget;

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

import com.comm.androidutil.DensityUtil;
import com.comm.androidutil.HandlerUtil;

/**
 * 拼音滚动条
 */
public class PinyingScollSelectWidget extends View {
    private OnItemClickListener mOnItemClickListener;
    //显示Popup提醒的View
    private TextView mPopupText;
    private PopupWindow mPopupWindow;

    /**
     * Labels from top to bottom, replaced by setIndex; onDraw divides by its length plus one, so
     * it must not be null when drawn.
     */
    String items[] = {"#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};
    /**
     * Row under the finger during a touch, drawn in the darker text colour, or -1 when no touch is
     * in progress.
     */
    int choose = -1;//选中
    Paint paint = new Paint();
    Paint paintSelect = new Paint();
    boolean showBkg = false;

    private Handler handler = HandlerUtil.getMainHandler();
    /**
     * Highlighted row, which gets a filled circle only when a select colour is set; showSelect and
     * every item click change it.
     */
    private int selectIndex = 0;
    /**
     * -1 means no highlight, and since -1 is also opaque white as an ARGB int, passing white to
     * setSelectColor turns the highlight off.
     */
    private int selectColor = -1;


    public PinyingScollSelectWidget(Context context) {
        super(context);
    }

    public PinyingScollSelectWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PinyingScollSelectWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setIndex(String[] index) {
        items = index;
        // The measured height depends on the item count, so a layout pass is needed as well as a
        // redraw.
        requestLayout();
        invalidate();
    }

    public void showSelect(int select) {
        if (selectIndex == select) {
            return;
        }
        selectIndex = select;
        postInvalidate();
    }

    public void setSelectColor(int color) {
        selectColor = color;
        postInvalidate();
    }

    public boolean isSetSelectColor() {
        return selectColor != -1;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec);
        int maxHeight = MeasureSpec.getSize(heightMeasureSpec);
        int width, height;
        if (items == null || items.length <= 0 || maxWidth <= 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        width = maxWidth;
        // Aims for square slots as wide as the view: a 40 px width with 27 items gives 40 × 28 =
        // 1120 px, used only when it is below the given height.
        height = maxWidth * (items.length + 1);
        if (height < maxHeight) {
            setMeasuredDimension(width, height);
            return;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    int defaultColor = Color.parseColor("#494C53");
    int defaultColor000 = Color.parseColor("#000000");

    /**
     * The first colour is for idle labels and the second for the pressed row; no redraw is
     * requested, so they appear at the next draw.
     */
    public void setTextColor(int color, int color0) {
        defaultColor = color;
        defaultColor000 = color0;
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (showBkg) {
            canvas.drawColor(Color.parseColor("#00000000"));
        }
        int height = getHeight();
        int width = getWidth();
        // Same slot size as the touch mapping: 1120 px over 28 slots is 40 px, giving 20 px text,
        // radius 10 and item 0's baseline at y = 40.
        int singleHeight = height / (items.length + 1);
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        paint.setFakeBoldText(true);
        paint.setAntiAlias(true);
        paintSelect.setAntiAlias(true);
        paint.setTextSize(singleHeight * 0.5f);

        int radius = singleHeight / 4;
        for (int i = 0; i < items.length; i++) {
            if (i == choose) {
                paint.setColor(defaultColor000);
            } else {
                paint.setColor(defaultColor);
            }
            float xPos = width / 2 - paint.measureText(items[i]) / 2;
            float yPos = singleHeight * i + singleHeight;
            //选中
            if (selectIndex == i && selectColor != -1) {
                paintSelect.setColor(selectColor);
                canvas.drawCircle(width / 2, yPos - radius + 4, radius + 4, paintSelect);
                paint.setColor(Color.WHITE);
            }
            canvas.drawText(items[i], xPos, yPos, paint);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        final float y = event.getY();
        final int oldChoose = choose;
        // Maps y to a row across the same items.length + 1 slots used in onDraw. Touches above or
        // below the view, or in the spare bottom slot, give values out of range, and those are ignored.
        final int c = (int) (y / getHeight() * (items.length + 1));

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                showBkg = true;
                if (oldChoose != c) {
                    if (c >= 0 && c < items.length) {
                        performItemClicked(c);
                        choose = c;
                        invalidate();
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Only a change of row reports a click, so sliding within one row does not repeat
                // the callback.
                if (oldChoose != c) {
                    if (c >= 0 && c < items.length) {
                        performItemClicked(c);
                        choose = c;
                        invalidate();
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                showBkg = false;
                choose = -1;
                dismissPopup();
                invalidate();
                break;
        }
        // Every event is reported as consumed without calling super, so the view receives the rest
        // of the gesture after the press.
        return true;
    }

    //生成一个圆角图片
    private Bitmap createRoundConerImage(int w) {
        // Draws a w by w grey square with 8 dp rounded corners as the popup background.
        Paint paint = new Paint();
        paint.setAntiAlias(true);//设置画笔的锯齿效果
        paint.setColor(Color.parseColor("#CFCFCF"));
        Bitmap output = Bitmap.createBitmap(w, w, Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(output);

        final int LEN = DensityUtil.dip2px(getContext(), 8);
        final RectF rectF = new RectF(0, 0, w, w);
        final float roundPx = LEN;
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
        canvas.drawBitmap(output, 0, 0, paint);
        return output;
    }

    private boolean showPopupWindow = true;

    public void enablePopupWindow(boolean enable) {
        showPopupWindow = enable;
    }

    //显示Popup提醒
    private void showPopup(int index) {
        if (!showPopupWindow) {
            return;
        }
        // cancel a pending dismiss so the popup stays visible for the new touch
        handler.removeCallbacks(dismissRunnable);
        // The popup and its 90 dp square text view are built on first use and reused; later calls
        // only change the text.
        if (mPopupWindow == null) {
            int w = DensityUtil.dip2px(getContext(), 90);

            //Popup提醒的文字
            mPopupText = new TextView(getContext());
            mPopupText.setLayoutParams(new ViewGroup.LayoutParams(w, w));
            mPopupText.setBackground(new BitmapDrawable(createRoundConerImage(w)));
            mPopupText.setTextColor(Color.parseColor("#494C53"));
            mPopupText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dip2px(getContext(), 20));
            mPopupText.setGravity(Gravity.CENTER);
            //Pupup
            mPopupWindow = new PopupWindow(mPopupText, w, w);
        }
        String c = items[index];
        mPopupText.setText(c);

        if (mPopupWindow.isShowing()) {
            mPopupWindow.update();
        } else {
            mPopupWindow.showAtLocation(getRootView(), Gravity.CENTER, 0, 0);
        }
    }

    //取消提醒
    private void dismissPopup() {
        // The delay keeps the letter readable after lifting; showPopup removes this pending
        // callback if a new touch comes first.
        handler.postDelayed(dismissRunnable, 800);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    Runnable dismissRunnable = new Runnable() {
        @Override
        public void run() {
            if (mPopupWindow != null) {
                mPopupWindow.dismiss();
            }
        }
    };

    //监听

    public void setOnItemClickListener(
            OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    private void performItemClicked(int item) {
        // Set before the listener check, so the highlight follows touches even with no listener,
        // while the popup appears only when one is set.
        selectIndex = item;
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(items[item]);
            showPopup(item);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(String s);
    }
}
