/*
 * A two-tab screen for the doctor. The tabs are case records and follow-up feedback, with the page
 * index hidden. The title's right-hand text loads the patient list in the background. It stores
 * the list and an empty selection in MemCacheUtil under a shared key, then opens the invitation
 * screen with both keys. On failure it shows a toast and opens nothing.
 */
package com.lanrazo.new_pedicure.activity.yishen.settingview;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.comm.androidutil.HandlerUtil;
import com.comm.androidutil.LogUtil;
import com.comm.androidutil.MemCacheUtil;
import com.comm.util.BackgroundThreadUtil;
import com.lanrazo.client.api.BaseResponse;
import com.lanrazo.new_pedicure.activity.base.ProjViewpageAct;
import com.lanrazo.new_pedicure.activity.yishen.fankui.HuanzheFankuiFragmentYes;
import com.lanrazo.new_pedicure.activity.yishen.fankui.HuanzheFankuiYaoqingAct;
import com.lanrazo.new_pedicure.activity.yishen.mode.ModeHuanzheList;
import com.rentarex.AbstractService;
import com.rentarex.YishengService;

import java.util.ArrayList;

/**
 * 患者管理: the doctor's case records (医案) and the patients' follow-up feedback (随访反馈) as two
 * tabs; the title's right text loads the doctor's patients and opens the feedback invitation.
 */
public class HuanzheGuanliAct extends ProjViewpageAct {

    @Override
    public void initView() {
        super.initView();
        helpTitleView.setTitle("患者管理");
        helpTitleView.imageViewTitleLeft.setOnClickListener(v -> finish());
        helpTitleView.textViewRight.setText("邀请反馈");
        helpTitleView.textViewRight.setVisibility(View.VISIBLE);
        helpTitleView.textViewRight.setOnClickListener(v -> openYaoqing());

        // The tab names serve as the page indicator, so the separate index view is hidden.
        tabViewPagerHelp.viewPageIndex.setVisibility(View.GONE);
        ArrayList<Fragment> fragments = new ArrayList<>();
        fragments.add(new HuanzheGuanliYianFragment());
        fragments.add(new HuanzheFankuiFragmentYes());
        ArrayList<String> tabNames = new ArrayList<>();
        tabNames.add("医案");
        tabNames.add("随访反馈");
        // The fragment list and the name list are matched by position: first the case records,
        // then the feedback.
        tabViewPagerHelp.setFragments(fragments, tabNames);
    }

    private void openYaoqing() {
        // The progress dialog is hidden on the main thread, before either outcome is handled.
        showProgressDialog("正在加载数据");
        BackgroundThreadUtil.execute(() -> {
            BaseResponse<ArrayList<ModeHuanzheList>> response = YishengService.getHuanzheList(0, null);
            HandlerUtil.post(() -> {
                hideProgressDialog();
                // success gives null when the response is usable, and otherwise a message to show;
                // the message given here is "获取患者失败".
                String msg = AbstractService.success(response, "获取患者失败");
                if (msg != null) {
                    LogUtil.showToast(msg);
                    return;
                }
                // The current time makes the key unique for each tap. The "_all" entry and the
                // "_select" entry share it, so the invitation screen can find both.
                String key = System.currentTimeMillis() + "HuanzheGuanliAct";
                MemCacheUtil.putData(key + "_all", response.data);
                // The selection starts empty, and the invitation screen fills it.
                MemCacheUtil.putData(key + "_select", new ArrayList<ModeHuanzheList>());
                HuanzheFankuiYaoqingAct.open(mActivity, key + "_all", key + "_select");
            });
        });
    }
}
