/*
 * Shows a dialog with a WeChat QR code managed by WeixinScanHelp and passes the scanned patient to
 * the subclass through onScanRes. onCreate builds the helper and loads the QR ticket, and the scan
 * callback filters out failed or empty responses. The dialog's start and stop are forwarded to the
 * helper's resume and pause. The helper exists only after onCreate, so onStart, onStop and
 * onDestroy all depend on the dialog having been created first.
 */
package com.lanrazo.new_pedicure.activity.check;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.comm.androidutil.LogUtil;
import com.comm.androidview.BaseAct;
import com.lanrazo.new_pedicure.check.R;
import com.lanrazo.new_pedicure.mode.CheckPatient;
import com.lanrazo.new_pedicure.mode.CheckUserScan;

public abstract class DialogJiatingBindWx extends Dialog {
    WeixinScanHelp weixinScanHelp;
    private final BaseAct baseAct;

    public abstract void onScanRes(CheckPatient patient);

    public DialogJiatingBindWx(BaseAct context, int theme) {
        super(context, theme);
        baseAct = context;
    }

    public DialogJiatingBindWx(BaseAct context) {
        super(context);
        baseAct = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.jiating_check_dialog_scan);

        View VScan = findViewById(R.id.check_layout_scan);
        weixinScanHelp = new WeixinScanHelp(baseAct, 1, 1, false, true);
        weixinScanHelp.initView(VScan);
        weixinScanHelp.tvTitle.setText("打开微信扫一扫");
        weixinScanHelp.loadQRTickect();

        weixinScanHelp.setOnScanResIml(response -> {
            // A response is usable only when it is non-null, has errcode 0 and carries a
            // CheckUserScan whose patient is set. Anything else returns false, and errmsg is
            // toasted only for a non-zero errcode that has a message.
            if (response == null || response.errcode != 0 || response.data == null || ((CheckUserScan) response.data).patient == null) {
                if (response != null && response.errcode != 0 && response.errmsg != null)
                    LogUtil.showToast(response.errmsg);
                return false;
            }

            onScanRes(((CheckUserScan) response.data).patient);
            cancel();
            return true;
        });

        findViewById(R.id.guest_weichat_exit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
    }

    @Override
    public void onStop() {
        super.onStop();
        weixinScanHelp.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();
        weixinScanHelp.onResume();
    }

    /**
     * This is not an override of a Dialog callback, so the owner must call it to release the
     * helper, and only after the dialog has been created.
     */
    public void onDestroy() {
        weixinScanHelp.onDestroy();
    }
}
