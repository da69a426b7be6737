/*
 * A consent popup that can close only through its two buttons; clicks are handed to the abstract
 * onCancel and onOk along with the popup. Its first text has two bracketed titles made clickable
 * with MyClickableSpan, and each span reports its fixed id through onTap. The second text colours
 * the word for agree.
 */
package com.lanrazo.new_pedicure.dialog;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lanrazo.new_pedicure.R;

import app.ui.BottomPopupDialog;

public abstract class CenterYinsiDialog {

    Context context;
    View view;
    public CenterYinsiDialog(Context context) {
        this.context = context;

        view = LayoutInflater.from(context).inflate(R.layout.dialog_center_yinsi, null);
        shareBottomPopupDialog = new BottomPopupDialog(context, view);
        shareBottomPopupDialog.setDismissOnTouch(false);

        view.findViewById(R.id.v_cancel).setOnClickListener(v -> onCancel(shareBottomPopupDialog));
        view.findViewById(R.id.v_ok).setOnClickListener(v -> onOk(shareBottomPopupDialog));
        TextView tv_text = view.findViewById(R.id.tv_text);
        TextView tv_text2 = view.findViewById(R.id.tv_text2);

        String xieyi_text1 = "感谢您信任并使用康途行，我们非常重视保护您的隐私和个人信息，在您使用康途行APP前，请仔细阅读《用户协议》《隐私政策》。";
        String text2 = "点击同意后您可继续使用平台产品及服务。";

        SpannableString spannableString1 = new SpannableString(xieyi_text1);
        ClickableSpan xieyiSpan = new MyClickableSpan(tap_Xieyi);
        ForegroundColorSpan xieyiColorSpan = new ForegroundColorSpan(color);
        // Characters 47 to 52 of the first text are the first bracketed title and 53 to 58 are the
        // second; both end offsets are exclusive, so the index sums need changing if the sentence
        // changes.
        spannableString1.setSpan(xieyiSpan, 47, 53, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ClickableSpan yinsiSpan = new MyClickableSpan(tap_Yinsi);
        ForegroundColorSpan yinsiColorSpan = new ForegroundColorSpan(color);
        spannableString1.setSpan(yinsiSpan, 53, 59, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_text.setText(spannableString1);
        // Without LinkMovementMethod the ClickableSpans would be drawn but would not respond to
        // taps.
        tv_text.setMovementMethod(LinkMovementMethod.getInstance());
        tv_text.setHighlightColor(Color.TRANSPARENT); //设置点击后的颜色为透明色


        SpannableString spannableString2 = new SpannableString(text2);
        ForegroundColorSpan text2ColorSpan = new ForegroundColorSpan(color);
        // Offsets 2 to 3 of the second text are the two characters meaning agree, coloured to
        // match the button.
        spannableString2.setSpan(text2ColorSpan, 2, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_text2.setText(spannableString2);
    }

    private static final int color = Color.parseColor("#1F908F");

    /**
     * An inner, non-static class, so onClick can call the outer onTap with the id given to it.
     */
    public class MyClickableSpan extends ClickableSpan {

        private final String tapId;

        public MyClickableSpan(String tapId) {
            this.tapId = tapId;
        }

        @Override
        public void onClick(View tv) {
            if (tv instanceof TextView) {
                ((TextView) tv).setHighlightColor(Color.TRANSPARENT); //设置点击后的颜色为透明
            }
            onTap(tapId);
        }

        //设置文字的画笔
        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            // The link colour and the removed underline are applied here in the span's own
            // drawing, not by a separate colour span.
            ds.setColor(color);
            ds.setUnderlineText(false);
        }
    }



    public abstract void onTap(String id);

    public static final String tap_Xieyi = "xieyi";
    public static final String tap_Yinsi = "yinsi";



    BottomPopupDialog shareBottomPopupDialog;

    public void cancel() {
        shareBottomPopupDialog.dismissPopup();
    }

    public boolean isShow() {
        return shareBottomPopupDialog.isShowing();
    }

    public void showDialog(View fitsystemWindowTrueView) {
        shareBottomPopupDialog.show(fitsystemWindowTrueView);
    }

    public abstract void onCancel(BottomPopupDialog shareBottomPopupDialog);
    public abstract void onOk(BottomPopupDialog shareBottomPopupDialog);
}
