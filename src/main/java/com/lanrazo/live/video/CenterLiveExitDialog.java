/*
 * Builds a bottom popup from a layout that offers the live activity's finish and exit actions and
 * shows the signed-in account's avatar. The constructor inflates the view and wires every button
 * once. show attaches the popup and refreshes the avatar, and cancel and isShow act on the same
 * popup.
 */
package com.lanrazo.live.video;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.lanrazo.new_pedicure.data.LoginUserData;
import com.lanrazo.new_pedicure.live.R;
import com.lanrazo.new_pedicure.mode.UserMyInfo;
import com.lanrazo.new_pedicure.module.commlib.CommModuleHelp;

import app.ui.BottomPopupDialog;

public class CenterLiveExitDialog {
    BottomPopupDialog shareBottomPopupDialog;
    ImageView ivHead;
    View view;

    /**
     * The cancel and close views only dismiss the popup; pause calls finish on the activity and
     * exit calls its exit method, and neither of those dismisses the popup first.
     */
    public CenterLiveExitDialog(Context context, LiveMainAct act) {
        view = LayoutInflater.from(context).inflate(R.layout.live_start_exitdialog, null);
        shareBottomPopupDialog = new BottomPopupDialog(context, view);
        View v_exit = view.findViewById(R.id.v_exit);
        View v_cancel = view.findViewById(R.id.v_cancel);
        View v_close = view.findViewById(R.id.disable_close);
        View v_pause = view.findViewById(R.id.v_pause);
        ivHead  = view.findViewById(R.id.iv_head);
        v_cancel.setOnClickListener(v -> cancel());
        v_close.setOnClickListener(v -> cancel());
        v_pause.setOnClickListener(v -> act.finish());
        v_exit.setOnClickListener(v -> act.exit());
    }

    public void cancel() {
        shareBottomPopupDialog.dismissPopup();
    }

    public boolean isShow() {
        return shareBottomPopupDialog.isShowing();
    }

    public void show(View attachView) {
        // The avatar is reloaded on each show; with no account info the head view keeps whatever
        // it showed before.
        shareBottomPopupDialog.show(attachView);
        UserMyInfo info = LoginUserData.getAccountInfo();
        if(info!=null){
            CommModuleHelp.showHead(info.avatar, ivHead);
        }
    }
}
