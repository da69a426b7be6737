/*
 * Keeps a list of the doctor's saved prescriptions, loaded in the background. It shows their names
 * in a bottom popup list. Tapping a name asks the edit screen's input helper to load that
 * prescription by its id. loadAllSaveChufang should run before the popup is shown, or the list is
 * empty.
 */
package com.lanrazo.new_pedicure.activity.yishen.chufang;

import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.comm.androidutil.HandlerUtil;
import com.comm.util.BackgroundThreadUtil;
import com.lanrazo.client.api.BaseResponse;
import com.lanrazo.new_pedicure.activity.yishen.mode.ModeIdName;
import com.rentarex.YishengService;

import java.util.ArrayList;

import app.ui.BottomPopupDialog;

/**
 * The doctor's saved prescriptions: loads their names and, from the popup list, applies the one
 * tapped to the prescription being written.
 */
public class DialogSaveChufang {
    private final ChufangEditSendAct act;
    /**
     * Filled only on the main thread, so the popup builds its names from a list that is not being
     * changed at the same time.
     */
    private final ArrayList<ModeIdName> saveList = new ArrayList<>();

    public DialogSaveChufang(ChufangEditSendAct act) {
        this.act = act;
    }

    public void loadAllSaveChufang() {
        BackgroundThreadUtil.execute(() -> {
            BaseResponse<ArrayList<ModeIdName>> response = YishengService.getSaveChuFangList();
            // Failures are dropped, and whatever list was loaded before stays.
            if (response != null && response.errcode == 0 && response.data != null) {
                HandlerUtil.post(() -> {
                    saveList.clear();
                    saveList.addAll(response.data);
                });
            }
        });
    }

    public void showSaveChufangListPopwindow(View root) {
        ArrayList<String> names = new ArrayList<>();
        // Names are added in saveList order, so the tapped row's position indexes the same entry
        // in saveList.
        for (ModeIdName item : saveList) {
            names.add(item.name);
        }
        ListView listView = new ListView(act.mActivity);
        listView.setBackgroundColor(0xFFFFFFFF);
        listView.setAdapter(new ArrayAdapter<>(act.mActivity, android.R.layout.simple_list_item_1, names));
        BottomPopupDialog dialog = new BottomPopupDialog(act.mActivity, listView);
        dialog.setDismissOnTouch(false); // the list fills the popup: a touch picks a row
        listView.setOnItemClickListener((parent, view, position, id) -> {
            // The prescription is loaded by the input helper of the edit screen; this class itself
            // only passes the id on.
            act.inputHelp.getChufangById(saveList.get(position).id);
            dialog.dismissPopup();
        });
        dialog.show(root);
    }
}
