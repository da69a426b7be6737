/*
 * Shows a bottom popup announcing a completed registration, with part of its text highlighted. Its
 * button closes the popup and opens LoginFirstYishengAct. The constructor inflates the layout and
 * wires everything, so showDialog, isShow and cancel only forward to the single BottomPopupDialog
 * it creates.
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
import com.lanrazo.new_pedicure.activity.login.LoginFirstYishengAct;

import app.ui.BottomPopupDialog;

public class RegYishengTipDialog {
    Context context;
    BottomPopupDialog shareBottomPopupDialog;
    View view;

    private final int color = Color.parseColor("#1F908F");

    public RegYishengTipDialog(Context context) {
        this.context = context;
        view = LayoutInflater.from(context).inflate(R.layout.dialog_center_reg_tip_yisheng, null);
        shareBottomPopupDialog = new BottomPopupDialog(context, view);
        shareBottomPopupDialog.setDismissOnTouch(false);


        TextView textView = view.findViewById(R.id.tv_text);

        String str = "恭喜你！已完成职业医生注册\n资料正在审核中\n继续完善更多资料，让患者主动来找你";
        SpannableString ss = new SpannableString(str);
        ForegroundColorSpan span = new ForegroundColorSpan(color);
        StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
        // Offsets 7 to 11 (end exclusive) cover the four characters "职业医生". Both spans share this
        // range, so editing the text means recounting them.
        ss.setSpan(span, 7, 11, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(styleSpan, 7, 11, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(ss);


        // Dismisses the popup before opening the next screen.
        view.findViewById(R.id.v_btn).setOnClickListener(v -> {
            cancel();
            BaseAct.open(context, LoginFirstYishengAct.class);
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
