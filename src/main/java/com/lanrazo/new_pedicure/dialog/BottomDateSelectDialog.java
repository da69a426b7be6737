/*
 * Builds a bottom popup with year, month and day pickers. The reference date is today with the
 * year reduced by ignoreYear, and the preselected year sits a further subYear lower. init wires
 * the pickers so that year and month changes resize the day range through getDay, and the select
 * fields track what is shown. OK dismisses the popup and passes selectY/selectM/selectD to the
 * callback, while Cancel only dismisses. Year bounds can be changed after construction, and
 * setValue clamps the year into whatever bounds are set at that moment.
 */
package com.lanrazo.new_pedicure.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.comm.androidview.dialog.DateSelectDialogHelp;
import com.lanrazo.new_pedicure.comm.R;
import com.widget.NumberPicker;

import app.ui.BottomPopupDialog;

import java.util.Calendar;

public class BottomDateSelectDialog {
    /**
     * Reference date fixed once in init: current year minus ignoreYear, 1-based month and day of
     * month; no method changes it afterwards.
     */
    private int theY, theM, theD;
    /**
     * Mirror the pickers' current values and are exactly what the OK button reports.
     */
    private int selectY, selectM, selectD;
    private NumberPicker numberPickerY, numberPickerM, numberPickerD;
    private TextView buttonCancel,  buttonOk;


    private View view;
    BottomPopupDialog shareBottomPopupDialog;
    BottomPopupDialog.OnCancelListener dismissListener;

    private DateSelectDialogHelp.DateSelectCallback dateSelectCallback;


    Context context;
    private int ignoreYear;
    private int subYear;

    //int ignoreYear 忽略 多少年
    //int subYear   选中年份-几年  比如 不显示今年， 显示到去年
    public BottomDateSelectDialog(Context context, int ignoreYear ,int subYear) {
        this.context = context;
        this.ignoreYear = ignoreYear;
        this.subYear = subYear;
        // init runs inside the constructor, so ignoreYear and subYear must already be assigned;
        // they are read only there.
        init();
    }

