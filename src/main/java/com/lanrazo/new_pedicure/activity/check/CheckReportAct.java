/*
 * Shows test records in a two-tab pager, one tab for all records and one for the user's own, with
 * a light title bar and custom tab colours. open passes the starting tab as the type extra.
 * initView builds both list fragments, hands them with their labels to tabViewPagerHelp, then
 * selects the starting tab.
 */
package com.lanrazo.new_pedicure.activity.check;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.comm.androidutil.DensityUtil;
import com.comm.androidview.BaseAct;
import com.lanrazo.new_pedicure.R;
import com.lanrazo.new_pedicure.activity.base.ProjViewpageAct;
import com.rentarex.CommonDataUtil;

import java.util.ArrayList;

public class CheckReportAct extends ProjViewpageAct {

    /**
     * Values for the type extra read in initView; only type_all selects the first tab, and any
     * other value selects the second.
     */
    public static final int type_all = 101;
    public static final int type_my = 102;

    public static final void open(Context mContext, int type) {
        Intent intent = new Intent();
        intent.putExtra("type", type);
        BaseAct.open(mContext, CheckReportAct.class, intent);
    }

    @Override
    public void initView() {
        super.initView();
        BaseAct.setStatusBarColor(mActivity, R.color.white_sec);
        BaseAct.setBlackStateFont(mActivity);
        CommonDataUtil.setBackSec(helpTitleView.vTitle);
        CommonDataUtil.setBackSec(tabViewPagerHelp.tabLayout);
        helpTitleView.textViewTitle.setText("检测记录");
        helpTitleView.imageViewTitleLeft.setOnClickListener(v -> {
            mActivity.onBackPressed();
        });

        tabViewPagerHelp.viewPageIndex.setVisibility(View.GONE);
        final int normalColor = mActivity.getResources().getColor(R.color.txt_hint);
        final int selectedColor = mActivity.getResources().getColor(R.color.txt_black);
        tabViewPagerHelp.tabLayout.setTabTextColors(normalColor, selectedColor);
        tabViewPagerHelp.tabLayout.setTabMode(0);
        tabViewPagerHelp.tabLayout.setTextSize(14);
        tabViewPagerHelp.tabLayout.setSelectedTabIndicatorWidth(DensityUtil.dip2px(mActivity, 24.0F));
        tabViewPagerHelp.tabLayout.setSelectedTabIndicatorColor(mActivity.getResources().getColor(R.color.colorAccent));
        View paddingview = findViewById(R.id.paddingview);
        paddingview.setVisibility(View.VISIBLE);

        // Fragments and labels are added in step, so a label's position in tagList is also its
        // page index in the pager.
        ArrayList fragmentList = new ArrayList<>();
        ArrayList<String> tagList = new ArrayList<>();

        ReportListByAllView reportListByAllView = new ReportListByAllView();
        ReportListByMyView reportListByMyView = new ReportListByMyView();

        fragmentList.add(reportListByAllView);
        tagList.add("全部记录");
        fragmentList.add(reportListByMyView);
        tagList.add("我的检测");

        tabViewPagerHelp.setFragments(fragmentList, tagList);
        // A missing extra defaults to type_all. Example: open(ctx, type_my) gives 102, which is
        // not 101, so the pager jumps to tagList.indexOf("我的检测"), index 1.
        int type = getIntent().getIntExtra("type",type_all);
        if(type==type_all){
            tabViewPagerHelp.viewPager.setCurrentItem(tagList.indexOf("全部记录"));
        }else {
            tabViewPagerHelp.viewPager.setCurrentItem(tagList.indexOf("我的检测"));
        }
    }

}
