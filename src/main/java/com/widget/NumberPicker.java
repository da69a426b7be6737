/*
 * A wheel picker drawn by hand. The value is kept between minValue and maxValue, and is shown as
 * its displayedValues entry when one exists. onDraw paints seven rows around the value, shifted by
 * the current drag. onTouchEvent turns each half-row of drag into a one-step change through
 * setValueInternal, which is the only place the value is clamped or wrapped and the listener is
 * called. Range setters and setDisplayedValues re-clamp the value without telling the listener.
 */
package com.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 滚轮选择器: shows the value between minValue and maxValue (or its displayed text) in the middle
 * row with its neighbours above and below; dragging the wheel moves the value one row at a time,
 * and each change is told to the OnValueChangeListener.
 */
public class NumberPicker extends FrameLayout {
    /**
     * Five rows fill the measured height; integer division makes row 2 (counting from 0) the
     * selected middle row.
     */
    private static final int SHOW_ROWS = 5;

    public interface OnValueChangeListener {
        void onValueChange(NumberPicker picker, int oldVal, int newVal);
    }

    private int minValue = 0;
    private int maxValue = 0;
    private int value = 0;
    private String[] displayedValues;
    /**
     * Wrapping applies only to user changes (notifyChange true) and to the neighbour rows onDraw
     * paints; programmatic values are clamped.
     */
    private boolean wrapSelectorWheel = true;
    private OnValueChangeListener listener;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int textColor = 0xFF999999;
    private int selectTextColor = 0xFF333333;
    private final View selectorView;
    /**
     * Y of the touch the current drag is measured from; ACTION_MOVE shifts it by one row per step
     * taken.
     */
    private float downY;
    /**
     * Pixels the rows are shifted while dragging, kept within about half a row of the value; it is
     * 0 at rest.
     */
    private float dragOffset;

    public NumberPicker(Context context) {
        this(context, null);
    }

