/*
 * Sets up a screen with a title bar and view pager on a white status bar. Subclasses return a
 * header layout id from getHeadLayout, which is inflated into viewpage_stub; the default 0 skips
 * it.
 */
package com.lanrazo.new_pedicure.activity.base;

import com.comm.androidview.BaseAct;
import com.comm.androidview.BaseActHelp;
import com.comm.androidview.ViewHelp;
import com.lanrazo.new_pedicure.comm.R;

public class ProjViewpageAct extends BaseActHelp {

    public HelpTitleView helpTitleView;
    public HelpViewPager tabViewPagerHelp;


    @Override
    public int getLayoutId() {
        return R.layout.act_base_viewpager;
    }

    @Override
    public void initView() {
        BaseAct.setBlackStateFont(mActivity);
        BaseAct.setStatusBarColor(mActivity, R.color.white);
        helpTitleView = new HelpTitleView(mActivity);
        tabViewPagerHelp = new HelpViewPager(mActivity);
        if (getHeadLayout() != 0) {
            ViewHelp.initStub(mActivity, R.id.viewpage_stub, getHeadLayout());
        }
    }

    public int getHeadLayout() {
        return 0;
    }
}
