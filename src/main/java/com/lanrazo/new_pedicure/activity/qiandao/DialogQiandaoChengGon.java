/*
 * Shows the result of a sign-in in an AlertDialog, and closes any dialog this instance still has
 * open first.
 */
package com.lanrazo.new_pedicure.activity.qiandao;

import android.app.AlertDialog;
import android.view.View;

import com.comm.androidview.BaseAct;

/**
 * Tells the user the day's sign-in succeeded: the credits won and the streak line.
 */
public class DialogQiandaoChengGon {
    private final BaseAct mActivity;
    AlertDialog dialog;

    public DialogQiandaoChengGon(BaseAct activity) {
        mActivity = activity;
    }

    public void showDialog(View root, String jifen, String beizhu) {
        // Only one dialog is shown at a time.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // For example, a jifen of "5" shows "+5积分" above the beizhu line.
        dialog = new AlertDialog.Builder(mActivity)
                .setTitle("签到成功")
                .setMessage("+" + jifen + "积分\n" + beizhu)
                .setPositiveButton("确定", null)
                .show();
    }
}
