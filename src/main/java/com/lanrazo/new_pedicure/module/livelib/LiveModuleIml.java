/*
 * Declares the live module's entry points: hooks for application start and termination, several
 * screens to open, and a history fragment that can be embedded.
 */
package com.lanrazo.new_pedicure.module.livelib;

import android.app.Activity;
import android.content.Context;

import com.comm.androidview.BaseFragment;

public interface LiveModuleIml {
    void initAppliction(Context appliction);

    void onTerminate();


    void openLiveList(Context activity);

    /**
     * 获取直播历史界面
     */
    BaseFragment getHistoryFragment();

    void openLiveMy(Context activity);

    void openLivePage(Activity activity, String live_id, boolean isCanSendChat);

    void openUserHistoryLiveAct(Context activity, String uid);
}
