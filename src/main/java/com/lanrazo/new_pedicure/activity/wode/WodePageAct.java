/*
 * Hosts three fragment tabs, 动态, 关注 and 粉丝, under a "我的" title and opens on the tab chosen by an
 * int "type" extra. open puts the type into the intent. initView styles the tab bar, builds the
 * fragment and tab-name lists in matching order, hands them to tabViewPagerHelp and selects the
 * tab. It also registers a handler callback for "msg_data_noexist" that removes an item by uuid
 * from the 动态 fragment. Back presses, resume, pause and destroy are passed on to PageHelp.
 */
package com.lanrazo.new_pedicure.activity.wode;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.mywidget.TabLayout;
import android.view.View;

import com.comm.androidutil.DensityUtil;
import com.comm.androidutil.HandlerUtil;
import com.comm.androidview.BaseAct;
import com.lanrazo.new_pedicure.R;
import com.lanrazo.new_pedicure.activity.base.ProjViewpageAct;
import com.lanrazo.new_pedicure.umeng.UmengHelp;

import helper.PageHelp;

import java.util.ArrayList;

public class WodePageAct extends ProjViewpageAct {

    /**
     * Values for the "type" extra; type_time matches no branch in initView, so setCurrentItem is
     * not called for it.
     */
    public static final int type_dongtai = 101;
    public static final int type_fensi = 102;
    public static final int type_guanzhu = 103;
    public static final int type_time = 104;

    public static final void open(Context context, int type)
    {
        Intent intent = new Intent();
        intent.putExtra("type", type);
        BaseAct.open(context, WodePageAct.class, intent);
    }


    /**
     * 初始化控件
     */
    @Override
    public void initView() {
        super.initView();

        BaseAct.setStatusBarColor(mActivity, R.color.white);

        helpTitleView.textViewTitle.setText("我的");
        UmengHelp.event(mActivity, "我的");
        helpTitleView.imageViewTitleLeft.setOnClickListener((v) ->{
            mActivity.onBackPressed();
        });

        tabViewPagerHelp.viewPageIndex.setVisibility(View.GONE);
        Resources res = mActivity.getResources();
        int select_color = res.getColor(R.color.txt_hint);
        int no_select_color = res.getColor(R.color.txt_black);
        tabViewPagerHelp.tabLayout.setTabTextColors(select_color, no_select_color);
        tabViewPagerHelp.tabLayout.setTabMode(TabLayout.MODE_FIXED);
        tabViewPagerHelp.tabLayout.setTextSize(14);
        tabViewPagerHelp.tabLayout.setSelectedTabIndicatorWidth(DensityUtil.dip2px(mActivity, 24));
        tabViewPagerHelp.tabLayout.setSelectedTabIndicatorColor(mActivity.getResources().getColor(R.color.colorAccent));

        findViewById(R.id.paddingview).setVisibility(View.VISIBLE);

        // Fragments and names are added in pairs, so a tab's index in names is its fragment's
        // index in fraList.
        ArrayList fraList = new ArrayList<>();  //添加Fragment  add
        ArrayList<String> names = new ArrayList<>();  //添加tab
        // Kept in a local so the handler callback below can reach this fragment.
        WodeDongtaiAct wodeDongtaiAct = new WodeDongtaiAct();
        fraList.add(wodeDongtaiAct); names.add("动态");  //动态：0
        fraList.add(new WodeGuanzhuAct()); names.add("关注");  //关注：1
        fraList.add(new WodeFensiAct()); names.add("粉丝");  //粉丝：2

        tabViewPagerHelp.setFragments(fraList, names);

        // A missing extra defaults to type_dongtai, which selects the 动态 tab.
        int type = getIntent().getIntExtra("type", WodePageAct.type_dongtai);
        // The position is found by tab name, so type_guanzhu (103) finds "关注" at index 1.
        if(type == type_dongtai) tabViewPagerHelp.viewPager.setCurrentItem(names.indexOf("动态"));
        else if(type == type_guanzhu) tabViewPagerHelp.viewPager.setCurrentItem(names.indexOf("关注"));
        else if(type == type_fensi) tabViewPagerHelp.viewPager.setCurrentItem(names.indexOf("粉丝"));

        HandlerUtil.HandlerCallback callback = HandlerUtil.getCallback();
        callback.init(handlerMsgKey, "msg_data_noexist", ()->{

            // The callback's payload is taken as the uuid of the item to remove; a null payload
            // changes nothing.
            String uuid = (String)callback.getData();
            if (uuid!=null) {
                wodeDongtaiAct.removeData(uuid);
            }

        });
        // The callback runs only after it is registered here.
        HandlerUtil.regCallback(callback);

    }

    @Override
    public boolean onBackPressed() {
        return PageHelp.handleBackPressed(mActivity);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // PageHelp gets destroy, resume and pause calls after the matching base-class calls.
        PageHelp.destroy();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        PageHelp.resume();
    }

    @Override
    public void onPause()
    {
        super.onPause();
        PageHelp.pause();
    }



}
