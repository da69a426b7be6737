/*
 * Builds a bottom popup with three linked pickers for a top-level address entry, one of its
 * children and one of that child's children, and reports all three when OK is pressed. loadData
 * polls AddressMode.getData every 100 ms until it returns a non-empty list. It then fills a name
 * array, per-name child maps and each child's strs array of grandchild names, and finally calls
 * init. In init, moving the first picker resets the second and third to index 0 and reloads their
 * names, and moving the second reloads the third through changeSheng. Unlike the two-level dialog,
 * cancel, isShow and showDialog use the popup directly, so they need loading to have completed.
 */
package com.lanrazo.new_pedicure.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.comm.androidutil.HandlerUtil;
import com.comm.androidutil.StringUtil;
import com.lanrazo.new_pedicure.comm.R;
import com.lanrazo.new_pedicure.util.AddressMode;
import com.widget.NumberPicker;

import app.ui.BottomPopupDialog;

import java.util.ArrayList;
import java.util.HashMap;

public class BottomAddressSelectDialogV3 {

    Context context;

    private View view;
    BottomPopupDialog shareBottomPopupDialog;
    private NumberPicker numberPicker1;
    private NumberPicker numberPicker2;
    private NumberPicker numberPicker3;
    private TextView buttonCancel;
    private TextView buttonOk;

    private ArrayList<AddressMode.Sheng> shengList;
    private String[] shengs;
    /**
     * Keyed by top-level name; each value is that entry's children in original order, and each
     * child carries the strs array filled in loadData.
     */
    private HashMap<String, ArrayList<AddressMode.NameListMode>> cityMap;
    private HashMap<String, String[]> cityStrMap;
    private SelectCallback selectCallback;
    /**
     * Read only when the popup is dismissed, so it may be set before or after init has run.
     */
    PopupWindow.OnDismissListener dismissListener;

    public BottomAddressSelectDialogV3(Context context) {
        this.context = context;
        loadData();
    }

