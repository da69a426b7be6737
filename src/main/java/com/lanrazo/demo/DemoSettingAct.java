/*
 * Shows a form for the demo pad, built in code: an address field, a code field and a save button.
 * The fields start with the saved pad from DemoHelp, and a QR flag passed to open() overrides them
 * when it holds both '_' and '|'. Saving stores both trimmed values, sends the main-screen command
 * to the new pad and closes the screen.
 */
package com.lanrazo.demo;

import android.content.Context;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.comm.androidutil.LogUtil;
import com.comm.androidview.BaseAct;
import com.comm.androidview.BaseActHelp;

/**
 * Sets the demo pad: its address and code, filled from the pad's QR code
 * ("qlz:paddemo_" + code + "|" + address) or typed in.
 */
public class DemoSettingAct extends BaseActHelp {
    private static final String key_flag = "flag";

    /**
     * The flag, which may be null, travels as an intent extra that initView reads back under the
     * same key.
     */
    public static void open(Context context, String flag) {
        Intent intent = new Intent();
        intent.putExtra(key_flag, flag);
        BaseAct.open(context, DemoSettingAct.class, intent);
    }

    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    public void initView() {
        // Loads the saved pad first, so the fields show the current values even when DemoHelp was
        // not yet initialised in this process.
        DemoHelp.init(mActivity);
        EditText etUrl = new EditText(mActivity);
        etUrl.setHint("PAD地址");
        etUrl.setText(DemoHelp.getUrl());
        EditText etCode = new EditText(mActivity);
        etCode.setHint("PAD码");
        etCode.setText(DemoHelp.getRcode());
        String flag = mActivity.getIntent().getStringExtra(key_flag);
        // The code is taken from after the first '_' up to the next '|', and the address is
        // everything after that '|'. For example, "p_C1|U1" gives pad "C1|U1", code "C1" and
        // address "U1".
        if (flag != null && flag.contains("_") && flag.contains("|")) {
            String pad = flag.substring(flag.indexOf('_') + 1);
            etCode.setText(pad.substring(0, pad.indexOf('|')));
            etUrl.setText(pad.substring(pad.indexOf('|') + 1));
        }
        Button ok = new Button(mActivity);
        ok.setText("保存");
        ok.setOnClickListener(v -> {
            // setPad runs before openMain so the command goes to the new address with the new
            // code. If either field is empty, DemoHelp.isOpen() is false and openMain sends
            // nothing.
            DemoHelp.setPad(mActivity, etUrl.getText().toString().trim(), etCode.getText().toString().trim());
            LogUtil.showToast("已保存");
            DemoHelp.openMain(mActivity);
            mActivity.finish();
        });
        LinearLayout root = new LinearLayout(mActivity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(etUrl);
        root.addView(etCode);
        root.addView(ok);
        mActivity.setContentView(root);
    }
}
