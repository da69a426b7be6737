/*
 * Hosts three pages in a HelpViewPager and keeps the tvKehu, tvFuce and tvCheck header text views
 * in step with the page being shown. Tapping a header view calls the matching showX method with
 * true, which moves the pager. Swiping fires the page-change callback, which calls the same method
 * with false, so only the header state changes. Each showX call sets which header view is selected
 * and whether the title's right image is visible. showFuce also clears the vFuceTip marker and
 * records it in shared preferences. When the activity restarts, the two list fragments are
 * refreshed.
 */
package com.lanrazo.new_pedicure.activity.yewuyuan;

import android.view.View;
import android.widget.TextView;

import com.comm.androidutil.SharedPreferencesUtil;
import com.comm.androidview.BaseAct;
import com.comm.androidview.BaseActHelp;
import com.lanrazo.new_pedicure.R;
import com.lanrazo.new_pedicure.activity.base.HelpViewPager;
import com.lanrazo.new_pedicure.activity.base.ProjBaseActivity;
import com.lanrazo.new_pedicure.activity.check.ThedayCheckUserFragment;
import com.lanrazo.new_pedicure.activity.check.userlist.CheckUserListFragment;
import com.lanrazo.new_pedicure.data.LoginUserData;
import com.lanrazo.new_pedicure.module.commlib.CommModuleHelp;
import com.lanrazo.new_pedicure.umeng.UmengHelp;
import com.lanrazo.new_pedicure.util.ViewStateHelp;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * 客户管理
 */
public class KehuGuanliAct extends ProjBaseActivity {

    TextView tvKehu;
    TextView tvFuce;
    TextView tvCheck;
    /**
     * Marker on the fuce header view; shown only if ViewStateHelp.isHaveFuce() is set during
     * initView, and hidden by clearFuce.
     */
    View vFuceTip;

    /**
     * Page positions 0, 1 and 2 follow the order in which pages are added in initView; showKehu,
     * showFuce and showCheck rely on those indexes.
     */
    private HelpViewPager tabViewPagerHelp;

    private ThedayCheckUserFragment fuceFragment;
    private CheckUserListFragment checkUserFragment;

    /**
     * Added to the same page list as the two fragments, so it is used as the third page.
     */
    private CheckCountAct checkCountAct;

    @Override
    public int getContextViewLayoutId() {
        return R.layout.check_kehu_act;
    }

