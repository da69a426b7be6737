/*
 * Patient list screen with two list fragments in a view pager: image-text consultations on page 0
 * and offline appointment consultations on page 1. Header tabs and pager stay in sync both ways. A
 * tab tap calls showWenzheng or showYuyue with true to move the pager, and a page change calls
 * them with false so only the header is restyled. Both fragments report new messages through one
 * shared callback, which tells them apart by identity to toggle the matching dot. Both lists are
 * flushed when the activity restarts.
 */
package com.lanrazo.new_pedicure.activity.yishen.wenzheng.huihua;

import android.view.View;
import android.widget.TextView;

import com.comm.androidview.BaseAct;
import com.comm.androidview.BaseActHelp;
import com.lanrazo.new_pedicure.R;
import com.lanrazo.new_pedicure.activity.base.HelpTitleView;
import com.lanrazo.new_pedicure.activity.base.HelpViewPager;
import com.lanrazo.new_pedicure.activity.yishen.chufang.ChufangListAct;
import com.lanrazo.new_pedicure.umeng.UmengHelp;

import java.util.ArrayList;
import java.util.Arrays;

public class HuihuaHuanzheAct extends BaseActHelp {

    @Override
    public int getLayoutId() {
        return R.layout.huihua_page_list;
    }

    private HelpViewPager tabViewPagerHelp;

    private HelpTitleView helpTitleView;
    TextView tvWenzheng;
    TextView tvYuyue;
    TextView tvHistory;
    View ivWenzheng;
    View ivYuyue;
    View vNewTipWenzheng;
    View vNewTipYuyue;

    @Override
    public void initView() {
        helpTitleView = new HelpTitleView(mActivity);
        helpTitleView.textViewRight.setVisibility(View.GONE);
        helpTitleView.imageViewTitleLeft.setOnClickListener((v) -> {
            finish();
        });
        helpTitleView.setTitle("患者列表");
        UmengHelp.event(mActivity, "患者列表");

        BaseAct.setStatusBarColor(mActivity, R.color.white_sec);
        BaseAct.setBlackStateFont(mActivity);

        tvWenzheng = findViewById(R.id.tv_wenzheng);
        tvYuyue = findViewById(R.id.tv_yuyue);
        tvHistory = findViewById(R.id.v_chufang);
        ivWenzheng = findViewById(R.id.iv_wenzheng);
        ivYuyue = findViewById(R.id.iv_yuyue);
        vNewTipWenzheng = findViewById(R.id.iv_wenzheng_new);
        vNewTipYuyue = findViewById(R.id.iv_yuyue_new);

        // One listener serves all three header views and dispatches on which view was tapped.
        addClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v == tvWenzheng) {
                    HuihuaHuanzheAct.this.showWenzheng(true);
                } else if (v == tvYuyue) {
                    HuihuaHuanzheAct.this.showYuyue(true);
                } else if (v == tvHistory) {
                    HuihuaHuanzheAct.this.showHistory();
                }
            }
        }, tvWenzheng, tvYuyue, tvHistory);

        // Fragment order must match the titles and the page indices 0 and 1 used by the
        // page-change handler and the show methods.
        ArrayList fragments = new ArrayList<>();
        ArrayList<String> titles = new ArrayList<>(Arrays.asList("图文问诊", "线下预约问诊"));

        // The callback compares obj against the stored fragment fields, so those fields are
        // assigned before either fragment gets the callback; an obj matching neither is ignored.
        ImlNewMsgChange newMsgChange = new ImlNewMsgChange() {
            @Override
            public void onChange(boolean isHaveNewMsg, Object obj) {
                if (obj == HuihuaHuanzheAct.this.huihuaHuanzheList) {
                    HuihuaHuanzheAct.this.vNewTipWenzheng.setVisibility(isHaveNewMsg ? View.VISIBLE : View.GONE);
                } else if (obj == HuihuaHuanzheAct.this.huihuaHuanzheYuyueList) {
                    HuihuaHuanzheAct.this.vNewTipYuyue.setVisibility(isHaveNewMsg ? View.VISIBLE : View.GONE);
                }
            }
        };

        this.huihuaHuanzheList = new HuihuaHuanzheList();
        this.huihuaHuanzheYuyueList = new HuihuaHuanzheYuyueList();
        huihuaHuanzheList.setImlNewMsgChange(newMsgChange);
        huihuaHuanzheYuyueList.setImlNewMsgChange(newMsgChange);

        fragments.add(huihuaHuanzheList);
        fragments.add(huihuaHuanzheYuyueList);
        tabViewPagerHelp = new HelpViewPager(mActivity);
        tabViewPagerHelp.setFragments(fragments, titles);
        // Swipes land here too, so the header follows the pager; passing false avoids setting the
        // current item again from inside the page-change callback.
        tabViewPagerHelp.setOnPageChange(new HelpViewPager.OnPageChange() {
            @Override
            public void change() {
                int page = tabViewPagerHelp.viewPager.getCurrentItem();
                if (page == 0) {
                    showWenzheng(false);
                } else if (page == 1) {
                    showYuyue(false);
                }
            }
        });

        // Sets the first tab's header state without moving the pager, since a ViewPager starts on
        // item 0.
        this.showWenzheng(false);
    }

    /**
     * The history button is shown only on this first tab; showYuyue hides it again.
     */
    private void showWenzheng(boolean isChangePage) {
        this.hideInput();
        if (isChangePage) {
            this.tabViewPagerHelp.viewPager.setCurrentItem(0);
        }
        this.tvWenzheng.setSelected(true);
        this.tvYuyue.setSelected(false);
        this.ivWenzheng.setVisibility(View.VISIBLE);
        this.ivYuyue.setVisibility(View.GONE);
        this.tvHistory.setVisibility(View.VISIBLE);
    }

    private void showYuyue(boolean isChangePage) {
        this.hideInput();
        if (isChangePage) {
            this.tabViewPagerHelp.viewPager.setCurrentItem(1);
        }
        this.tvWenzheng.setSelected(false);
        this.tvYuyue.setSelected(true);
        this.ivWenzheng.setVisibility(View.GONE);
        this.ivYuyue.setVisibility(View.VISIBLE);
        this.tvHistory.setVisibility(View.GONE);
    }

    /**
     * Reachable only from the first tab, because the button is hidden while the second tab is
     * shown.
     */
    private void showHistory() {
        ChufangListAct.openByYisheng(mActivity);
    }


    HuihuaHuanzheList huihuaHuanzheList;
    HuihuaHuanzheYuyueList huihuaHuanzheYuyueList;

    @Override
    public void onRestart() {
        super.onRestart();
        // The null checks cover a restart before initView has created the fragments; otherwise
        // each list's flush runs on every return to this screen.
        if (this.huihuaHuanzheList != null) {
            this.huihuaHuanzheList.flush();
        }
        if (this.huihuaHuanzheYuyueList != null) {
            this.huihuaHuanzheYuyueList.flush();
        }
    }
}