    private void init(){
        int theColor = context.getResources().getColor(R.color.colorAccent);

        Calendar calendar = Calendar.getInstance();
        // With ignoreYear 1 the latest selectable year is the one before the current year, because
        // theY becomes the year picker's maximum.
        theY = calendar.get(Calendar.YEAR) - ignoreYear;
        // Calendar.MONTH counts from 0, so adding 1 gives the 1 to 12 range used by the month
        // picker and getDay.
        theM = calendar.get(Calendar.MONTH) + 1;
        theD = calendar.get(Calendar.DAY_OF_MONTH);

        view = LayoutInflater.from(context).inflate(R.layout.dialog_bottom_date_select, null);
        // With subYear 1 the dialog opens on the year below theY while theY itself stays
        // selectable.
        selectY = theY - subYear;
        selectM = theM;
        selectD = theD;

        shareBottomPopupDialog = new BottomPopupDialog(context, view);
        shareBottomPopupDialog.setDismissOnTouch(false);//不可以点击取消

        numberPickerY = view.findViewById(R.id.number1);
        numberPickerM = view.findViewById(R.id.number2);
        numberPickerD = view.findViewById(R.id.number3);
        numberPickerY.setSelectTextColor(theColor);
        numberPickerM.setSelectTextColor(theColor);
        numberPickerD.setSelectTextColor(theColor);
        // Year range starts at 1900 and ends at theY; setMoreYearSize, setMinYearSize and
        // setMinYearTheYear can move these bounds later.
        numberPickerY.setMinValue(1900);
        numberPickerY.setMaxValue(theY);
        numberPickerY.setValue(selectY);

        numberPickerM.setMinValue(1);
        numberPickerM.setMaxValue(12);
        numberPickerM.setValue(theM);
        numberPickerD.setMinValue(1);
        // Day range is sized from the starting year and month, so 29 February only appears when
        // selectY is a leap year; selectD follows the clamped day.
        numberPickerD.setMaxValue(getDay(selectY,theM));
        numberPickerD.setValue(theD);
        selectD = numberPickerD.getValue();

        buttonCancel = ((TextView) view.findViewById(R.id.button_cancel));
        buttonOk = ((TextView) view.findViewById(R.id.button_ok));

        numberPickerY.setOnValueChangedListener(new NumberPicker.OnValueChangeListener()
        {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal)
            {
                // Changing the year recomputes the day range, so 29 February is dropped after
                // leaving a leap year.
                selectY = newVal;
                numberPickerD.setMaxValue(getDay(selectY,selectM));
                selectD = numberPickerD.getValue();
            }
        });
        numberPickerM.setOnValueChangedListener(new NumberPicker.OnValueChangeListener()
        {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal)
            {
                selectM = newVal;
                // Shrinks or grows the day range for the new month; selectD follows the clamped
                // day.
                numberPickerD.setMaxValue(getDay(selectY,selectM));
                selectD = numberPickerD.getValue();
            }
        });
        numberPickerD.setOnValueChangedListener(new NumberPicker.OnValueChangeListener()
        {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal)
            {
                selectD = newVal;
            }
        });

        // One listener serves both buttons: every click dismisses first, and only the OK button
        // then reports the selection.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (view == buttonCancel) {
                    shareBottomPopupDialog.dismissPopup();
                } else {
                    shareBottomPopupDialog.dismissPopup();
                }

                if(view == buttonOk){
                    // Without a callback, OK simply closes the popup.
                    if(dateSelectCallback != null){
                        dateSelectCallback.select(selectY,selectM,selectD);
                    }
                }
            }
        };

        buttonCancel.setOnClickListener(onClickListener);
        buttonOk.setOnClickListener(onClickListener);

        // The popup's own cancel event is forwarded to the listener from setCancelListener; while
        // none is set it is ignored.
        shareBottomPopupDialog.setOnCancelListener(new BottomPopupDialog.OnCancelListener() {
            @Override
            public void cancel() {
                if(dismissListener != null){
                    dismissListener.cancel();
                }
            }
        });
    }

    public NumberPicker getNumberPickerY() {
        return numberPickerY;
    }

    public NumberPicker getNumberPickerM() {
        return numberPickerM;
    }

    public NumberPicker getNumberPickerD() {
        return numberPickerD;
    }

    public int getTheY() {
        return theY;
    }

    public int getTheM() {
        return theM;
    }

    public int getTheD() {
        return theD;
    }

    /**
     * Closes the popup without calling the date callback.
     */
    public void cancel(){
        shareBottomPopupDialog.dismissPopup();
    }

    public boolean isShow(){
        return shareBottomPopupDialog.isShowing();
    }

    public void showDialog(View view){
        shareBottomPopupDialog.show(view);
    }

    public void setCancelListener(BottomPopupDialog.OnCancelListener dismissListener){
        this.dismissListener = dismissListener;
    }

    //默认添加多少年  默认是today
    public void setMoreYearSize(int year){
        // Raises the year maximum to theY plus the given count, so 5 lets the picker reach five
        // years past theY; zero or negative counts leave the bounds unchanged.
        if(year <= 0){
            return;
        }
        numberPickerY.setMaxValue(theY+year);
    }

    //默认最小年份
    public void setMinYearSize(int year){
        // Accepts a new minimum only from 1 up to theY, so the range can never become empty; other
        // values keep the current minimum.
        if(year > 0 && year <= theY ){
            numberPickerY.setMinValue(year);
        }
    }

    public void setMinYearTheYear(){
        // After this only theY and any years added by setMoreYearSize stay selectable.
        numberPickerY.setMinValue(theY);
    }

    /**
     * Returns the days in a month with the Gregorian leap rule, so February gives 29 for 2000 and
     * 28 for 1900; any month outside 1 to 12 falls to default and yields 30.
     */
    public int getDay(int year,int month){
        int day = 0;
        switch (month){
            case 1:case 3: case 5:case 7:case 8:case 10:case 12://大月31天
                day=31;
                break;
            case 4: case 6: case 9: case 11: default://小月30天
                day=30;
                break;
            case 2://2月特殊
                if(( year%4==0 && year%100!=0 )||( year%400==0 )){
                    day = 29;
                }else {
                    day = 28;
                }
                break;
        }
        return day;
    }

    public void setValue(int year,int month,int day){
        // Only the year is clamped to the picker bounds; month and day are stored as given, so the
        // caller must pass a day that fits the month.
        if(year < numberPickerY.getMinValue()){
            year = numberPickerY.getMinValue();
        }else if(year > numberPickerY.getMaxValue()){
            year = numberPickerY.getMaxValue();
        }

        selectY = year;
        selectM = month;
        selectD = day;

        // The day maximum is set before the day value, so a 31 is accepted when the previous month
        // only had 30 days.
        numberPickerD.setMaxValue(getDay(year,month));

        numberPickerY.setValue(year);
        numberPickerM.setValue(month);
        numberPickerD.setValue(day);
    }

    //设置选中的回调
    public void setDateSelectCallback(DateSelectDialogHelp.DateSelectCallback dateSelectCallback) {
        this.dateSelectCallback = dateSelectCallback;
    }
}
