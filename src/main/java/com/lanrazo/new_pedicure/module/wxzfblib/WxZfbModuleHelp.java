/*
 * Gives AppPayHelp a dialog callback that shows the payment message in a centered message dialog
 * and stops the payment when its confirm button is clicked.
 */
package com.lanrazo.new_pedicure.module.wxzfblib;

import android.content.Context;

import com.lanrazo.new_pedicure.activity.base.ProjMsgDialog;
import com.lanrazo.new_pedicure.dialog.MessageDialogUtil;
import com.lanrazo.new_pedicure.viewhelp.AppPayHelp;

public class WxZfbModuleHelp {

    public static AppPayHelp.ShowDialogIml getDialogIml(final Context context){
        return new AppPayHelp.ShowDialogIml() {
            @Override
            public void show(final AppPayHelp payHelp, String msg) {
                MessageDialogUtil.showMessageCenter(context, msg, "确定", null, new ProjMsgDialog.OnClick() {
                    @Override
                    public void onClick(ProjMsgDialog dialog, int taskId) {
                        // Stops the same AppPayHelp that asked for the dialog, once the user taps
                        // the button.
                        payHelp.onPayStop();
                    }
                });
            }
        };
    }
}
