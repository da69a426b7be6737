/*
 * Loading screen that fetches a user's profile by id, opens UserMainPageAct with it and then
 * closes itself. open and openFromScan both pass the id as the "uid" extra; the scan variant also
 * marks the source as "QRCODE", and any other entry defaults to "SEARCH". initData checks the id
 * and starts the fetch, and the result is handled on the main thread.
 */
package com.lanrazo.new_pedicure.activity.userpage;

import android.content.Context;
import android.content.Intent;

import com.comm.androidutil.HandlerUtil;
import com.comm.androidutil.LogUtil;
import com.comm.androidview.BaseAct;
import com.comm.util.BackgroundThreadUtil;
import com.lanrazo.client.api.BaseResponse;
import com.lanrazo.new_pedicure.activity.base.ProjBaseActivity;
import com.lanrazo.new_pedicure.dongtai.R;
import com.lanrazo.new_pedicure.mode.HaoYouMainPageInfo;
import com.lanrazo.new_pedicure.umeng.UmengHelp;
import com.rentarex.AbstractService;
import com.rentarex.WodeService;

//获取基本信息,跳转用户主页
public class UserMainPageLoadAct extends ProjBaseActivity {


    public static void open(Context act, String uid) {
        Intent intent = new Intent();
        intent.putExtra("uid", uid);

        BaseAct.open(act, UserMainPageLoadAct.class, intent);
    }

    public static void openFromScan(Context act, String uid) {
        Intent intent = new Intent();
        intent.putExtra("uid", uid);
        intent.putExtra("from", "QRCODE");

        BaseAct.open(act, UserMainPageLoadAct.class, intent);
    }

    private String from;

    @Override
    public int getContextViewLayoutId() {
        return R.layout.comm_layout_base_recyclerview;
    }

    @Override
    public void initData() {
        String uid = getIntent().getStringExtra("uid");
        // Without an id there is nothing to load, so the screen closes before any request is made.
        if (uid == null) {
            mActivity.finish();
            return;
        }
        this.from = getIntent().getStringExtra("from");
        if (from == null) {
            from = "SEARCH";
        }

        loadUserinfo(uid);

    }

    @Override
    public void initView() {
        BaseAct.setStatusBarTransparent(mActivity);
        helpTitleView.imageViewTitleLeft.setOnClickListener((v) -> {
            finish();
        });
        helpTitleView.setTitle("");
        UmengHelp.event(mActivity, "个人主页");
    }


    /**
     * Shows a progress dialog, sends the request off the main thread, and hides the dialog back on
     * the main thread. AbstractService.success returns null on success; otherwise its message is
     * shown as a toast. Both branches finish this screen, so it never stays open once the request
     * is done.
     */
    private void loadUserinfo(String uid) {
        showProgressDialog("正在获取数据");
        BackgroundThreadUtil.execute(() -> {//异步请求
            BaseResponse bs = WodeService.getHaoyouMainpage(uid);
            HandlerUtil.post(() -> {
                hideProgressDialog();
                String msg = AbstractService.success(bs, "获取数据失败");
                if (msg == null) {
                    // UserMainPageAct.open caches the loaded profile for the next page. Finishing
                    // removes this loader, so Back skips it.
                    UserMainPageAct.open(mActivity, (HaoYouMainPageInfo) bs.data, uid, from);
                    mActivity.finish();
                } else {
                    LogUtil.showToast(msg);
                    mActivity.finish();
                }
            });
        });
    }

}
