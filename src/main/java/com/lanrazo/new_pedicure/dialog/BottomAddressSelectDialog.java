/*
 * Builds a bottom popup with two linked pickers for choosing a top-level address entry and one of
 * its children, and reports the pair through a callback when OK is pressed. The constructor calls
 * loadData, which polls AddressMode.getData until it returns a non-empty list. It then builds a
 * name array and name-keyed child maps, and only after that calls init to inflate the view and
 * wire the listeners. Because this can finish later than construction, the popup and pickers may
 * still be null at first: showDialog waits for them, while setValueByName and setValueByCode must
 * only be called once loading has finished.
 */
package com.lanrazo.new_pedicure.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.comm.androidutil.HandlerUtil;
import com.comm.util.BackgroundThreadUtil;
import com.lanrazo.new_pedicure.R;
import com.lanrazo.new_pedicure.util.AddressMode;
import com.widget.NumberPicker;

import app.ui.BottomPopupDialog;

import java.util.ArrayList;
import java.util.HashMap;

public class BottomAddressSelectDialog {

    Context context;

    private View view;
    BottomPopupDialog shareBottomPopupDialog;
    private NumberPicker numberPicker1;
    private NumberPicker numberPicker2;
    private TextView buttonCancel;
    private TextView buttonOk;

    private ArrayList<AddressMode.Sheng> shengList;
    private String[] shengs;
    /**
     * Keyed by top-level name; each value is the list shown in the second column, which is that
     * entry's children, or its grandchildren when it has exactly one child.
     */
    private HashMap<String, ArrayList<? extends AddressMode.NameMode>> cityMap;
    /**
     * Same keys as cityMap, holding display names in the same order, so index i in the second
     * picker is index i in the matching cityMap list.
     */
    private HashMap<String, String[]> cityStrMap;
    private SelectCallback selectCallback;

    public BottomAddressSelectDialog(Context context) {
        this.context = context;
        loadData();
    }

    private void init() {
        view = LayoutInflater.from(context).inflate(R.layout.dialog_bottom_address_select, null);
        shareBottomPopupDialog = new BottomPopupDialog(context, view);

        numberPicker1 = view.findViewById(R.id.number1);
        numberPicker2 = view.findViewById(R.id.number2);
        buttonCancel = view.findViewById(R.id.button_cancel);
        buttonOk = view.findViewById(R.id.button_ok);

        numberPicker1.setDisplayedValues(shengs);
        // Primes the second column with the children of the first entry.
        numberPicker2.setDisplayedValues(cityStrMap.get(shengs[0]));

        numberPicker1.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // newVal indexes shengs directly because the first column displays shengs in list
                // order.
                String sheng = shengs[newVal];
                String[] citys = cityStrMap.get(sheng);
                numberPicker2.setDisplayedValues(citys);
            }
        });

        // One handler serves both buttons: it always dismisses the popup, and it calls the
        // callback only for OK and only when one is set.
        View.OnClickListener onClickListener = view -> {
            shareBottomPopupDialog.dismissPopup();
            if (view == buttonOk) {
                if (selectCallback != null) {
                    AddressMode.Sheng sheng = shengList.get(numberPicker1.getValue());
                    // The second picker's value indexes the cityMap list because cityStrMap was
                    // built from that list in the same order.
                    AddressMode.NameMode nameMode = cityMap.get(sheng.name).get(numberPicker2.getValue());
                    selectCallback.select(sheng, nameMode);
                }
            }
        };

        buttonCancel.setOnClickListener(onClickListener);
        buttonOk.setOnClickListener(onClickListener);
    }

    public void setSelectCallback(SelectCallback selectCallback) {
        this.selectCallback = selectCallback;
    }

    public void cancel() {
        if (shareBottomPopupDialog != null) {
            shareBottomPopupDialog.cancel();
        }
    }

    public boolean isShow() {
        return shareBottomPopupDialog != null && shareBottomPopupDialog.isShowing();
    }

    private void loadData() {
        shengList = AddressMode.getData();
        if (shengList == null || shengList.size() <= 0) {
            // address data not ready yet, try again shortly
            HandlerUtil.postDelayed(this::loadData, 100);
            // Returning here skips init, so the view is built only on a later retry that finds
            // data.
            return;
        }
        shengs = new String[shengList.size()];

        cityMap = new HashMap<>();
        cityStrMap = new HashMap<>();
        for (int i = 0; i < shengList.size(); i++) {
            AddressMode.Sheng sheng = shengList.get(i);
            shengs[i] = sheng.name;
            ArrayList<? extends AddressMode.NameMode> list = sheng.list;

            // a single child entry is skipped and its own children are listed instead
            if (list.size() == 1) {
                list = sheng.list.get(0).list;
            }

            // Example: if sheng.list holds one entry whose own list has three items, citys gets
            // those three names and cityMap stores that inner list, so OK reports a grandchild.
            String[] citys = new String[list.size()];
            for (int j = 0; j < citys.length; j++) {
                citys[j] = list.get(j).name;
            }
            cityMap.put(sheng.name, list);
            cityStrMap.put(sheng.name, citys);
        }

        // Runs last because init reads shengs[0] and cityStrMap, which must already be filled.
        init();
    }

    /**
     * Picks the first top-level entry whose name starts with sheng, then the first child whose
     * name starts with city; for example, "Ab" matches "Abc". With no top-level match nothing
     * changes, and with no child match the second picker keeps its value.
     */
    public void setValueByName(String sheng, String city) {
        AddressMode.Sheng theSheng = null;
        int shengIndex = 0;
        for (int i = 0; i < shengList.size(); i++) {
            if (shengList.get(i).name.startsWith(sheng)) {
                theSheng = shengList.get(i);
                shengIndex = i;
                break;
            }
        }
        if (theSheng != null) {
            numberPicker1.setValue(shengIndex);
            numberPicker2.setDisplayedValues(cityStrMap.get(theSheng.name));
            ArrayList<? extends AddressMode.NameMode> list = cityMap.get(theSheng.name);
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).name.startsWith(city)) {
                    numberPicker2.setValue(i);
                    break;
                }
            }
        }
    }

    /**
     * Works like setValueByName but compares codes for exact equality instead of name prefixes.
     */
    public void setValueByCode(String sheng, String city) {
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
            numberPicker2.setDisplayedValues(cityStrMap.get(theSheng.name));
            ArrayList<? extends AddressMode.NameMode> list = cityMap.get(theSheng.name);
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).code.equals(city)) {
                    numberPicker2.setValue(i);
                    break;
                }
            }
        }
    }

    public void showDialog(View view) {
        if (shareBottomPopupDialog == null) {
            // wait in the background for the data to load, then show on the main thread
            BackgroundThreadUtil.execute(() -> {
                for (int i = 0; i < 10; i++) {
                    if (shareBottomPopupDialog != null) {
                        HandlerUtil.post(() -> {
                            shareBottomPopupDialog.show(view);
                        });
                        return;
                    }
                    BackgroundThreadUtil.sleep(50);
                }
            });
        } else {
            shareBottomPopupDialog.show(view);
        }
    }

    /**
     * Receives the top-level entry and the entry chosen in the second column, which may be a
     * grandchild after flattening.
     */
    public interface SelectCallback {
        void select(AddressMode.NameMode sheng, AddressMode.NameMode city);
    }
}
