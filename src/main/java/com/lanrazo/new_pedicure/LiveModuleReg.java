/*
 * Implements LiveModuleIml by delegating to the live package. It builds the history fragment,
 * passes application start and termination to LiveApplictionHelp, and opens live screens through
 * LiveActOpenHelp and UserHistoryLiveAct.
 */
package com.lanrazo.new_pedicure;

import android.app.Activity;
import android.content.Context;

import com.comm.androidview.BaseFragment;
import com.lanrazo.live.LiveApplictionHelp;
import com.lanrazo.live.qlz.LiveActOpenHelp;
import com.lanrazo.live.qlz.UserHistoryLiveAct;
import com.lanrazo.live.video.FragmentHistoryList;
import com.lanrazo.new_pedicure.module.livelib.LiveModuleIml;

public class LiveModuleReg implements LiveModuleIml {

    @Override
    public BaseFragment getHistoryFragment() {
        // Each call builds a new fragment instance rather than reusing one.
        return new FragmentHistoryList();
    }

    public LiveModuleReg(){

    }

    @Override
    public void initAppliction(Context context) {
        // The context is given to getInstance before initConfig runs on the returned helper.
        LiveApplictionHelp.getInstance(context).initConfig();
    }

    @Override
    public void onTerminate() {
        // Static call, so it does not go through the instance created in initAppliction.
        LiveApplictionHelp.onTerminate();
    }

    @Override
    public void openLivePage(Activity context, String liveId, boolean isPartner) {
        LiveActOpenHelp.openLive(context, liveId, isPartner);
    }

    @Override
    public void openLiveMy(Context context) {
        LiveActOpenHelp.openLiveMyPage(context);
    }

    @Override
    public void openLiveList(Context context) {
        LiveActOpenHelp.openLivePage(context);
    }

    @Override
    public void openUserHistoryLiveAct(Context context, String userId) {
        UserHistoryLiveAct.open(context, userId);
    }
}
