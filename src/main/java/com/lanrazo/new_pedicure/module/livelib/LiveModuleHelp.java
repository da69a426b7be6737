/*
 * Forwards live-module requests, including application setup and teardown, to a LiveModuleIml
 * registered through setModuleIml and reached through the lazily created shared instance. With
 * nothing registered, the void calls do nothing. In that case getHistoryFragment returns a
 * CommNullFragment, so callers still get a fragment object.
 */
package com.lanrazo.new_pedicure.module.livelib;

import android.app.Activity;
import android.content.Context;

import com.comm.androidview.BaseFragment;
import com.lanrazo.new_pedicure.module.commlib.CommNullFragment;

public class LiveModuleHelp implements LiveModuleIml{
    private LiveModuleHelp() {}
    private static LiveModuleHelp mInstance;
    public static LiveModuleHelp getInstance(){
        if(mInstance == null){
            mInstance = new LiveModuleHelp();
        }
        return mInstance;
    }
    /**
     * Static, so one registration serves every caller of getInstance. initAppliction reaches the
     * delegate only if it was set before that call.
     */
    private static LiveModuleIml moduleIml;
    public static void setModuleIml(LiveModuleIml iml){
        moduleIml = iml;
    }


    @Override
    public void initAppliction(Context appliction1) {
        if(moduleIml != null)
            moduleIml.initAppliction(appliction1);
    }

    @Override
    public void onTerminate() {
        if(moduleIml != null) moduleIml.onTerminate();
    }

    @Override
    public void openLiveList(Context activity) {
        if(moduleIml != null) moduleIml.openLiveList(activity);
    }

    @Override
    public BaseFragment getHistoryFragment() {
        if(moduleIml != null) return moduleIml.getHistoryFragment();
        // This fallback lets a screen embed the history view even when no live module is
        // registered.
        return new CommNullFragment();
    }

    @Override
    public void openLiveMy(Context activity) {
        if(moduleIml != null) moduleIml.openLiveMy(activity);
    }

    @Override
    public void openLivePage(Activity activity, String live_id, boolean isCanSendChat) {
        if(moduleIml != null) moduleIml.openLivePage(activity, live_id, isCanSendChat);
    }

    @Override
    public void openUserHistoryLiveAct(Context activity, String uid) {
        if(moduleIml != null) moduleIml.openUserHistoryLiveAct(activity, uid);
    }
}
