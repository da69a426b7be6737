/*
 * Builds a date picker dialog from three NumberPicker wheels for year, month and day. It starts on
 * today's date, and the years run from 1900 to the current year. Each wheel listener writes into
 * selectY/selectM/selectD. Year and month changes also recompute the day wheel's maximum through
 * getDay, so the chosen day stays valid. OK and Cancel both close the dialog, but only OK hands
 * the selected values to the DateSelectCallback. setMinYearSize, setMoreYearSize and setValue
 * change the wheels after construction, and all three rely on init having already run.
 */
package com.comm.androidview.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.comm.androidutil.StringUtil;
import com.telvivan.pedicurecommutil.R;
import com.widget.NumberPicker;

import java.util.Calendar;

public class DateSelectDialogHelp {
    private View view;
    AlertDialog alertDialog;
    /**
     * Current selection, with the month from 1 to 12; the wheel listeners keep these in step with
     * the pickers.
     */
    private int selectY, selectM, selectD;
    /**
     * Today's year, month (1 to 12) and day, fixed when init runs and used for the year limits.
     */
    private int theY, theM, theD;
    private final Context context;
    private NumberPicker numberPickerY, numberPickerM, numberPickerD;
    private TextView buttonOk, buttonCancel;
    private DateSelectCallback dateSelectCallback;

    public DateSelectDialogHelp(Context context) {
        this.context = context;
        init();
    }

    /**
     * Pads month and day below 10 with a zero, so month 3 and day 7 are written as "03" and "07".
     */
    public static String getString(int y, int m, int d) {
        return StringUtil.addString(y + "-", (m < 10 ? "0" : "") + m, "-", (d < 10 ? "0" : "") + d);
    }

    private void init() {
        Calendar calendar = Calendar.getInstance();
        theY = calendar.get(Calendar.YEAR);          //现在是哪一年
        // Calendar.MONTH counts from 0, so adding 1 matches the month wheel's range of 1 to 12.
        theM = (calendar.get(Calendar.MONTH) + 1);   //现在是哪一月
        theD = calendar.get(Calendar.DAY_OF_MONTH);  //现在是月份的第几天
        view = LayoutInflater.from(context).inflate(R.layout.dialog_date_select, null);
        numberPickerY = view.findViewById(R.id.number1);
        numberPickerM = view.findViewById(R.id.number2);
        numberPickerD = view.findViewById(R.id.number3);
        numberPickerY.setMinValue(1900);
        numberPickerY.setMaxValue(theY);
        numberPickerY.setValue(theY);
        numberPickerM.setMinValue(1);
        numberPickerM.setMaxValue(12);
        numberPickerM.setValue(theM);
        numberPickerD.setMinValue(1);
        // The day wheel's upper limit comes from the current month before today's day is set on
        // it.
        numberPickerD.setMaxValue(getDay(theY, theM));
        numberPickerD.setValue(theD);
        // Seeds the selection so that pressing OK without moving a wheel returns today.
        selectY = theY;
        selectM = theM;
        selectD = theD;
        buttonCancel = view.findViewById(R.id.button_cancel);
        buttonOk = view.findViewById(R.id.button_ok);
        numberPickerY.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // Changing the year updates the day range, so 29 February is dropped after
                // leaving a leap year.
                selectY = newVal;
                numberPickerD.setMaxValue(getDay(selectY, selectM));
                // The day is read back from the wheel, since a smaller maximum may have changed
                // its value.
                selectD = numberPickerD.getValue();
            }
        });
        numberPickerM.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                selectM = newVal;
                // Moving from a 31-day month to a 30-day one lowers the day limit to 30.
                numberPickerD.setMaxValue(getDay(selectY, selectM));
                selectD = numberPickerD.getValue();
            }
        });
        numberPickerD.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                selectD = newVal;
            }
        });
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(view);
        alertDialog = builder.create();

        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both buttons close the dialog; only OK with a callback set reports the date.
                alertDialog.dismiss();
                if (v == buttonOk && dateSelectCallback != null) {
                    dateSelectCallback.select(selectY, selectM, selectD);
                }
            }
        };
        buttonCancel.setOnClickListener(onClickListener);
        buttonOk.setOnClickListener(onClickListener);
    }

    public int getDay(int year, int month) {
        // Every switch branch overwrites this starting value.
        int day = 30;
        //闰年判断
        boolean flag = (year % 4 == 0 && year % 100 != 0) || year % 400 == 0;
        switch (month) {
            case 1:
            case 3:
            case 5:
            case 7:
            case 8:
            case 10:
            case 12:
                day = 31;
                break;
            case 2:
                day = flag ? 29 : 28;
                break;
            // Months outside 1 to 12 also get 30 days.
            default:
                day = 30;
                break;
        }
        return day;
    }

    public void setDateSelectCallback(DateSelectCallback dateSelectCallback) {
        this.dateSelectCallback = dateSelectCallback;
    }

    public void setMinYearSize(int minYear) {
        // Ignored unless it lies between 1 and the current year.
        if (minYear > 0 && minYear <= theY) {
            numberPickerY.setMinValue(minYear);
        }
    }

    public void setMoreYearSize(int years) {
        if (years <= 0) {
            return;
        }
        // Lets the year wheel go that many years past the current year; a non-positive value is ignored.
        numberPickerY.setMaxValue(theY + years);
    }

    public void setValue(int y, int m, int d) {
        selectY = y;
        selectM = m;
        selectD = d;

        // The day limit is set before the values. Example: with the wheels on April (maximum 30),
        // setValue with month 5 and day 31 first raises the limit to 31, so day 31 is accepted.
        numberPickerD.setMaxValue(getDay(selectY, selectM));
        numberPickerY.setValue(selectY);
        numberPickerM.setValue(selectM);
        numberPickerD.setValue(selectD);
    }

    public void show() {
        // init already ran in the constructor, so this rebuilds only if alertDialog has no dialog.
        if (alertDialog == null) {
            init();
        }
        alertDialog.show();
    }

    /**
     * Receives the year, the month from 1 to 12 and the day when OK is pressed.
     */
    public interface DateSelectCallback {
        void select(int y, int m, int d);
    }

}
