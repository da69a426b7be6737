/*
 * Hosts ReportListByUserView for one user's records. Both open variants put userid and username
 * into the intent. One also adds a head string; the other adds a "dataKey" under which the user
 * info object sits in MemCacheUtil. initView forwards these values to the fragment as arguments.
 * If the intent has a "selectIml" key whose cache entry is a SelectIml, the fragment enters select
 * mode and the title's right button hands the selection to it and finishes. onDestroy drops that
 * cache entry, and onActivityResult forwards results to the fragment.
 */
package com.lanrazo.new_pedicure.activity.check;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.comm.androidutil.MemCacheUtil;
import com.comm.androidview.BaseAct;
import com.comm.androidview.BaseFragment;
import com.lanrazo.new_pedicure.R;
import com.lanrazo.new_pedicure.activity.base.ProjBaseActivity;
import com.lanrazo.new_pedicure.mode.CheckReportListMode;

import java.util.ArrayList;

public class ReportListByUserAct extends ProjBaseActivity {
    public static void open(Context context, String userId, String userName, String userHead) {
        Intent intent = new Intent();
        intent.putExtra("userid", userId);
        intent.putExtra("username", userName);
        intent.putExtra("userHead", userHead);
        BaseAct.open(context, ReportListByUserAct.class, intent);
    }

    public static void open(Context context, String userId, String userName, ImlUserInfo userInfo) {
        Intent intent = new Intent();
        intent.putExtra("userid", userId);
        intent.putExtra("username", userName);
        // The key is the current time in milliseconds as text. Only the key travels in the intent;
        // the object itself stays in MemCacheUtil.
        String s = System.currentTimeMillis() + "";
        intent.putExtra("dataKey", s);
        MemCacheUtil.putData(s, userInfo);
        BaseAct.open(context, ReportListByUserAct.class, intent);
    }

    @Override
    protected int getContextViewLayoutId() {
        return R.layout.activity_framlayout;
    }


    @Override
    public void initView() {
        super.initView();
        setStatusBarColor(mActivity, R.color.white_sec);
        setBlackStateFont(mActivity);
        helpTitleView.setTitle("检测记录");
        helpTitleView.imageViewTitleLeft.setOnClickListener(view1 -> mActivity.finish());
        int white = getResources().getColor(R.color.white_sec);
        helpTitleView.vTitle.setBackgroundColor(white);
        findViewById(R.id.act_framelayout).setBackgroundColor(white);
        //获取用户id
        String userId = getIntent().getStringExtra("userid");
        String userName = getIntent().getStringExtra("username");
        String userInfoKey = getIntent().getStringExtra("dataKey");
        String userHead = getIntent().getStringExtra("userHead");

        fragment = new ReportListByUserView();
        Bundle bundle = new Bundle();
        bundle.putString("userid", userId);
        bundle.putString("userName", userName);
        bundle.putString("userHead", userHead);
        bundle.putString("dataKey", userInfoKey);
        fragment.setArguments(bundle);
        //如果需要选择
        String selectKey = getIntent().getStringExtra("selectIml");
        // The key is kept so onDestroy can remove its cache entry.
        this.selectIml = selectKey;
        if (selectKey != null) {
            SelectIml select = (SelectIml) MemCacheUtil.getData(selectKey);
            // With no cache entry under the key, the list opens in normal view mode.
            if (select != null) {
                //需要进入选取模式
                fragment.setSelectMode(true);
                helpTitleView.textViewRight.setText("完成");
                helpTitleView.textViewRight.setVisibility(View.VISIBLE);
                // The "完成" button passes the fragment's current selection to the callback and then
                // closes the activity.
                helpTitleView.textViewRight.setOnClickListener(view -> {
                    select.select(fragment.getSelectList());
                    finish();
                });
            }
        }
        BaseFragment.show(mActivity, R.id.act_framelayout, fragment);


    }

    /**
     * MemCacheUtil key of the selection callback, or null when no selection was requested.
     */
    private String selectIml;//唯一key

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.selectIml != null)
            MemCacheUtil.removeData(this.selectIml);
    }


    /**
     * Callback the caller registers under the "selectIml" key to receive the chosen records.
     */
    public interface SelectIml {
        void select(ArrayList<CheckReportListMode> selectList);
    }

    /**
     * Kept in a field so that onActivityResult can forward results to it.
     */
    ReportListByUserView fragment;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded only once initView has created the fragment.
        if (fragment != null) fragment.onActivityResult(requestCode, resultCode, data);
    }
}
