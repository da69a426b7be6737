/*
 * A plain popup that shows a fixed pay-tip layout; its cancel button closes it. Unlike the other
 * centre popups, it leaves dismiss-on-touch at the BottomPopupDialog default.
 */
package com.lanrazo.new_pedicure.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.lanrazo.new_pedicure.R;

import app.ui.BottomPopupDialog;

public class CenterPayTipDialog {

    Context context;
    View view;
    public CenterPayTipDialog(Context context) {
        this.context = context;

        view = LayoutInflater.from(context).inflate(R.layout.dialog_center_pay_tip, null);
        shareBottomPopupDialog = new BottomPopupDialog(context, view);

        view.findViewById(R.id.v_cancel).setOnClickListener(v -> cancel());
    }

    BottomPopupDialog shareBottomPopupDialog;

    public void cancel() {
        shareBottomPopupDialog.dismissPopup();
    }

    public boolean isShow() {
        return shareBottomPopupDialog.isShowing();
    }

    public void showDialog(View fitsystemWindowTrueView) {
        shareBottomPopupDialog.show(fitsystemWindowTrueView);
    }

}
