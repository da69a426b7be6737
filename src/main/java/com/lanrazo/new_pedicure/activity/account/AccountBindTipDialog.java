/*
 * Shows a titleless dialog with a message and cancel/ok buttons. The views are built in onCreate,
 * so the message and listener passed to the constructor are applied when the dialog is first
 * shown. Ok closes the dialog before calling the listener; cancel only closes it.
 */
package com.lanrazo.new_pedicure.activity.account;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.lanrazo.new_pedicure.R;

public class AccountBindTipDialog extends Dialog {
    CharSequence msgStr;
    View.OnClickListener clickListener;

    public AccountBindTipDialog(Context context, CharSequence msgStr, View.OnClickListener clickListener) {
        super(context, R.style.dialog);
        this.msgStr = msgStr;
        this.clickListener = clickListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.account_bind_tip_dialog);
        TextView textView = (TextView) findViewById(R.id.tv_text);
        View cancel = findViewById(R.id.v_cancel);
        View ok = findViewById(R.id.v_ok);
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is called with the ok view and may be null.
                if(v == cancel){
                    cancel();
                }else if(v == ok){
                    cancel();
                    if(clickListener !=null){
                        clickListener.onClick(v);
                    }
                }
            }
        };
        cancel.setOnClickListener(click);
        ok.setOnClickListener(click);
        textView.setText(msgStr);
    }
}
