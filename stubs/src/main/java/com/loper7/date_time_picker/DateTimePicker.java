// Stand-in for the DateTimePicker widget library (com.loper7.date_time_picker, not served): one
// NumberPicker per shown field (0 year, 1 month, 2 day, 3 hour, 4 minute), kept between the
// minimum and maximum time, telling the listener each new time in epoch milliseconds.
package com.loper7.date_time_picker;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class DateTimePicker extends LinearLayout {
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH, Calendar.HOUR_OF_DAY, Calendar.MINUTE};

    private final Calendar calendar = Calendar.getInstance();
    private final NumberPicker[] pickers = new NumberPicker[FIELDS.length];
    private long minMillisecond = 0, maxMillisecond = Long.MAX_VALUE;
    private boolean showLabel;
    private int global;
    private Function1<Long, Unit> listener;

    public DateTimePicker(Context context) {
        this(context, null);
    }

    public DateTimePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setDisplayType(new int[]{0, 1, 2, 3, 4});
    }

    public void setDisplayType(int[] types) {
        removeAllViews();
        for (int i = 0; i < pickers.length; i++) {
            pickers[i] = null;
        }
        for (int type : types) {
            final int field = FIELDS[type];
            NumberPicker picker = new NumberPicker(getContext());
            picker.setOnValueChangedListener((p, oldVal, newVal) -> {
                calendar.set(field, field == Calendar.MONTH ? newVal - 1 : newVal);
                setMillisecond(calendar.getTimeInMillis(), true);
            });
            pickers[type] = picker;
            addView(picker, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        refresh();
    }

    /**
     * The flag is only stored and no picker shows a label, unlike the library, where it turns the
     * unit labels beside each column on or off.
     */
    public void showLabel(boolean show) {
        showLabel = show;
    }

    /**
     * The value is only stored and changes nothing in this stub, unlike the library, where it
     * chooses the language of the labels.
     */
    public void setGlobal(int global) {
        this.global = global;
    }

    public void setDefaultMillisecond(long time) {
        setMillisecond(time, false);
    }

    public void setMinMillisecond(long time) {
        minMillisecond = time;
        setMillisecond(calendar.getTimeInMillis(), false);
    }

    public void setMaxMillisecond(long time) {
        maxMillisecond = time;
        setMillisecond(calendar.getTimeInMillis(), false);
    }

    public long getMillisecond() {
        return calendar.getTimeInMillis();
    }

    public void setOnDateTimeChangedListener(Function1<Long, Unit> listener) {
        this.listener = listener;
    }

    private void setMillisecond(long time, boolean notify) {
        calendar.setTimeInMillis(Math.max(minMillisecond, Math.min(maxMillisecond, time)));
        refresh();
        if (notify && listener != null) {
            listener.invoke(calendar.getTimeInMillis());
        }
    }

    private void refresh() {
        for (int type = 0; type < pickers.length; type++) {
            NumberPicker picker = pickers[type];
            if (picker == null) continue;
            int field = FIELDS[type];
            int offset = field == Calendar.MONTH ? 1 : 0;
            picker.setMinValue(0);
            picker.setMaxValue(field == Calendar.YEAR ? 9999 : calendar.getActualMaximum(field) + offset);
            picker.setMinValue(calendar.getActualMinimum(field) + offset);
            picker.setValue(calendar.get(field) + offset);
        }
    }
}
