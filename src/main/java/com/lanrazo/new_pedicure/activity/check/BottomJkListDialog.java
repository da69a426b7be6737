/*
 * Shows a bottom popup with two pickers, one over the medicine names and one over the dosing times
 * taken from the given MedicalListMode. OK dismisses the popup and reports the chosen medicine's
 * id and name together with the chosen time through the abstract onSelect, while Cancel only
 * dismisses it. The constructor runs init, so the popup and pickers are built before showDialog or
 * isShow are called.
 */
package com.lanrazo.new_pedicure.activity.check;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lanrazo.new_pedicure.check.R;
import com.lanrazo.new_pedicure.mode.MedicalListMode;
import com.widget.NumberPicker;

import app.ui.BottomPopupDialog;

import java.util.ArrayList;

public abstract class BottomJkListDialog {
    Context context;
    BottomPopupDialog shareBottomPopupDialog;
    MedicalListMode mode;

    private TextView buttonCancel,buttonOk;
    private NumberPicker numberPicker1,numberPicker2;
    private View view;

    private String names[];
    private ArrayList<MedicalListMode.IdNameMode> idNameModes;
    private String[] times;

    public BottomJkListDialog(Context context, MedicalListMode mode) {
        this.context = context;
        this.mode = mode;
        init();
    }
    public void cancel(){
        shareBottomPopupDialog.dismissPopup();
    }

    public abstract void onSelect(String id,String names,String Time);

    /**
     * Names and idNameModes are both filled from medicineList in the same order, so a picker
     * position maps to the same medicine in both.
     */
    private void init() {
        names = new String[mode.medicineList.size()];
        for (int j = 0; j < names.length; j++) {
            names[j] = mode.medicineList.get(j).name;
        }
        idNameModes = new ArrayList<>();
        idNameModes.addAll(mode.medicineList);

        times = new String[mode.dosingTimeList.size()];
        for (int i = 0; i < mode.dosingTimeList.size(); i++) {
            times[i] = mode.dosingTimeList.get(i);
        }
        view = LayoutInflater.from(context).inflate(R.layout.dialog_bottom_check_jk_list, null);
        shareBottomPopupDialog = new BottomPopupDialog(context, view);

        // The accent color is used to highlight the selected text in both pickers.
        int color = context.getResources().getColor(R.color.colorAccent);

        numberPicker1 = (NumberPicker) view.findViewById(R.id.number1);
        numberPicker2 = (NumberPicker) view.findViewById(R.id.number2);
        numberPicker1.setSelectTextColor(color);
        numberPicker2.setSelectTextColor(color);

        buttonCancel = (TextView) view.findViewById(R.id.button_cancel);
        buttonOk = (TextView) view.findViewById(R.id.button_ok);
        numberPicker1.setDisplayedValues(names);
        numberPicker2.setDisplayedValues(times);

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both buttons share this listener, and the popup is dismissed whichever one is
                // tapped.
                shareBottomPopupDialog.dismissPopup();
                if (v == buttonOk) {
                    // Each picker value is used directly as a list index, so it relies on values
                    // counting from 0 in list order. For example, with medicines [A, B] and the
                    // first picker on B, the value is 1 and idNameModes.get(1) is B.
                    int value1 = numberPicker1.getValue();
                    int value2 = numberPicker2.getValue();
                    MedicalListMode.IdNameMode idNameMode = idNameModes.get(value1);

                    // The id and name come from the same entry, so they always belong to the same
                    // medicine.
                    onSelect(idNameMode.id,idNameMode.name,times[value2]);
                }
            }
        };
        buttonCancel.setOnClickListener(listener);
        buttonOk.setOnClickListener(listener);
    }

    public boolean isShow(){
        return shareBottomPopupDialog.isShowing();
    }
    public void showDialog(View v) {
        shareBottomPopupDialog.show(v);
    }
}
