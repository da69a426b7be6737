/*
 * Controls the remote-assist bar on the check screen. The bar starts hidden and appears only when
 * CenterCheckRemoteDialog reports success, which also keeps the screen on. exitRemote reverses
 * both, leaves the remote session through RemoteWsQLZHelp and cancels the dialog; it runs from the
 * exit button or the dialog's onExit. The invite and control buttons each require a login before
 * opening the dialog or RemoteCheckAct.
 */
package com.lanrazo.new_pedicure.view;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;

import com.comm.androidview.BaseAct;
import com.comm.help.OnClickDelayed;
import com.lanrazo.new_pedicure.R;
import com.lanrazo.new_pedicure.data.LoginUserData;
import com.lanrazo.new_pedicure.remote.CenterCheckRemoteDialog;
import com.lanrazo.new_pedicure.remote.RemoteCheckAct;
import com.lanrazo.new_pedicure.remote.RemoteWsQLZHelp;

public class ViewCheckFuzhuHelp {
    private ViewCheck viewCheck;
    private BaseAct mActivity;
    CenterCheckRemoteDialog centerCheckRemoteDialog;

    View vFuzhu;

    public ViewCheckFuzhuHelp(ViewCheck viewCheck) {
        this.viewCheck = viewCheck;
        mActivity = viewCheck.getActivity();
        vFuzhu = this.viewCheck.findViewById(R.id.check_shouye_v_fuzhu_layout);
        vFuzhu.setVisibility(View.GONE);
        // An empty listener makes the bar clickable, so taps on it are consumed instead of
        // reaching the views beneath.
        vFuzhu.setOnClickListener(v -> {

        });
        centerCheckRemoteDialog = new CenterCheckRemoteDialog(mActivity) {
            @Override
            public void onErrorStr(String errorStr) {

            }

            @Override
            public void onExit() {
                exitRemote();
            }

            @Override
            public void onSuccess() {
                vFuzhu.setVisibility(View.VISIBLE);
                ViewCheckFuzhuHelp.this.mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        };

        this.viewCheck.findViewById(R.id.check_shouye_v_fuzhu_exit).setOnClickListener(new OnClickDelayed() {
            @Override
            public void click(View view) {
                exitRemote();
            }
        });

        this.viewCheck.findViewById(R.id.check_shouye_v_fuzhu_yaoqin).setOnClickListener(new OnClickDelayed() {
            @Override
            public void click(View view) {
                if (LoginUserData.isLogin(mActivity, true)) {
                    centerCheckRemoteDialog.showDialog(mActivity.newRootView);
                }
            }
        });

        this.viewCheck.findViewById(R.id.check_shouye_v_fuzhu_kongzhi).setOnClickListener(new OnClickDelayed() {
            @Override
            public void click(View view) {
                if (LoginUserData.isLogin(mActivity, true)) {
                    BaseAct.open((Context) mActivity, RemoteCheckAct.class);
                }
            }
        });
    }

    public void exitRemote() {
        RemoteWsQLZHelp.getRemoteWsQLZHelp().exit();
        // The null checks let exitRemote run even before the constructor has assigned the bar and
        // the dialog.
        if (vFuzhu != null) {
            vFuzhu.setVisibility(View.GONE);
        }
        if (centerCheckRemoteDialog != null) {
            centerCheckRemoteDialog.cancel();
        }
        // Clears the keep-screen-on flag set in onSuccess; clearing a flag that was never set
        // changes nothing.
        mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
}
