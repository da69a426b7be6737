/*
 * Shows a bottom popup with send options and routes each choice to the dongtai module. All four
 * option views share one delayed click handler. After any option it closes the popup, so a caller
 * only constructs this class and calls `show` with an anchor view.
 */
package com.lanrazo.new_pedicure.activity.dongtai;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.comm.androidview.BaseActHelp;
import com.comm.help.OnClickDelayed;
import com.lanrazo.new_pedicure.DongtaiModuleReg;
import com.lanrazo.new_pedicure.dongtai.R;

import app.ui.BottomPopupDialog;

public class ButtonDongtaiSendDialog {
    Context context;
    BottomPopupDialog shareBottomPopupDialog;

    private View view;

    public ButtonDongtaiSendDialog(Context context) {
        this.context = context;
        init();
    }

    private void init() {
        view = LayoutInflater.from(context).inflate(R.layout.dongtai_bottom_send_dialog, null);


        shareBottomPopupDialog = new BottomPopupDialog(context, view);

        View vSendLive = view.findViewById(R.id.v_send_live);
        View vSendDongtai = view.findViewById(R.id.v_send_dongtai);
        View vSendWenkan = view.findViewById(R.id.v_send_wenkan);
        View vClose = view.findViewById(R.id.v_close);

        // The close and live options do nothing besides the shared `dismissPopup` at the end. The
        // two send options start their flow first and then dismiss.
        OnClickDelayed onClick = new OnClickDelayed() {
            @Override
            public void click(View v) {
                if (v == vClose) {

                } else if (v == vSendLive) {

                } else if (v == vSendDongtai) {
                    DongtaiModuleReg.sendDongTai(context);
                } else if (v == vSendWenkan) {
                    DongtaiModuleReg.sendWenKan(context);
                }

                shareBottomPopupDialog.dismissPopup();
            }
        };

        // Every option view is registered with the same handler, which tells them apart by
        // identity comparison.
        BaseActHelp.addClick(onClick, vSendDongtai, vSendLive, vSendWenkan, vClose);
    }

    public void show(View referView) {
        shareBottomPopupDialog.show(referView);

    }
}
