/*
 * Shows a pop-up for picking a consultation time slot with three NumberPicker wheels: am/pm, start
 * hour and end hour. init first builds a map from each start hour to its valid end hours, then
 * inflates and configures the wheels. Changing am/pm swaps the start list and reloads the end
 * list, and changing the start reloads the end list. OK maps the three wheel indices back through
 * the arrays and the map, then passes the am flag, start and end to SelectCallBack.
 */
package com.lanrazo.new_pedicure.dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lanrazo.new_pedicure.yisheng.R;
import com.widget.NumberPicker;

import app.ui.BottomPopupDialog;

import java.util.HashMap;

public class BottomYishengChuzhengTimeDialog {
    Context context;
    private static final String[] leftItem = { "am", "pm" };
    /**
     * Morning start hours. Morning slots end at 13:00, the first afternoon entry.
     */
    private static final String[] rightItem1 = { "09:00", "10:00","11:00","12:00"};
    /**
     * Afternoon start hours. Afternoon slots end at 21:00.
     */
    private static final String[] rightItem2 = { "13:00", "14:00","15:00","16:00","17:00","18:00","19:00","20:00"};

    private TextView buttonCancel,buttonOk;
    private NumberPicker numberPickerY,numberPickerM,numberPickerD;
    private View view;
    /**
     * key为开始时间，value为可选的结束时间：该时段内之后的整点，最后一个是该时段的结束时间。
     * 例如key 09:00 对应 10:00、11:00、12:00、13:00。
     */
    HashMap<String, String[]> map;
    BottomPopupDialog shareBottomPopupDialog;

    public BottomYishengChuzhengTimeDialog(Context context) {
        this.context = context;
        init();
    }

