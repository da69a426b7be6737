/*
 * Tabbed live list screen that titles the page after the base setup and closes when the back icon
 * is tapped. It fills the pager with ViewLiveListNow and ViewLiveListAdvance tabs and hides the
 * page index.
 */
package com.lanrazo.live.qlz;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.comm.androidutil.DensityUtil;
import com.lanrazo.new_pedicure.activity.base.ProjViewpageAct;

import java.util.ArrayList;

public class ActLiveList extends ProjViewpageAct {

    @Override
    public void initView() {
        super.initView();

        helpTitleView.setTitle("俏郎中直播");
        helpTitleView.imageViewTitleLeft.setOnClickListener(v -> finish());

        ArrayList<Fragment> fragments = new ArrayList<>();
        ArrayList<String> titles = new ArrayList<>();

        Fragment fg1 = new ViewLiveListNow();
        Fragment fg2 = new ViewLiveListAdvance();
        fragments.add(fg1);
        titles.add("直播");
        fragments.add(fg2);
        titles.add("直播预告");
        tabViewPagerHelp.tabLayout.setSelectedTabIndicatorWidth(DensityUtil.dip2px(mActivity, 24));
        tabViewPagerHelp.viewPageIndex.setVisibility(View.GONE);
        // fragments and titles are built in step, so index 0 is paired with 直播 and index 1 with
        // 直播预告.
        tabViewPagerHelp.setFragments(fragments, titles);
    }
}
