/*
 * Asks the user to confirm through a two-button dialog in the project's dialog style. The left
 * button cancels and calls onFail, and the right button cancels and calls onSuccess.
 */
package com.lanrazo.new_pedicure.activity.check;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.lanrazo.new_pedicure.check.R;

public abstract class DialogUserInfoTip extends Dialog {
    public abstract void onSuccess();
    public abstract void onFail();

    public DialogUserInfoTip(Context context) {
        super(context, R.style.dialog);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_check_userinfo_tip);

        findViewById(R.id.dialog_check_userinfo_tip_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is cancelled before the callback runs, so the callback always finds
                // it already closing; the right button keeps the same order.
                cancel();
                onFail();
            }
        });

        findViewById(R.id.dialog_check_userinfo_tip_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancel();
                onSuccess();
            }
        });
    }
}
