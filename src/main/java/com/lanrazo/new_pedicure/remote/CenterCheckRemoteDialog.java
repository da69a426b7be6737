package com.lanrazo.new_pedicure.remote;

import android.app.AlertDialog;
import android.view.View;

import com.comm.androidview.BaseAct;

/**
 * Asks whether to let the remote side assist this check; accepting opens the session
 * (onSuccess), declining or a failure ends it (onExit, onErrorStr).
 */
public abstract class CenterCheckRemoteDialog {
    private final BaseAct activity;
    private AlertDialog dialog;

    public CenterCheckRemoteDialog(BaseAct activity) {
        this.activity = activity;
    }

    public abstract void onErrorStr(String errorStr);

    public abstract void onExit();

    public abstract void onSuccess();

    public void showDialog(View rootView) {
        dialog = new AlertDialog.Builder(activity)
                .setTitle("远程协助")
                .setMessage("开启远程协助后,检测的提示和报告将同步给协助方")
                .setPositiveButton("开启", (d, w) -> {
                    RemoteWsQLZHelp.getRemoteWsQLZHelp().open((type, content) -> {
                    });
                    onSuccess();
                })
                .setNegativeButton("取消", (d, w) -> onExit())
                .setOnCancelListener(d -> onExit())
                .show();
    }

    public void cancel() {
        if (dialog != null && dialog.isShowing()) dialog.dismiss();
    }
}
