/*
 * A popup that shows the logged-in user's avatar with a buy prompt; its confirm button runs the
 * Runnable from the caller and then closes. showDialog must run before any tap, because it is what
 * sets clickRunnable. Tapping outside does not close the popup; the close button does.
 */
package com.lanrazo.new_pedicure.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrazo.new_pedicure.R;
import com.lanrazo.new_pedicure.data.LoginUserData;
import com.lanrazo.new_pedicure.mode.UserMyInfo;
import com.lanrazo.new_pedicure.module.commlib.CommModuleHelp;

import app.ui.BottomPopupDialog;

public class CenterCheckToBuyFuwuKaDialog {
    Context context;
    View view;
    public CenterCheckToBuyFuwuKaDialog(Context context) {
        this.context = context;

        view = LayoutInflater.from(context).inflate(R.layout.dialog_center_fuwuka_pay, null);
        shareBottomPopupDialog = new BottomPopupDialog(context, view);
        shareBottomPopupDialog.setDismissOnTouch(false);

        TextView v_ok = view.findViewById(R.id.v_ok);
        v_ok.setOnClickListener(v -> {
            // The caller's action runs before the popup closes. If the button could be tapped
            // before showDialog, clickRunnable would still be null here.
            clickRunnable.run();
            cancel();
        });
        v_ok.setText("去购买");

        view.findViewById(R.id.v_close).setOnClickListener(v -> cancel());

        ivHead = view.findViewById(R.id.dialog_fuwuka_use_head);
        tvType = view.findViewById(R.id.dialog_fuwuka_use_type);
        tvTypeInfo = view.findViewById(R.id.dialog_fuwuka_use_type_info);
    }
    ImageView ivHead;
    TextView tvType;
    TextView tvTypeInfo;

    BottomPopupDialog shareBottomPopupDialog;

    public void cancel() {
        shareBottomPopupDialog.dismissPopup();
    }

    public boolean isShow() {
        return shareBottomPopupDialog.isShowing();
    }

    private Runnable clickRunnable;
    public void showDialog(Runnable clickRunnable, View fitsystemWindowTrueView) {
        this.clickRunnable = clickRunnable;
        UserMyInfo accountInfo = LoginUserData.getAccountInfo();
        // Without a logged-in account the popup is not shown, although the Runnable has already
        // been stored.
        if (accountInfo == null) return;
        shareBottomPopupDialog.show(fitsystemWindowTrueView);
        CommModuleHelp.showHead(accountInfo.avatar, ivHead);
        tvTypeInfo.setText("升级企业版");

    }
}
