package com.lanrazo.new_pedicure.view;

import android.view.View;

import com.comm.androidview.BaseAct;
import com.comm.help.OnClickDelayed;
import com.lanrazo.new_pedicure.dialog.BottomMsgFilterDialog;

/**
 * The message tab's list menu: a click on the button shows BottomMsgFilterDialog (friends, groups,
 * doctors, sales staff) at the anchor.
 */
public class ViewXiaoxiMenuList {
    private final BottomMsgFilterDialog dialog;

    public ViewXiaoxiMenuList(BaseAct activity, View anchor, View click) {
        dialog = new BottomMsgFilterDialog(activity);
        click.setOnClickListener(new OnClickDelayed() {
            @Override
            public void click(View v) {
                dialog.showDialog(anchor);
            }
        });
    }
}
