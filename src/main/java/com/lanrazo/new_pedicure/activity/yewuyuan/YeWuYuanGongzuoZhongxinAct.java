/*
 * Work-centre menu: four views from the layout each open another screen through BaseAct.open, and
 * the title's left image closes this one.
 */
package com.lanrazo.new_pedicure.activity.yewuyuan;

import android.content.Context;
import android.view.View;

import com.comm.androidview.BaseAct;
import com.comm.help.OnClickDelayed;
import com.lanrazo.new_pedicure.R;
import com.lanrazo.new_pedicure.activity.base.ProjBaseActivity;

public class YeWuYuanGongzuoZhongxinAct extends ProjBaseActivity {
    @Override
    public void initView() {
        super.initView();
        helpTitleView.setTitle("工作中心");
        helpTitleView.imageViewTitleLeft.setOnClickListener((View v) -> {
            finish();
        });

        View viewFuwuKa = findViewById(R.id.yewuyuan_work_shebei);
        View viewShebei = findViewById(R.id.yian_add_item_input2);
        View viewInfo = findViewById(R.id.yian_add_item_image2);
        View vHuozen = findViewById(R.id.yian_add_item_image);
        // One OnClickDelayed listener is registered on all four views and picks the target by
        // comparing the clicked view by identity. The four targets are QiyebanAct, PayShebeiAct,
        // YeWuYuanInfoAct and PayShebeiJiluAct, and a view matching none of them does nothing.
        addClick(new OnClickDelayed() {
            @Override
            public void click(View v) {
                if(v == viewFuwuKa) {
                    BaseAct.open((Context) mActivity, QiyebanAct.class);
                }else if(v == viewShebei){
                    BaseAct.open((Context) mActivity, PayShebeiAct.class);
                }else if(v == viewInfo){
                    BaseAct.open((Context) mActivity, YeWuYuanInfoAct.class);
                }else if(v == vHuozen){
                    BaseAct.open((Context) mActivity, PayShebeiJiluAct.class);
                }
            }
        } ,viewFuwuKa, viewShebei, viewInfo, vHuozen);
    }

    @Override
    public int getContextViewLayoutId() {
        return R.layout.yewuyuan_info_setting;
    }
}
