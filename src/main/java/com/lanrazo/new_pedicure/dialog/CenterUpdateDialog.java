package com.lanrazo.new_pedicure.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.lanrazo.new_pedicure.R;

/**
 * An update prompt that cannot be dismissed with Back; subclasses supply down to start the
 * download. The version and message are set through showDialog after the dialog has been created.
 */
public abstract class CenterUpdateDialog extends Dialog {
    public abstract void down();

    Context context;
    public CenterUpdateDialog(Context context) {
        super(context, R.style.dialog);
        this.context = context;
    }

    TextView tvVersionStr;
    TextView tvMsgView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_center_update);

        findViewById(R.id.v_cancel).setOnClickListener(v->{
            cancel();
        });
        findViewById(R.id.v_update).setOnClickListener(v->{
            // The dialog closes before down runs, so the work in down starts with the prompt
            // already gone.
            cancel();
            down();
        });
        tvVersionStr = findViewById(R.id.tv_update_old);
        tvMsgView = findViewById(R.id.tv_updatetext);
        setCancelable(false);//设定点击回退不消失
    }


    public void showDialog(String version, String msg) {
        // Shows the dialog only when the context exists and, if it is an Activity, is not
        // finishing, since showing a window for a finishing activity fails.
        if (context != null && (!(context instanceof Activity) || !((Activity) context).isFinishing())) {
            // The text views are set after show because Dialog.show calls onCreate the first time,
            // and the views are found in onCreate.
            show();
            tvVersionStr.setText(version);
            tvMsgView.setText(msg);
        }
    }
}