    @Override
    public void initView() {
        super.initView();
        BaseAct.setStatusBarColor(mActivity, R.color.white_sec);

        helpTitleView.textViewTitle.setText("客户管理");
        UmengHelp.event(mActivity, "客户管理");

        helpTitleView.imageViewTitleLeft.setOnClickListener(view -> mActivity.onBackPressed());

        // The right title image stays visible only on page 0; showFuce and showCheck hide it, and
        // showKehu shows it again.
        helpTitleView.imageViewTitleRight.setImageResource(R.mipmap.img_usermanager_filter);
        helpTitleView.imageViewTitleRight.setVisibility(View.VISIBLE);
        CommModuleHelp.setBackSec(helpTitleView.vTitle);

        tvKehu = findViewById(R.id.tv_kehu);
        tvFuce = findViewById(R.id.tv_fuce);
        tvCheck = findViewById(R.id.tv_check);
        vFuceTip = findViewById(R.id.v_tip);

        // The marker state is read once here; later code only hides it.
        if (ViewStateHelp.isHaveFuce()) {
            vFuceTip.setVisibility(View.VISIBLE);
        } else {
            vFuceTip.setVisibility(View.GONE);
        }

        tabViewPagerHelp = new HelpViewPager(mActivity);

        // Checks which of the three header views was tapped and passes true, so the pager is moved
        // to that page.
        BaseActHelp.addClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v == tvKehu) {
                    showKehu(true);
                } else if (v == tvFuce) {
                    showFuce(true);
                } else if (v == tvCheck) {
                    showCheck(true);
                }
            }
        }, tvFuce, tvKehu, tvCheck);

        // The order of adding pages decides their indexes: checkUserFragment is 0, fuceFragment is
        // 1 and checkCountAct is 2.
        ArrayList fragments = new ArrayList<>();
        ArrayList<String> titles = new ArrayList<>();

        fuceFragment = new ThedayCheckUserFragment();
        checkUserFragment = new CheckUserListFragment();
        checkCountAct = new CheckCountAct();

        fragments.add(checkUserFragment);
        titles.add("我的客户");

        fragments.add(fuceFragment);
        titles.add("复测提醒");

        fragments.add(checkCountAct);
        titles.add("检测统计");

        tabViewPagerHelp.setFragments(fragments, titles);

        // Passes false because the pager is already on the new page, so only the header views and
        // title image need updating.
        tabViewPagerHelp.setOnPageChange(new HelpViewPager.OnPageChange() {
            @Override
            public void change() {
                int curIndex = tabViewPagerHelp.viewPager.getCurrentItem();
                if (curIndex == 0) {
                    showKehu(false);
                } else if (curIndex == 1) {
                    showFuce(false);
                } else if (curIndex == 2) {
                    showCheck(false);
                }
            }
        });

        // Starts on page 0 with true, so the pager and the header views agree from the start.
        showKehu(true);
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // Both fragments are refreshed with flush each time the activity restarts, but only if
        // they have been created.
        if(checkUserFragment != null){
            checkUserFragment.flush();
        }
        if(fuceFragment != null){
            fuceFragment.flush();
        }
    }

    /**
     * Runs on every showFuce call. A value is saved only while the flag is set. For example, on
     * day-of-year 45 with login UUID "u1", it stores "45_u1" under key "fuce_day_u1".
     */
    private void clearFuce() {
        if (ViewStateHelp.isHaveFuce()) {
            String day = Calendar.getInstance().get(Calendar.DAY_OF_YEAR) + "_" + LoginUserData.getLoginUUID(mActivity);
            SharedPreferencesUtil.save(mActivity, "fuce_day_" + LoginUserData.getLoginUUID(mActivity), day);
        }
        // Clears the flag and hides the marker even when the flag was already unset.
        ViewStateHelp.clearFuce();
        vFuceTip.setVisibility(View.GONE);
    }

    /**
     * true moves the pager to page 2, while false only updates the header views; the right title
     * image is hidden on this page.
     */
    public void showCheck(boolean isClick) {
        if (isClick) {
            tabViewPagerHelp.viewPager.setCurrentItem(2);
        }
        helpTitleView.imageViewTitleRight.setVisibility(View.GONE);

        tvKehu.setSelected(false);
        tvFuce.setSelected(false);
        tvCheck.setSelected(true);
    }

    /**
     * true moves the pager to page 1. Showing this page also calls clearFuce, so the marker is
     * gone after any visit, whether by a tap or a swipe.
     */
    public void showFuce(boolean isClick) {
        if (isClick) {
            tabViewPagerHelp.viewPager.setCurrentItem(1);
        }
        helpTitleView.imageViewTitleRight.setVisibility(View.GONE);

        tvKehu.setSelected(false);
        tvFuce.setSelected(true);
        tvCheck.setSelected(false);

        clearFuce();
    }

    /**
     * true moves the pager to page 0; this is the only page that shows the right title image.
     */
    public void showKehu(boolean isClick) {
        if (isClick) {
            tabViewPagerHelp.viewPager.setCurrentItem(0);
        }
        tvKehu.setSelected(true);
        tvFuce.setSelected(false);
        tvCheck.setSelected(false);

        helpTitleView.imageViewTitleRight.setVisibility(View.VISIBLE);
    }

    /**
     * Static accessor that gives outside code the pager helper of a given KehuGuanliAct instance.
     */
    public static HelpViewPager getTabViewPagerHelp(KehuGuanliAct act){
        return act.tabViewPagerHelp;
    }

}
