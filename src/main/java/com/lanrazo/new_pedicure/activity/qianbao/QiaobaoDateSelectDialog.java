/*
 * A bottom dialog with two pickers that select a year and a month. It starts on the current year
 * and month. The year range and its labels can be changed afterwards through the setters, all of
 * which rebuild the labels. selectY and selectM track the pickers through change listeners, or are
 * set directly by setValue. Cancel and OK both close the dialog, and only OK passes the pair to
 * the registered DateSelectCallback, with day 0.
 */
package com.lanrazo.new_pedicure.activity.qianbao;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.comm.androidutil.DensityUtil;
import com.comm.androidview.dialog.BottomDialog;
import com.comm.androidview.dialog.DateSelectDialogHelp;
import com.lanrazo.new_pedicure.R;
import com.widget.NumberPicker;

import app.ui.BottomPopupDialog;

import java.util.Calendar;

public class QiaobaoDateSelectDialog extends BottomDialog
{
    private final View view;

    Context context;
    private NumberPicker numberPickerY;
    private NumberPicker numberPickerM;
    private TextView buttonCancel;
    private TextView buttonOk;

    public QiaobaoDateSelectDialog(Context context1)
    {
        super(context1, LayoutInflater.from(context1).inflate(R.layout.dialog_qianbao_date_select, null));
        context = context1;
        view = contextView;
        init();
    }

    private DateSelectDialogHelp.DateSelectCallback dateSelectCallback;

    /**
     * theY and theM are the year and 1-based month at construction; they stay fixed while selectY
     * and selectM follow the pickers.
     */
    private int theY;
    private int theM;

    private int selectY;
    private int selectM;

    private void init()
    {
        int color = Color.parseColor("#F26253");

        Calendar cal = Calendar.getInstance();
        theY = cal.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so 1 is added to match the 1–12 range used by the month
        // picker.
        theM = cal.get(Calendar.MONTH) + 1;

        // Starting the selection at today means OK without any scrolling returns the current year
        // and month.
        selectY = theY;
        selectM = theM;

        String[] m = new String[12];
        {
            for (int i = 1; i <= m.length; i++)
            {
                // The labels run from 1月 to 12月; index i-1 holds month i, so they line up with the
                // picker's values 1 to 12.
                m[i - 1] = i + "月";
            }
        }

        int textSize = DensityUtil.dip2px(context, 16);

        numberPickerY = view.findViewById(R.id.number1);
        numberPickerM = view.findViewById(R.id.number2);

        numberPickerY.setSelectTextColor(color);
        numberPickerM.setSelectTextColor(color);

        numberPickerY.setTextSize(textSize);
        numberPickerM.setTextSize(textSize);

        // Thirty labelled years from theY-14 to theY+15; for 2024 that is 2010年 to 2039年.
        // setMoreYearSize and setMinYearSize change the bounds through the same method.
        updateYearLabels(theY - 14, theY + 15);
        numberPickerY.setValue(selectY);

        numberPickerM.setMinValue(1);
        numberPickerM.setMaxValue(12);
        numberPickerM.setDisplayedValues(m);
        numberPickerM.setValue(theM);

        buttonCancel = view.findViewById(R.id.button_cancel);
        buttonOk = view.findViewById(R.id.button_ok);

        {//数字选择监听
            numberPickerY.setOnValueChangedListener(new NumberPicker.OnValueChangeListener()
            {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal)
                {
                    selectY = newVal;
                }
            });
            numberPickerM.setOnValueChangedListener(new NumberPicker.OnValueChangeListener()
            {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal)
                {
                    selectM = newVal;
                }
            });
        }

        {//点击事件
            View.OnClickListener onClickListener = new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Both buttons dismiss first; only the OK button then reports the selection.
                    cancel();

                    if (v == buttonOk)
                    {
                        if (dateSelectCallback != null)
                        {
                            // The day argument is always 0 because only year and month are picked.
                            dateSelectCallback.select(selectY, selectM, 0);
                        }
                    }
                }
            };

            buttonCancel.setOnClickListener(onClickListener);
            buttonOk.setOnClickListener(onClickListener);
        }
    }

    public void setDateSelectCallback(DateSelectDialogHelp.DateSelectCallback dateSelectCallback1)
    {
        dateSelectCallback = dateSelectCallback1;
    }

    public int getTheY()
    {
        return theY;
    }

    public int getTheM()
    {
        return theM;
    }

    /**
     * Raises the upper bound to theY plus more and keeps the current lower bound. In 2024, more =
     * 5 gives a maximum of 2029. A value of zero or below is ignored.
     */
    public void setMoreYearSize(int more)
    {
        if (more <= 0)
        {
            return;
        }
        updateYearLabels(numberPickerY.getMinValue(), theY + more);
    }

    /**
     * less is an absolute year, not a count: 2000 makes 2000 the first year, keeping the current
     * maximum. It is ignored when zero or below, or when later than theY.
     */
    public void setMinYearSize(int less)
    {
        if (less <= 0)
        {
            return;
        }
        if (less > theY)
        {
            return;
        }

        updateYearLabels(less, numberPickerY.getMaxValue());
    }

    /**
     * Sets the first selectable year to the current one and keeps the upper bound.
     */
    public void setMinYearTheYear()
    {
        updateYearLabels(theY, numberPickerY.getMaxValue());
    }

    private void updateYearLabels(int min, int max)
    {
        // The old labels are cleared before the bounds change, so the old array never has to match
        // the new range. New labels are set only after both bounds are in place.
        numberPickerY.setDisplayedValues(null);
        numberPickerY.setMinValue(min);
        numberPickerY.setMaxValue(max);
        // One label per year, inclusive of both ends. 2010 to 2039 needs 30 entries, with entry i
        // labelled min + i.
        String[] y = new String[max - min + 1];
        for (int i = 0; i < y.length; i++)
        {
            y[i] = (min + i) + "年";
        }
        numberPickerY.setDisplayedValues(y);
    }

    public void setValue(int year, int month)
    {
        // A year outside the picker's bounds is ignored entirely, and the month is left unchanged
        // too; the month itself is not range-checked.
        if (year < numberPickerY.getMinValue() || year > numberPickerY.getMaxValue())
        {
            return;
        }

        // The selected fields are written directly here rather than through the value listeners,
        // so OK returns these values at once.
        selectY = year;
        selectM = month;
        numberPickerY.setValue(year);
        numberPickerM.setValue(month);
    }

    /**
     * Returns the number of days in a 1-based month. Month 2 follows the Gregorian leap rule: 2024
     * gives 29, 1900 gives 28 and 2000 gives 29. Any month not listed, including out-of-range
     * ones, gives 30.
     */
    public int getDay(int year, int month)
    {
        switch (month)
        {
            case 1:
            case 3:
            case 5:
            case 7:
            case 8:
            case 10:
            case 12:
                return 31;
            case 2:
                if ((year % 4 == 0 && year % 100 != 0) || (year % 400 == 0))
                {
                    return 29;
                }
                return 28;
            default:
                return 30;
        }
    }

    public NumberPicker getNumberPickerM()
    {
        return numberPickerM;
    }

    public NumberPicker getNumberPickerY()
    {
        return numberPickerY;
    }

    BottomPopupDialog.OnCancelListener dismissListener;

    public void setCancelListener(BottomPopupDialog.OnCancelListener dismissListener1)
    {
        dismissListener = dismissListener1;
    }
}
