/*
 * Shows one string that the caller passes as an intent extra, and closes when that extra is
 * absent. open sets the extra; initView reads it, fills the text view, and then registers the back
 * arrow and the cancel view with one click handler.
 */
package com.lanrazo.new_pedicure.activity.yishen;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.comm.androidview.BaseAct;
import com.comm.androidview.BaseActHelp;
import com.comm.help.OnClickDelayed;
import com.lanrazo.new_pedicure.R;
import com.lanrazo.new_pedicure.activity.base.ProjBaseActivity;

public class ZhiyeRenzhengInfoAct extends ProjBaseActivity {

    public static void open(Context context, String zhiye) {
        Intent intent = new Intent();
        intent.putExtra("zhiye", zhiye);
        BaseAct.open(context, ZhiyeRenzhengInfoAct.class, intent);
    }

    @Override
    public void initView() {
        super.initView();
        helpTitleView.setTitle("职业认证");
        OnClickDelayed onClickDelayed = new OnClickDelayed() {
            @Override
            public void click(View v) {
                if (v == helpTitleView.imageViewTitleLeft) {
                    finish();
                }
            }
        };

        tvZhiye = findViewById(R.id.renzheng_tv_zhiye);
        vCancel = findViewById(R.id.renzheng_v_cancel);
        String zhiye = getIntent().getStringExtra("zhiye");
        // A missing extra closes the screen before any click handler is registered, so the text
        // view is never filled with null.
        if (zhiye == null) {
            finish();
            return;
        }
        tvZhiye.setText(zhiye);
        BaseActHelp.addClick(onClickDelayed, helpTitleView.imageViewTitleLeft, vCancel);
    }

    @Override
    public int getContextViewLayoutId() {
        return R.layout.act_zhiye_renzheng_info;
    }

    private TextView tvZhiye;
    private View vCancel;
}
