/*
 * Hosts the current user's check records. initView sets a white status bar with dark icons and a
 * title whose back arrow finishes the activity. It then places a ReportListByMyView with an empty
 * argument bundle into act_framelayout. open starts the activity through BaseAct.open.
 */
package com.lanrazo.new_pedicure.activity.check;

import android.content.Context;
import android.os.Bundle;

import com.comm.androidview.BaseAct;
import com.lanrazo.new_pedicure.R;
import com.lanrazo.new_pedicure.activity.base.ProjBaseActivity;

/**
 * 历史测评
 */
public class ReportListByMyAct extends ProjBaseActivity {

    public static void open(Context context) {
        BaseAct.open(context, ReportListByMyAct.class);
    }

    @Override
    protected int getContextViewLayoutId() {
        return R.layout.activity_framlayout;
    }

    @Override
    public void initView() {
        super.initView();
        setStatusBarColor(mActivity, R.color.white_sec);
        setBlackStateFont(mActivity);
        helpTitleView.setTitle("检测记录");
        helpTitleView.imageViewTitleLeft.setOnClickListener(view1 -> mActivity.finish());
        // The same color is applied to both the title bar and the container.
        int white = getResources().getColor(R.color.white_sec);
        helpTitleView.vTitle.setBackgroundColor(white);
        findViewById(R.id.act_framelayout).setBackgroundColor(white);

        //加载界面
        ReportListByMyView fragment = new ReportListByMyView();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        ReportListByMyView.show(mActivity, R.id.act_framelayout, fragment);
    }

}