    public NumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A ViewGroup skips its own onDraw unless this is cleared, and then no text would appear.
        setWillNotDraw(false);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics()));
        // This child is drawn after the parent's onDraw, so its two lines lie over the text. It
        // reads selectTextColor at draw time, so setSelectTextColor must invalidate it.
        selectorView = new View(context) {
            private final Paint linePaint = new Paint();

            @Override
            protected void onDraw(Canvas canvas) {
                linePaint.setColor(selectTextColor);
                float row = getHeight() / (float) SHOW_ROWS;
                // SHOW_ROWS / 2 is 2, so the lines sit at the top and bottom of the third of five
                // equal rows. With a height of 500 they fall at 200 and 300.
                float top = row * (SHOW_ROWS / 2);
                canvas.drawLine(0, top, getWidth(), top, linePaint);
                canvas.drawLine(0, top + row, getWidth(), top + row, linePaint);
            }
        };
        addView(selectorView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setMinValue(int minValue) {
        this.minValue = minValue;
        if (maxValue < minValue) {
            maxValue = minValue;
        }
        // Re-clamps the current value into the new range with no listener call. With a range of
        // 0..9 and value 7, setMaxValue(5) leaves value 5.
        setValueInternal(value, false);
    }

    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
        if (minValue > maxValue) {
            minValue = maxValue;
        }
        setValueInternal(value, false);
    }

    public int getMinValue() {
        return minValue;
    }

    public int getMaxValue() {
        return maxValue;
    }

    public void setValue(int value) {
        setValueInternal(value, false);
    }

    /** Sets the value as a user's scroll would, telling the listener when notifyChange is true. */
    public void setValueSmooth(int value, boolean notifyChange) {
        setValueInternal(value, notifyChange);
    }

    public int getValue() {
        return value;
    }

    /** The wheel then runs over these values, from minValue on; its value stays among them. */
    public void setDisplayedValues(String[] displayedValues) {
        this.displayedValues = displayedValues;
        if (displayedValues != null) {
            // The range becomes minValue through minValue + length - 1: three entries with
            // minValue 1 give 1..3, and an empty array gives minValue..minValue. A null array
            // keeps the range and falls back to numbers.
            setMaxValue(minValue + Math.max(displayedValues.length - 1, 0));
        }
        invalidate();
    }

    public void setWrapSelectorWheel(boolean wrapSelectorWheel) {
        this.wrapSelectorWheel = wrapSelectorWheel;
    }

    public void setSelectTextColor(int color) {
        selectTextColor = color;
        selectorView.invalidate();
        invalidate();
    }

    /** Text size in sp. */
    public void setTextSize(float sp) {
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getResources().getDisplayMetrics()));
        requestLayout();
        invalidate();
    }

    /** The two lines that mark the selected row. */
    public View getSelectorView() {
        return selectorView;
    }

    public void setOnValueChangedListener(OnValueChangeListener listener) {
        this.listener = listener;
    }

    private void setValueInternal(int newValue, boolean notifyChange) {
        if (newValue < minValue) {
            // Below the range, a user step wraps to the far end (0 - 1 becomes 9 in 0..9) if
            // wrapping is on; otherwise, and for setValue, it clamps to minValue.
            newValue = wrapSelectorWheel && notifyChange ? maxValue : minValue;
        } else if (newValue > maxValue) {
            newValue = wrapSelectorWheel && notifyChange ? minValue : maxValue;
        }
        int old = value;
        value = newValue;
        invalidate();
        // Only changes made as if by the user, that really change the value, reach the listener;
        // setting the same value is silent.
        if (notifyChange && old != newValue && listener != null) {
            listener.onValueChange(this, old, newValue);
        }
    }

    private String textOf(int v) {
        // Entries are indexed from minValue, so with minValue 1, value 3 shows displayedValues[2].
        // Values without an entry are shown as numbers.
        int index = v - minValue;
        if (displayedValues != null && index >= 0 && index < displayedValues.length) {
            return displayedValues[index];
        }
        return String.valueOf(v);
    }

    private float rowHeight() {
        // Row height is 2.2 times the text size. It sets the measured height and the drag step, so
        // setTextSize must request a new layout.
        return textPaint.getTextSize() * 2.2f;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The wanted height is five rows plus vertical padding; resolveSize keeps it within the
        // parent's limit, and EXACTLY then fixes that height for the children.
        int h = (int) (rowHeight() * SHOW_ROWS) + getPaddingTop() + getPaddingBottom();
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(resolveSize(h, heightMeasureSpec), MeasureSpec.EXACTLY));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Rows are spaced by the actual height, so text and lines stay aligned even when the
        // parent forced a different height.
        float row = getHeight() / (float) SHOW_ROWS;
        // Moves the baseline so the text's ascent-to-descent box is centred vertically, rather
        // than its baseline.
        float centerY = getHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2;
        int range = maxValue - minValue + 1;
        // Runs i from -3 to 3: the five visible rows plus one hidden row at each side, which
        // slides into view during a drag.
        for (int i = -SHOW_ROWS / 2 - 1; i <= SHOW_ROWS / 2 + 1; i++) {
            int v = value + i;
            if (v < minValue || v > maxValue) {
                // Wrapped neighbours are drawn only when the range has more than five values;
                // otherwise the same value could appear twice at once.
                if (!wrapSelectorWheel || range <= SHOW_ROWS) {
                    continue;
                }
                // The double modulo wraps values below the range too. In 0..11 with value 0, row i
                // = -3 gives ((-3 % 12) + 12) % 12 = 9.
                v = minValue + ((v - minValue) % range + range) % range;
            }
            // The middle row takes the selected colour only when the wheel is at rest; while
            // dragging, every row is grey.
            textPaint.setColor(i == 0 && dragOffset == 0 ? selectTextColor : textColor);
            canvas.drawText(textOf(v), getWidth() / 2f, centerY + i * row + dragOffset, textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                if (getParent() != null) {
                    // Keeps scrolling parents from taking over the vertical drag; returning true
                    // claims the rest of the gesture.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                float row = rowHeight();
                dragOffset = event.getY() - downY;
                // Each row dragged moves the value by one: dragging down shows smaller values.
                while (dragOffset >= row / 2 && (wrapSelectorWheel || value > minValue)) {
                    setValueInternal(value - 1, true);
                    downY += row;
                    dragOffset -= row;
                }
                while (dragOffset <= -row / 2 && (wrapSelectorWheel || value < maxValue)) {
                    setValueInternal(value + 1, true);
                    downY -= row;
                    dragOffset += row;
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Dropping the offset snaps the rows back onto the value chosen during the drag;
                // there is no fling.
                dragOffset = 0;
                invalidate();
                return true;
        }
        return super.onTouchEvent(event);
    }
}
