/*
 * Shows a bottom popup announcing a completed registration, with part of its text highlighted. Its
 * button closes the popup and opens YeWuYuanInfoAct. The constructor inflates the layout and wires
 * everything, so showDialog, isShow and cancel only forward to the single BottomPopupDialog it
 * creates.
 */
package com.lanrazo.new_pedicure.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.comm.androidview.BaseAct;
import com.lanrazo.new_pedicure.R;
import com.lanrazo.new_pedicure.activity.yewuyuan.YeWuYuanInfoAct;

import app.ui.BottomPopupDialog;

public class RegBaoxianTipDialog {
    Context context;
    BottomPopupDialog shareBottomPopupDialog;
    View view;

    /**
     * Teal used for the highlighted characters.
     */
    private final int color = Color.parseColor("#1F908F");

    public RegBaoxianTipDialog(Context context) {
        this.context = context;
        view = LayoutInflater.from(context).inflate(R.layout.dialog_center_reg_tip_baoxian, null);
        shareBottomPopupDialog = new BottomPopupDialog(context, view);
        // Passes false to the popup's dismiss-on-touch setting, so the button is the dialog's own
        // way to close it.
        shareBottomPopupDialog.setDismissOnTouch(false);


        TextView textView = view.findViewById(R.id.tv_text);

        String str = "恭喜您成功认证为保险顾问，获得每月3次免费检测机会。\n继续完善信息，让你的名片展示在检测报告上，让客户主动来找你！";
        SpannableString ss = new SpannableString(str);
        ForegroundColorSpan span = new ForegroundColorSpan(color);
        StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
        // Offsets 17 to 19 (end exclusive) cover the two characters "3次" in the string above. Both
        // spans share this range, so editing the text means recounting them.
        ss.setSpan(span, 17, 19, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(styleSpan, 17, 19, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        textView.setText(ss);


        // Dismisses the popup before opening the next screen.
        view.findViewById(R.id.v_btn).setOnClickListener(v -> {
            cancel();
            BaseAct.open(context, YeWuYuanInfoAct.class);
        });
    }


    public void cancel() {
        shareBottomPopupDialog.dismissPopup();
    }

    public boolean isShow() {
        return shareBottomPopupDialog.isShowing();
    }

    public void showDialog(View v) {
        shareBottomPopupDialog.show(v);
    }


}
