/*
 * Tabbed screen of the user's past lives and notices, opened through open() with a tab flag and
 * the profile as JSON. initView builds a FragmentHistoryList tab and a ViewLiveListMyAdvance tab
 * and fills the header from the parsed profile. It closes the activity when parsing gives no
 * profile. The title follows the selected tab, and the isYugao flag makes the second tab the
 * starting page.
 */
package com.lanrazo.live.qlz;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.comm.androidutil.DensityUtil;
import com.comm.androidutil.StringUtil;
import com.comm.androidview.BaseAct;
import com.comm.util.GsonUtil;
import com.lanrazo.live.mode.ModeLiveMyInfo;
import com.lanrazo.live.video.FragmentHistoryList;
import com.lanrazo.new_pedicure.activity.base.HelpViewPager;
import com.lanrazo.new_pedicure.activity.base.ProjViewpageAct;
import com.lanrazo.new_pedicure.live.R;
import com.lanrazo.new_pedicure.module.commlib.CommModuleHelp;

import java.util.ArrayList;

/**
 * 往期直播或者直播预告
 */
public class ActLiveMyList extends ProjViewpageAct {


    /**
     * The extra keys isYugao and json must match the ones read in initView, and json is expected
     * to hold a serialized ModeLiveMyInfo.
     */
    public static void open(Context context, boolean isYugao, String json) {
        Intent it = new Intent();
        it.putExtra("isYugao", isYugao);
        it.putExtra("json", json);
        BaseAct.open(context, ActLiveMyList.class, it);
    }

    @Override
    public int getHeadLayout() {
        return R.layout.live_history_my_head;
    }

    @Override
    public void initView() {
        super.initView();
        BaseAct.setStatusBarColor(mActivity, R.color.white_sec);
        helpTitleView.setTitle("往期直播");
        helpTitleView.imageViewTitleLeft.setOnClickListener(v -> finish());
        ArrayList<Fragment> fragments = new ArrayList<>();
        ArrayList<String> titles = new ArrayList<>();

        Fragment fg1;

        fg1 = new FragmentHistoryList();
        Bundle bundle = new Bundle();

        bundle.putString("docId", null);
        bundle.putBoolean("isPlayMode", true);
        fg1.setArguments(bundle);


        Fragment fg2 = new ViewLiveListMyAdvance();
        fragments.add(fg1);
        titles.add("往期直播");
        fragments.add(fg2);
        titles.add("直播预告");

        TextView tvName = findViewById(R.id.live_my_name);
        TextView tvName2 = findViewById(R.id.live_my_name2);
        TextView tvYiyuan = findViewById(R.id.live_my_yiyuan);
        ImageView ivHead = findViewById(R.id.live_my_head);


        ModeLiveMyInfo modeLiveMyInfo = GsonUtil.jsonToBean(getIntent().getStringExtra("json"), ModeLiveMyInfo.class);
        // When parsing gives null, the activity ends here, before the header is filled and the
        // tabs are attached.
        if (modeLiveMyInfo == null) {
            finish();
            return;
        }

        CommModuleHelp.showHead(modeLiveMyInfo.avatar, ivHead);
        tvName.setText(modeLiveMyInfo.realname);
        // The header follows the same rules as ActLiveMy.flushData: a blank title hides the second
        // line, and a blank hospital only clears its text.
        if (StringUtil.notNull(modeLiveMyInfo.title)) {
            tvName2.setText(modeLiveMyInfo.title);
            tvName2.setVisibility(View.VISIBLE);
        } else {
            tvName2.setVisibility(View.GONE);
        }
        if (StringUtil.notNull(modeLiveMyInfo.hospital)) {
            tvYiyuan.setText(modeLiveMyInfo.hospital);
        } else {
            tvYiyuan.setText("");
        }


        boolean isYugao = getIntent().getBooleanExtra("isYugao", false);
        tabViewPagerHelp.tabLayout.setSelectedTabIndicatorWidth(DensityUtil.dip2px(mActivity, 24));
        tabViewPagerHelp.tabLayout.setBackgroundColor(mActivity.getResources().getColor(R.color.white_sec));
        findViewById(R.id.act_rootview).setBackgroundColor(
                mActivity.getResources().getColor(R.color.white_sec));

        tabViewPagerHelp.viewPageIndex.setVisibility(View.GONE);
        tabViewPagerHelp.setFragments(fragments, titles);
        // Keeps the title bar in step with the tabs; for example, selecting index 1 shows 直播预告,
        // and the initial 往期直播 title matches tab 0.
        tabViewPagerHelp.setOnPageSelect(new HelpViewPager.OnPageSelect() {
            @Override
            public void select(int index) {
                helpTitleView.setTitle(titles.get(index));
            }
        });
        // Switching to index 1 after setFragments opens the notice tab directly; the default of
        // false leaves tab 0 selected.
        if (isYugao) {
            tabViewPagerHelp.viewPager.setCurrentItem(1);
        }
    }
}
