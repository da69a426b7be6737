/*
 * Configures the project's base input dialog with a title, an optional hint and a length limit,
 * which is 12 unless given. It reports a non-empty entry to an InputOverListener. A clicked view
 * tagged 3 runs the check, and a missing or any other tag dismisses the dialog.
 */
package com.lanrazo.new_pedicure.dialog;

import android.view.View;

import com.comm.androidutil.LogUtil;
import com.comm.androidview.BaseAct;
import com.lanrazo.new_pedicure.activity.base.ProjBaseInputDialog;

public class DialogInputString extends ProjBaseInputDialog {
    BaseAct activity;
    private final String titleStr;
    private String hintStr;
    private int maxlen = 12;
    InputOverListener inputOverListener;

    public void setInputOverListener(InputOverListener inputOverListener) {
        this.inputOverListener = inputOverListener;
    }

    public DialogInputString(BaseAct activity, String titleStr) {
        super(activity);
        this.activity = activity;
        this.titleStr = titleStr;
        init();
    }

    public DialogInputString(BaseAct activity, String titleStr, String hint, int maxlen) {
        super(activity);
        this.activity = activity;
        this.titleStr = titleStr;
        this.hintStr = hint;
        this.maxlen = maxlen;
        init();
    }

    private void init() {
        setMaxLen(maxlen);
        setHint(hintStr);
        setData(titleStr, "取消", "确认", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The base dialog's buttons are told apart by their Integer tag.
                Integer type = (Integer) v.getTag();
                if (null == type) {
                    dismiss();
                    return;
                }
                if (type == 3) {
                    ok();
                    return;
                }
                dismiss();
            }
        });
        // ok() itself never dismisses the dialog, so an empty entry leaves it open and shows a
        // toast.
        setAutoDismiss(false);
    }

    private void ok() {
        String info = etInput.getText().toString();
        // The text is not trimmed, so input made only of spaces passes. The listener receives the
        // EditText and the activity rather than the text itself.
        if (info.length() == 0) {
            LogUtil.showToast("输入内容为空");
            return;
        }
        if (null != inputOverListener) {
            inputOverListener.onInput(etInput, activity);
        }
    }
}
