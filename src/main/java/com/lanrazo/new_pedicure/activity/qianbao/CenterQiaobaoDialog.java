/*
 * A centered dialog that shows a money amount, with a cancel button and a see button; the see
 * button closes it and opens WodeQianbaoAct. showDialog stores the amount, shows the dialog and
 * then writes the amount. On the first show, onCreate writes the stored amount. On later shows
 * onCreate does not run again, so the write in showDialog keeps the text current. A null amount
 * shows "0" on both paths.
 */
package com.lanrazo.new_pedicure.activity.qianbao;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.comm.androidview.BaseAct;
import com.lanrazo.new_pedicure.R;

public class CenterQiaobaoDialog extends Dialog
{
    Context context;
    TextView tvMoney;

    public CenterQiaobaoDialog(Context context1)
    {
        super(context1, R.style.dialog);
        context = context1;
    }

    private String showMoney;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.view_qiaobao_dialog_ad);
        findViewById(R.id.v_cancel).setOnClickListener(t ->
        {
            cancel();
        });
        findViewById(R.id.v_see).setOnClickListener(t ->
        {
            cancel();
            BaseAct.open(context, WodeQianbaoAct.class);
        });
        tvMoney = findViewById(R.id.dialog_qiaobao_ad_tv_money);

        if (showMoney != null) {
            tvMoney.setText(showMoney);
        }
        else
        {
            tvMoney.setText("0");
        }

        // Back presses and outside touches do not dismiss it; only the two buttons do.
        setCancelable(false);
    }

    public void showDialog(String money)
    {
        this.showMoney = money;
        show();

        if (tvMoney != null) {
            tvMoney.setText(showMoney != null ? showMoney : "0");
        }
    }
}
