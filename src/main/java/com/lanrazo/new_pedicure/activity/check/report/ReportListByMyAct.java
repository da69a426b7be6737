/*
 * Standalone activity that shows only the logged-in user's report list. initView styles the title
 * and container white, makes the back button finish the activity, and places a ReportListByMyView
 * with an empty argument Bundle into the act_framelayout container.
 */
package com.lanrazo.new_pedicure.activity.check.report;

import android.content.Context;
import android.os.Bundle;

import com.comm.androidview.BaseAct;
import com.comm.androidview.BaseFragment;
import com.lanrazo.new_pedicure.activity.base.ProjBaseActivity;
import com.lanrazo.new_pedicure.check.R;

public class ReportListByMyAct extends ProjBaseActivity {

    public static void open(Context context) {
        BaseAct.open(context, ReportListByMyAct.class);
    }

    @Override
    public int getContextViewLayoutId() {
        return R.layout.activity_framlayout;
    }

    @Override
    public void initView() {
        super.initView();
        BaseAct.setStatusBarColor(mActivity, R.color.white_sec);
        BaseAct.setBlackStateFont(mActivity);
        helpTitleView.setTitle("检测记录");

        // Back closes this activity directly instead of going through onBackPressed.
        helpTitleView.imageViewTitleLeft.setOnClickListener(v -> mActivity.finish());

        int white_color = getResources().getColor(R.color.white_sec);
        helpTitleView.vTitle.setBackgroundColor(white_color);
        findViewById(R.id.act_framelayout).setBackgroundColor(white_color);

        ReportListByMyView view = new ReportListByMyView();
        Bundle bundle = new Bundle();
        view.setArguments(bundle);

        BaseFragment.show(mActivity, R.id.act_framelayout, view);
    }
}