    private void init() {
        map = new HashMap<String, String[]>();
        int length = rightItem1.length;
        // Each morning start except the last gets an array of length 4-i: the later morning hours,
        // then 13:00. For 11:00 (i=2) the length is 2, so ci=0 copies rightItem1[3], giving
        // {12:00, 13:00}.
        for(int i = 0;i<rightItem1.length-1;i++){
            String[] stringss = new String[length-i];
            map.put(rightItem1[i], stringss);

            for(int ci = 0;ci<stringss.length-1;ci++){
                int posCi = ci+i+1;
              stringss[ci] = rightItem1[posCi];
            }
            stringss[stringss.length-1] = rightItem2[0];
        }
        // The last morning start, 12:00, can only end at 13:00.
        int posLast = rightItem1.length-1;
        String[] stringss = new String[]{rightItem2[0]};
        String lastKey = rightItem1[posLast];
        map.put(lastKey, stringss);

        length = rightItem2.length;
        // The afternoon is built the same way with length 8-i and 21:00 as the last entry. For
        // 19:00 (i=6) this gives {20:00, 21:00}, and 20:00 gets only {21:00} below. The map then
        // holds all 12 start hours, each with a non-empty end list.
        for(int i = 0;i<rightItem2.length-1;i++){
            String[] stringss2 = new String[length-i];
            map.put(rightItem2[i], stringss2);

            for(int ci = 0;ci<stringss2.length-1;ci++){
                int posCi = ci+i+1;
                stringss2[ci] = rightItem2[posCi];
            }
            stringss2[stringss2.length-1] = "21:00";
        }
        posLast = rightItem2.length-1;
        stringss = new String[]{"21:00"};
        lastKey = rightItem2[posLast];
        map.put(lastKey, stringss);

        view = LayoutInflater.from(context).inflate(  R.layout.dialog_bottom_chuzheng_time,null);

        shareBottomPopupDialog = new BottomPopupDialog(context,view);
        int tintColor = Color.parseColor("#00A4AE");
        // Touching outside does not close this pop-up. It closes only through the buttons or
        // cancel().
        shareBottomPopupDialog.setDismissOnTouch(false);
        numberPickerY = view.findViewById(R.id.number1);
        numberPickerY.setSelectTextColor(tintColor);
        numberPickerY.getSelectorView().setVisibility(View.INVISIBLE);
        numberPickerM = view.findViewById(R.id.number2);
        numberPickerM.setSelectTextColor(tintColor);
        numberPickerM.getSelectorView().setVisibility(View.INVISIBLE);
        numberPickerD = view.findViewById(R.id.number3);
        numberPickerD.setSelectTextColor(tintColor);
        numberPickerD.getSelectorView().setVisibility(View.INVISIBLE);
        //初始化上午/下午列表
        numberPickerY.setMinValue(0);
        numberPickerY.setMaxValue(leftItem.length - 1);
        numberPickerY.setValue(0);
        numberPickerY.setWrapSelectorWheel(false);
        numberPickerY.setDisplayedValues(leftItem);
        //初始化开始时间列表

        numberPickerM.setMinValue(0);
        // The max is set to the array length here; setDisplayedValues below narrows the range to
        // the displayed values.
        numberPickerM.setMaxValue(rightItem1.length);
        numberPickerM.setValue(0);
        numberPickerM.setDisplayedValues(rightItem1);
        numberPickerM.setWrapSelectorWheel(false);

        numberPickerD.setMinValue(0);
        // The same applies here: the end-time arrays are shorter than rightItem2, 1 to 4 entries,
        // and each setDisplayedValues narrows the range to its array.
        numberPickerD.setMaxValue(rightItem2.length);
        numberPickerD.setValue(0);
        numberPickerD.setWrapSelectorWheel(false);
        // The end wheel starts on the ends for 09:00, matching the start wheel's initial index 0
        // in the morning list.
        String[] string = map.get(rightItem1[0]);
        numberPickerD.setDisplayedValues(string);
        buttonCancel = view.findViewById(R.id.button_cancel);
        buttonOk = view.findViewById(R.id.button_ok);
        numberPickerY.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                //根据上午/下午切换开始时间列表，并刷新对应的结束时间列表
                numberPickerM.setDisplayedValues(newVal == 0 ? rightItem1: rightItem2);
                // The start index is kept across the am/pm switch; setDisplayedValues keeps it
                // within the 4 morning hours.
                String rightItemStr = newVal == 0 ? rightItem1[numberPickerM.getValue()] : rightItem2[numberPickerM.getValue()];
                numberPickerD.setDisplayedValues(map.get(rightItemStr));
            }
        });
        numberPickerM.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // Changing the start time replaces the end-time list but keeps the current end
                // index, which setDisplayedValues keeps within the new shorter array.
                String[] string1 = map.get(numberPickerY.getValue() == 0 ? rightItem1[newVal] : rightItem2[newVal]);
                numberPickerD.setDisplayedValues(string1);
            }
        });
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel uses cancel() and every other button uses dismissPopup. Only OK triggers
                // the callback.
                if(v == buttonCancel){
                    shareBottomPopupDialog.cancel();
                }else{
                    shareBottomPopupDialog.dismissPopup();
                }
                if(v == buttonOk&&dateSelectCallback!=null){
                    // The key is rebuilt the same way the listeners build it, so the end index
                    // reads from the same array the end wheel shows. Example: pm, start 0 and end
                    // 3 give key 13:00, whose ends begin at 14:00, so the callback gets
                    // select(false, "13:00", "17:00").
                    int positionLeft = numberPickerY.getValue();
                    int positionM = numberPickerM.getValue();
                    String key;
                    if(positionLeft == 0){
                        key = rightItem1[positionM];
                    }else{
                        key = rightItem2[positionM];
                    }
                    String time0 =  key;

                    int position = numberPickerD.getValue();
                    String[] string1 = map.get(key);
                    String keyValue = string1[position];

                    String time1 = keyValue;
                    dateSelectCallback.select(positionLeft == 0,time0,time1);
                }
            }
        };
        buttonCancel.setOnClickListener(onClickListener);
        buttonOk.setOnClickListener(onClickListener);
    }

    /**
     * These getters expose the wheels. Any change made through them has to keep the indices within
     * the arrays that the OK handler indexes.
     */
    public NumberPicker getNumberPickerD() {
        return numberPickerD;
    }

    public NumberPicker getNumberPickerM() {
        return numberPickerM;
    }

    public NumberPicker getNumberPickerY() {
        return numberPickerY;
    }

    public boolean isShow(){
        return shareBottomPopupDialog.isShowing();

    }
    /**在底部弹出。position为true表示选中上午，false表示选中下午，null则不改变*/
    public void showDialog(View rootView,Boolean position) {
        // The pop-up is shown first. True then moves the am/pm wheel to index 0 and false moves it
        // to index 1.
        shareBottomPopupDialog.show(rootView);
        if(position != null){
            if(position){
                numberPickerY.setValueSmooth(0, true);
            }else{
                numberPickerY.setValueSmooth(1, true);
            }
        }
    }
    public void cancel(){
        shareBottomPopupDialog.cancel();
    }
    /**
     * Null until setDateSelectCallback is called. Until then, OK only dismisses.
     */
    private SelectCallBack dateSelectCallback;
    public void setDateSelectCallback(
            SelectCallBack
                    dateSelectCallback) {
        this.dateSelectCallback = dateSelectCallback;
    }

    public interface SelectCallBack{
        /**type1 = true表示上午；time0为开始时间，time1为结束时间*/
        void select(boolean type1, String time0, String time1);
    }

}
