/*
 * Hosts a two-tab pager that lists a user's follows and fans. It is opened through either static
 * launcher, which passes the user id, a gender flag for the title and the tab to show first.
 * initView builds both list fragments from one argument bundle carrying the user id as docId. It
 * then styles the tab strip and selects the starting page.
 */
package com.lanrazo.new_pedicure.activity.userpage;

import android.content.Context;
import android.content.Intent;
import android.mywidget.TabLayout;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.comm.androidutil.DensityUtil;
import com.comm.androidview.BaseAct;
import com.lanrazo.new_pedicure.activity.base.ProjViewpageAct;
import com.lanrazo.new_pedicure.dongtai.R;

import java.util.ArrayList;

public class UserFansGuanzhuAct extends ProjViewpageAct {
    public static final int type_guanzhu = 0;
    public static final int type_fans = 1;

    /**
     * The two launchers differ only in the type extra, which initView reads to choose the starting
     * tab.
     */
    public static void openByGuanzhu(Context context, boolean sex,String userid){
        Intent intent = new Intent();
        intent.putExtra("sex",sex);
        intent.putExtra("type",type_guanzhu);
        intent.putExtra("userid",userid);
        BaseAct.open(context,UserFansGuanzhuAct.class,intent);
    }
    public static void openByFans(Context context, boolean sex, String userid){
        Intent intent = new Intent();
        intent.putExtra("sex",sex);
        intent.putExtra("type",type_fans);
        intent.putExtra("userid",userid);
        BaseAct.open(context,UserFansGuanzhuAct.class,intent);
    }

    @Override
    public void initView() {
        super.initView();

        boolean sex = getIntent().getBooleanExtra("sex",true);
        // A missing sex extra defaults to true, which gives the "他" title.
        helpTitleView.setTitle((sex?"他":"她")+"的关系");
        helpTitleView.imageViewTitleLeft.setOnClickListener(v->finish());

        String userid = getIntent().getStringExtra("userid");
        Bundle bundle = new Bundle();
        bundle.putString("docId",userid);
        Fragment wodeFensiFragment = new UserFansiFragment();
        Fragment wodeGuanzhuFragment = new UserGuanzhuFragment();
        // One Bundle instance is shared by both fragments; UserFansiFragment reads docId from it
        // in its initView.
        wodeFensiFragment.setArguments(bundle);
        wodeGuanzhuFragment.setArguments(bundle);

        int xianshi = mActivity.getResources().getColor(R.color.txt_hint);
        int xuanzhong = mActivity.getResources().getColor(R.color.txt_black);
        //切换时的颜色
        tabViewPagerHelp.tabLayout.setTabTextColors(xianshi, xuanzhong);

        tabViewPagerHelp.tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        tabViewPagerHelp.tabLayout.setTextSize(14);

        tabViewPagerHelp.tabLayout.setSelectedTabIndicatorWidth(DensityUtil.dip2px(mActivity,24.0F));
        tabViewPagerHelp.tabLayout.setSelectedTabIndicatorColor(mActivity.getResources().getColor(R.color.colorAccent));

        tabViewPagerHelp.viewPageIndex.setVisibility(View.GONE);
        // Fragment order must match tabNames, with index 0 for follows and index 1 for fans, which
        // the setCurrentItem calls below rely on.
        ArrayList<Fragment> fragments = new ArrayList<>();
        fragments.add(wodeGuanzhuFragment);
        fragments.add(wodeFensiFragment);

        ArrayList<String> tabNames = new ArrayList<>();
        tabNames.add("关注");
        tabNames.add("粉丝");
        tabViewPagerHelp.setFragments(fragments,tabNames);

        int type = getIntent().getIntExtra("type",type_guanzhu);

        // Any type other than type_guanzhu, including unknown values, opens the fans page; a
        // missing extra opens follows.
        if(type==type_guanzhu){
            tabViewPagerHelp.viewPager.setCurrentItem(0);
        }else {
            tabViewPagerHelp.viewPager.setCurrentItem(1);
        }
    }
}