    private void init() {
        view = LayoutInflater.from(context).inflate(R.layout.dialog_bottom_address_select_v3, null);
        shareBottomPopupDialog = new BottomPopupDialog(context, view);

        numberPicker1 = view.findViewById(R.id.number1);
        numberPicker2 = view.findViewById(R.id.number2);
        numberPicker3 = view.findViewById(R.id.number3);
        buttonCancel = view.findViewById(R.id.button_cancel);
        buttonOk = view.findViewById(R.id.button_ok);

        numberPicker2.setDisplayedValues(cityStrMap.get(shengs[0]));
        // Assumes the first top-level entry has at least one child, because get(0) is taken on its
        // list.
        numberPicker3.setDisplayedValues(cityMap.get(shengs[0]).get(0).strs);

        numberPicker2.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // The second picker's listener reads the first picker's current value to find
                // which entry's children are showing.
                String sheng = shengs[numberPicker1.getValue()];
                changeSheng(sheng, newVal);
            }
        });
        numberPicker1.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                String sheng = shengs[newVal];
                String[] citys = cityStrMap.get(sheng);
                // Resets the second column to index 0 before swapping its names, and
                // changeSheng(sheng, 0) then refreshes the third column for that first child, so
                // all three columns stay consistent.
                numberPicker2.setValue(0);
                numberPicker2.setDisplayedValues(citys);

                changeSheng(sheng, 0);
            }
        });

        numberPicker1.setDisplayedValues(shengs);
        numberPicker2.setDisplayedValues(cityStrMap.get(shengs[0]));
        numberPicker3.setDisplayedValues(cityMap.get(shengs[0]).get(0).strs);

        // One handler serves both buttons: it always dismisses the popup, and it calls the
        // callback only for OK with a callback set.
        View.OnClickListener onClickListener = view -> {
            shareBottomPopupDialog.dismissPopup();
            if (view == buttonOk) {
                if (selectCallback != null) {
                    AddressMode.Sheng sheng = shengList.get(numberPicker1.getValue());
                    AddressMode.NameListMode nameMode = cityMap.get(sheng.name).get(numberPicker2.getValue());
                    // The third picker's value indexes nameMode.list because strs was built from
                    // that list in the same order.
                    selectCallback.select(sheng, nameMode, nameMode.list.get(numberPicker3.getValue()));
                }
            }
        };

        buttonCancel.setOnClickListener(onClickListener);
        buttonOk.setOnClickListener(onClickListener);

        // Forwards the popup's dismissal to whatever listener is held at that moment.
        shareBottomPopupDialog.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (dismissListener != null) {
                    dismissListener.onDismiss();
                }
            }
        });
    }

    /**
     * Given a top-level name and a child index, shows that child's grandchild names in the third
     * column, resetting it to 0 first; for example, city 2 shows the third child's grandchildren.
     */
    private void changeSheng(String sheng, int city) {
        AddressMode.NameListMode nameMode = cityMap.get(sheng).get(city);
        String[] area = nameMode.strs;
        numberPicker3.setValue(0);
        numberPicker3.setDisplayedValues(area);
    }

    public void setDismissListener(PopupWindow.OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    public void setSelectCallback(SelectCallback selectCallback) {
        this.selectCallback = selectCallback;
    }

    public void cancel() {
        shareBottomPopupDialog.cancel();
    }

    public boolean isShow() {
        return shareBottomPopupDialog.isShowing();
    }

    private void loadData() {
        shengList = AddressMode.getData();
        if (shengList == null || shengList.size() <= 0) {
            // address data not ready yet, try again shortly
            HandlerUtil.postDelayed(this::loadData, 100);
            return;
        }
        shengs = new String[shengList.size()];

        cityMap = new HashMap<>();
        cityStrMap = new HashMap<>();
        for (int i = 0; i < shengList.size(); i++) {
            AddressMode.Sheng sheng = shengList.get(i);
            shengs[i] = sheng.name;
            ArrayList<AddressMode.NameListMode> list = sheng.list;

            String[] citys = new String[list.size()];
            for (int j = 0; j < citys.length; j++) {
                AddressMode.NameListMode nameMode = list.get(j);
                citys[j] = nameMode.name;
                // strs is stored on the NameListMode object itself, so the pickers and OK handler
                // read the same array that loadData built.
                nameMode.strs = new String[nameMode.list.size()];
                for (int k = 0; k < nameMode.strs.length; k++) {
                    nameMode.strs[k] = nameMode.list.get(k).name;
                }
            }
            cityMap.put(sheng.name, list);
            cityStrMap.put(sheng.name, citys);
        }

        init();
    }

    /**
     * Arguments that StringUtil.notNull rejects are replaced with "--" before prefix matching, and
     * the first top-level entry whose name starts with sheng wins.
     */
    public void setValueByName(String sheng, String city, String area) {
        if (!StringUtil.notNull(sheng)) {
            sheng = "--";
        }
        if (!StringUtil.notNull(city)) {
            city = "--";
        }
        if (!StringUtil.notNull(area)) {
            area = "--";
        }
        AddressMode.Sheng theSheng = null;
        int shengIndex = 0;
        for (int i = 0; i < shengList.size(); i++) {
            if (shengList.get(i).name.startsWith(sheng)) {
                theSheng = shengList.get(i);
                shengIndex = i;
                break;
            }
        }
        // The columns are first reset to the first child and its grandchildren, so if no child
        // matches city, the second and third pickers still agree.
        if (theSheng != null) {
            numberPicker1.setValue(shengIndex);
            numberPicker2.setValue(0);
            numberPicker3.setValue(0);
            numberPicker2.setDisplayedValues(cityStrMap.get(theSheng.name));
            numberPicker3.setDisplayedValues(cityMap.get(theSheng.name).get(0).strs);
            ArrayList<AddressMode.NameListMode> list = cityMap.get(theSheng.name);
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).name.startsWith(city)) {
                    numberPicker2.setValue(i);
                    // On a child match, the third column switches to that child's grandchildren
                    // and the first one starting with area is selected; with no match it stays at
                    // index 0.
                    numberPicker3.setDisplayedValues(cityMap.get(theSheng.name).get(i).strs);
                    ArrayList<AddressMode.NameMode> list2 = list.get(i).list;
                    for (int j = 0; j < list2.size(); j++) {
                        if (list2.get(j).name.startsWith(area)) {
                            numberPicker3.setValue(j);
                            break;
                        }
                    }
                    break;
                }
            }
        }
    }

    /**
     * Same flow as setValueByName but with exact code equality and no "--" substitution; if no
     * top-level code matches, nothing changes.
     */
    public void setValueByCode(String sheng, String city, String area) {
        AddressMode.Sheng theSheng = null;
        int shengIndex = 0;
        for (int i = 0; i < shengList.size(); i++) {
            if (shengList.get(i).code.equals(sheng)) {
                theSheng = shengList.get(i);
                shengIndex = i;
                break;
            }
        }
        if (theSheng != null) {
            numberPicker1.setValue(shengIndex);
            numberPicker2.setValue(0);
            numberPicker3.setValue(0);
            numberPicker2.setDisplayedValues(cityStrMap.get(theSheng.name));
            numberPicker3.setDisplayedValues(cityMap.get(theSheng.name).get(0).strs);
            ArrayList<AddressMode.NameListMode> list = cityMap.get(theSheng.name);
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).code.equals(city)) {
                    numberPicker2.setValue(i);
                    numberPicker3.setDisplayedValues(cityMap.get(theSheng.name).get(i).strs);
                    ArrayList<AddressMode.NameMode> list2 = list.get(i).list;
                    for (int j = 0; j < list2.size(); j++) {
                        if (list2.get(j).code.equals(area)) {
                            numberPicker3.setValue(j);
                            break;
                        }
                    }
                    break;
                }
            }
        }
    }

    /**
     * Requires init to have run, because it does not wait the way the two-level dialog does.
     */
    public void showDialog(View view) {
        shareBottomPopupDialog.show(view);
    }

    /**
     * Receives the top-level entry, the chosen child and the chosen grandchild, in that order.
     */
    public interface SelectCallback {
        void select(AddressMode.NameMode sheng, AddressMode.NameMode city, AddressMode.NameMode area);
    }
}
