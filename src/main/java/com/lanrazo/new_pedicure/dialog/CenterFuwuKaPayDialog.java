/*
 * A confirmation popup for enabling a coupon card, made for the logged-in user. It shows their
 * avatar, the card name, and one of two status texts chosen by whether the account's service is
 * still active. The confirm button runs the Runnable the caller gave to showDialog and then
 * closes; the close button only closes.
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
import com.lanrazo.new_pedicure.mode.YouhuiQuanMode;
import com.lanrazo.new_pedicure.module.commlib.CommModuleHelp;

import app.ui.BottomPopupDialog;

public class CenterFuwuKaPayDialog {

    Context context;
    View view;
    public CenterFuwuKaPayDialog(Context context) {
        this.context = context;

        view = LayoutInflater.from(context).inflate(R.layout.dialog_center_fuwuka_use, null);
        shareBottomPopupDialog = new BottomPopupDialog(context, view);
        shareBottomPopupDialog.setDismissOnTouch(false);

        view.findViewById(R.id.v_ok).setOnClickListener(v -> {
            // Runs the caller's action, then closes. The action must have been supplied through
            // showDialog first.
            clickRunnable.run();
            cancel();
        });

        view.findViewById(R.id.v_close).setOnClickListener(v -> cancel());

        ivHead = view.findViewById(R.id.dialog_fuwuka_use_head);
        tvType = view.findViewById(R.id.dialog_fuwuka_use_type);
        tvTypeInfo = view.findViewById(R.id.dialog_fuwuka_use_type_info);
        tvState = view.findViewById(R.id.dialog_fuwuka_use_state);
        tvStateInfo = view.findViewById(R.id.dialog_fuwuka_use_state_info);
    }
    ImageView ivHead;
    TextView tvType;
    TextView tvTypeInfo;
    TextView tvState;
    TextView tvStateInfo;

    BottomPopupDialog shareBottomPopupDialog;

    public void cancel() {
        shareBottomPopupDialog.dismissPopup();
    }

    public boolean isShow() {
        return shareBottomPopupDialog.isShowing();
    }

    private Runnable clickRunnable;
    public void showDialog(YouhuiQuanMode youhuiQuanMode, Runnable clickRunnable, View fitsystemWindowTrueView) {
        this.clickRunnable = clickRunnable;
        UserMyInfo accountInfo = LoginUserData.getAccountInfo();
        // Returns without showing when no account is logged in.
        if (accountInfo == null) return;
        shareBottomPopupDialog.show(fitsystemWindowTrueView);
        CommModuleHelp.showHead(accountInfo.avatar, ivHead);
        tvType.setText(youhuiQuanMode.name);
        tvTypeInfo.setText("启用"+ youhuiQuanMode.name);
        // The service counts as active only when userExpiretime is set and the current time has
        // not passed userExpireTimestamp. For example, a timestamp one hour ahead picks the "still
        // valid, stacked" texts, while a null expiry string or a timestamp in the past picks the
        // "will be enabled" texts.
        if (accountInfo.userExpiretime != null && System.currentTimeMillis() <= accountInfo.userExpireTimestamp)
        {
            tvState.setText("您的服务卡还未到期");
        tvStateInfo.setText("服务有效期将同步叠加");
        }else {
            tvState.setText("您将启用服务卡");
        tvStateInfo.setText("服务有效期在启用后显示");
        }
    }

}
