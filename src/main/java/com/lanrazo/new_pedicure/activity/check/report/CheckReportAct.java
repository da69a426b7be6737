/*
 * Hosts the check-record screen as a tabbed pager of six pages: all pulse records, the user's own
 * pulse records, inspection records, users, retests and a statistics view supplied by
 * CommModuleHelp. The static open method puts a type code in the intent extra "type". initView
 * reads that code to choose which of the first three tabs starts selected, after the base class
 * has set up the title and tab helpers. A page-select listener keeps the title bar in step with
 * the chosen tab.
 */
package com.lanrazo.new_pedicure.activity.check.report;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.comm.androidutil.DensityUtil;
import com.comm.androidview.BaseAct;
import com.comm.androidview.BaseFragment;
import com.lanrazo.new_pedicure.activity.base.HelpViewPager;
import com.lanrazo.new_pedicure.activity.base.ProjViewpageAct;
import com.lanrazo.new_pedicure.activity.check.ThedayCheckUserFragment;
import com.lanrazo.new_pedicure.activity.check.userlist.CheckUserListFragment;
import com.lanrazo.new_pedicure.check.R;
import com.lanrazo.new_pedicure.module.commlib.CommModuleHelp;
import com.lanrazo.new_pedicure.umeng.UmengHelp;

import java.util.ArrayList;

public class CheckReportAct extends ProjViewpageAct {
    private BaseFragment checkCountAct;
    private ThedayCheckUserFragment fuceFragment;
    private CheckUserListFragment checkUserFragment;
    /**
     * Callers pass type_all, type_my or type_wz; any other value opens the screen without moving
     * the pager.
     */
    public static final void open(Context context, int type) {
        Intent intent = new Intent();
        intent.putExtra("type", type);
        BaseAct.open(context, CheckReportAct.class, intent);
    }

    @Override
    public void initView() {
        // The base initView must run first because helpTitleView and tabViewPagerHelp are used
        // below but never assigned in this class.
        super.initView();
        BaseAct.setStatusBarColor(mActivity, R.color.white_sec);
        BaseAct.setBlackStateFont(mActivity);
        CommModuleHelp.setBackSec(helpTitleView.vTitle);
        CommModuleHelp.setBackSec(tabViewPagerHelp.tabLayout);
        helpTitleView.textViewTitle.setText("检测记录");

        UmengHelp.event(mActivity, "检测记录");

        helpTitleView.imageViewTitleLeft.setOnClickListener(v -> mActivity.onBackPressed());

        tabViewPagerHelp.viewPageIndex.setVisibility(View.GONE);
        int color11 = mActivity.getResources().getColor(R.color.txt_hint);
        int color = mActivity.getResources().getColor(R.color.txt_black);
        tabViewPagerHelp.tabLayout.setTabTextColors(color11, color);
        tabViewPagerHelp.tabLayout.setTabMode(0);
        tabViewPagerHelp.tabLayout.setTextSize(14);
        tabViewPagerHelp.tabLayout.setSelectedTabIndicatorWidth(DensityUtil.dip2px(mActivity, 24));
        tabViewPagerHelp.tabLayout.setSelectedTabIndicatorColor(mActivity.getResources().getColor(R.color.colorAccent));

        findViewById(R.id.paddingview).setVisibility(View.VISIBLE);

        // views and titls are filled in matching order, so each title's index is its page index: 0
        // all, 1 mine, 2 inspection, 3 users, 4 retest, 5 statistics.
        ArrayList views = new ArrayList<>();
        ArrayList<String> titls = new ArrayList<>();
        ReportListByAllView all = new ReportListByAllView();
        ReportListByMyView my = new ReportListByMyView();
        ReportListByWz wzView = new ReportListByWz();
        fuceFragment = new ThedayCheckUserFragment();
        checkUserFragment = new CheckUserListFragment();
        checkCountAct = CommModuleHelp.getInstance().getCheckCountView();

        views.add(all);
        titls.add("全部脉诊");

        views.add(my);
        titls.add("我的脉诊");

        views.add(wzView);
        titls.add("望诊");

        views.add(checkUserFragment);
        titls.add("用户");

        views.add(fuceFragment);
        titls.add("复测");

        views.add(checkCountAct);
        titls.add("统计");

        tabViewPagerHelp.setFragments(views, titls);

        // The extra defaults to type_all, so an intent without it opens the first tab; for example
        // type_my (102) resolves through indexOf to page 1.
        if(getIntent().getIntExtra("type", type_all) == type_all){
            tabViewPagerHelp.viewPager.setCurrentItem(titls.indexOf("全部脉诊"));
        } else if(getIntent().getIntExtra("type", type_all) == type_my){
            tabViewPagerHelp.viewPager.setCurrentItem(titls.indexOf("我的脉诊"));
        } else if(getIntent().getIntExtra("type", type_all) == type_wz){
            tabViewPagerHelp.viewPager.setCurrentItem(titls.indexOf("望诊"));
        }

        tabViewPagerHelp.setOnPageSelect(new HelpViewPager.OnPageSelect() {
            @Override
            public void select(int position) {
                // Page 0 keeps the general title "检测记录" rather than its tab label; other pages
                // show their own label, e.g. position 4 shows "复测".
                if(position == 0){
                    helpTitleView.textViewTitle.setText("检测记录");
                }else{
                    helpTitleView.textViewTitle.setText(titls.get(position));
                }
            }
        });
    }
    /**
     * Codes carried in open's "type" extra; they are only compared, never used as page indices.
     */
    public static final int type_all = 101;
    public static final int type_my = 102;
    public static final int type_wz = 103;
}
