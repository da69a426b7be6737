package com.lanrazo.new_pedicure.activity.yishen.settingview;

import com.lanrazo.new_pedicure.activity.base.ProjBaseActivity;
import com.lanrazo.new_pedicure.yisheng.R;

/**
 * 大数据科研服务: the research service's page, opened from the test entry screen.
 */
public class DaShuJuAct extends ProjBaseActivity {

    @Override
    public int getContextViewLayoutId() {
        return R.layout.yisheng_dashuju_act;
    }

    @Override
    public void initView() {
        helpTitleView.setTitle("大数据科研服务");
        helpTitleView.imageViewTitleLeft.setOnClickListener(v -> finish());
    }
}
