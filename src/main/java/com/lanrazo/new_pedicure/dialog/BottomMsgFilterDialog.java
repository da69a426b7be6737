/*
 * Wraps a bottom popup menu whose entries each close the popup and open a contact or
 * message-filter screen with a fixed type code.
 */
package com.lanrazo.new_pedicure.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ShareBottomPopupDialog;

import com.comm.androidview.BaseActHelp;
import com.lanrazo.new_pedicure.R;
import com.io.rong.imkit.fragment.FilterMsgAct;
import com.io.rong.imkit.fragment.LianxirenAct;

public class BottomMsgFilterDialog {

    Context context;
    View view;
    ShareBottomPopupDialog shareBottomPopupDialog;
    private View vCancel;
    private View vHaoyou;
    private View vQun;
    private View vYisheng;
    private View vYewuyuan;

    /**
     * The popup is created in the constructor, so isShow, cancel and showDialog may be called
     * right after construction.
     */
    public BottomMsgFilterDialog(final Context context) {
        this.context = context;
        view = LayoutInflater.from(context).inflate(R.layout.dialog_bottom_msg_menu, null);
        vCancel = view.findViewById(R.id.dialog_cancel);
        shareBottomPopupDialog = new ShareBottomPopupDialog(context, view);
        vHaoyou = view.findViewById(R.id.menu_msg_haoyou);
        vQun = view.findViewById(R.id.menu_msg_qun);
        vYisheng = view.findViewById(R.id.menu_msg_yisheng);
        vYewuyuan = view.findViewById(R.id.menu_msg_yewuyuan);

        BaseActHelp.addClick(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The popup is dismissed before any branch runs, so cancel needs no code of its
                // own.
                shareBottomPopupDialog.dismiss();
                if (v == vCancel) {
                } else if (v == vHaoyou) {
                    // The friends entry and the doctor entry both pass 102 but open different
                    // screens; the group entry opens the same screen as friends with 101, and the
                    // salesperson entry opens the filter screen with 103.
                    LianxirenAct.open(context, 102);
                } else if (v == vYisheng) {
                    FilterMsgAct.open(context, 102);
                } else if (v == vYewuyuan) {
                    FilterMsgAct.open(context, 103);
                } else if (v == vQun) {
                    LianxirenAct.open(context, 101);
                }

            }
        }, vHaoyou, vQun, vYisheng, vYewuyuan, vCancel);
    }

    public boolean isShow() {
        return shareBottomPopupDialog.isShow();
    }


    public void cancel() {
        shareBottomPopupDialog.cancel();
    }

    public void showDialog(View showView) {
        shareBottomPopupDialog.showPopup(showView);
    }

}
