/*
 * Hosts ReportListByUserView in a frame layout under a white title bar. The static open does not
 * start this activity; it forwards to ReportListByUserAct2. initView copies the intent extras into
 * fragment arguments. When the "selectIml" cache key resolves to a SelectIml, it also puts the
 * fragment in select mode and adds a done button that returns the selection and finishes.
 * onActivityResult and onRestart are passed on to the fragment, and both cache keys are removed in
 * onDestroy. The two callback interfaces used by both activities are declared here.
 */
package com.lanrazo.new_pedicure.activity.check.report;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.comm.androidutil.MemCacheUtil;
import com.comm.androidview.BaseAct;
import com.comm.androidview.BaseFragment;
import com.lanrazo.new_pedicure.activity.base.ProjBaseActivity;
import com.lanrazo.new_pedicure.check.R;
import com.lanrazo.new_pedicure.mode.CheckReportListMode;
import com.lanrazo.new_pedicure.mode.CheckUserListMode;
import com.lanrazo.new_pedicure.umeng.UmengHelp;

import java.util.ArrayList;

public class ReportListByUserAct extends ProjBaseActivity {
    ReportListByUserView fragment;

    /**
     * Starts ReportListByUserAct2, not this class, with the same arguments.
     */
    public static void open(Context context, String userid, String username, String userHead, UserInfoUpdateIml updateIml) {
        ReportListByUserAct2.open(context, userid, username, userHead, updateIml);
    }

    /**
     * MemCacheUtil key of the update callback; this class never reads the callback and keeps the
     * key only to remove the entry in onDestroy.
     */
    private String callBackKey;

    @Override
    public int getContextViewLayoutId() {
        return R.layout.activity_framlayout;
    }

    @Override
    public void initView() {
        super.initView();
        BaseAct.setStatusBarColor(mActivity, R.color.white_sec);
        BaseAct.setBlackStateFont(mActivity);
        helpTitleView.setTitle("客户资料");
        UmengHelp.eventContext(mActivity, "客户资料");
        helpTitleView.imageViewTitleLeft.setOnClickListener(v -> mActivity.finish());
        helpTitleView.vTitle.setBackgroundColor(getResources().getColor(R.color.white_sec));
        findViewById(R.id.act_framelayout).setBackgroundColor(getResources().getColor(R.color.white_sec));

        String userid = getIntent().getStringExtra("userid");
        String username = getIntent().getStringExtra("username");
        String userHead = getIntent().getStringExtra("userHead");
        String callback = getIntent().getStringExtra("callback");
        if (callback != null)
            this.callBackKey = callback;

        fragment = new ReportListByUserView();

        Bundle b = new Bundle();
        b.putString("userid", userid);
        b.putString("username", username);
        b.putString("userHead", userHead);
        // The key is forwarded to the fragment as-is and may be null.
        b.putString("callback", callback);
        fragment.setArguments(b);

        // The key is stored before the lookup, so onDestroy removes the cache entry even when the
        // lookup returns null.
        String keysIml = getIntent().getStringExtra("selectIml");
        this.selectIml = keysIml;
        if (keysIml != null) {
            SelectIml selectIml = (SelectIml) MemCacheUtil.getData(keysIml);
            if (selectIml != null) {
                fragment.setSelectMode(true);
                helpTitleView.textViewRight.setText("完成");
                helpTitleView.textViewRight.setVisibility(View.VISIBLE);
                // Done passes the fragment's current selection to the callback and closes the
                // screen, and onDestroy then drops the cached callback.
                helpTitleView.textViewRight.setOnClickListener(v -> {
                    selectIml.select(fragment.getSelectList());
                    finish();
                });
            }
        }

        BaseFragment.show(mActivity, R.id.act_framelayout, fragment);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The fragment is created in initView, so results that arrive before that are not
        // forwarded.
        if (fragment != null)
            fragment.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Cache key of the SelectIml, kept so onDestroy can remove it.
     */
    private String selectIml;

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.selectIml != null) {
            MemCacheUtil.removeData(selectIml);
        }
        if (this.callBackKey != null) {
            MemCacheUtil.removeData(this.callBackKey);
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
        if (fragment != null)
            fragment.onRestart();
    }

    /**
     * Receives the reports chosen in select mode.
     */
    public interface SelectIml {
        void select(ArrayList<CheckReportListMode> list);
    }

    /**
     * Called with the edited customer record after the edit screen returns successfully.
     */
    public interface UserInfoUpdateIml {
        void update(CheckUserListMode mode);
    }

}
