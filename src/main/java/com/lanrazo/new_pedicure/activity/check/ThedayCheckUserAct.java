/*
 * Hosts ThedayCheckUserFragment in act_framelayout under a title bar whose left image finishes the
 * activity, and logs a UmengHelp event on entry.
 */
package com.lanrazo.new_pedicure.activity.check;

import android.view.View;

import com.comm.androidview.BaseFragment;

import com.lanrazo.new_pedicure.activity.base.ProjBaseWhiteActivity;
import com.lanrazo.new_pedicure.check.R;
import com.lanrazo.new_pedicure.umeng.UmengHelp;

public class ThedayCheckUserAct extends ProjBaseWhiteActivity {
    @Override
    public int getContextViewLayoutId() {
        return R.layout.activity_framlayout;
    }

    @Override
    public void initView() {
        super.initView();
        helpTitleView.imageViewTitleLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        helpTitleView.textViewTitle.setText("复测客户");
        UmengHelp.event(mActivity, "复测客户");
        // Each initView call places a new ThedayCheckUserFragment into act_framelayout, the
        // container from activity_framlayout.
        BaseFragment.show(mActivity, R.id.act_framelayout, new ThedayCheckUserFragment());
    }
}
