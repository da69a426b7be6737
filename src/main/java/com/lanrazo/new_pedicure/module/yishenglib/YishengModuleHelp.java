/*
 * Forwards a page-helper factory, a received-event hook and several screen openers through a
 * lazily created singleton to a YishengModuleIml installed with setModuleIml. The implementation
 * sits in a static field shared by every caller, so it can be set before or after getInstance is
 * called. Until it is set, the openers and onReceived do nothing and the page factory falls back
 * to a default object.
 */
package com.lanrazo.new_pedicure.module.yishenglib;

import android.content.Context;
import android.view.ViewStub;

import com.comm.androidview.BaseAct;
import com.lanrazo.new_pedicure.module.dongtailib.YishengPageViewHelpBase;

public class YishengModuleHelp implements YishengModuleIml {

    private YishengModuleHelp() {

    }

    private static YishengModuleHelp mInstance;

    /**
     * Makes the instance on the first call and returns it thereafter; the instance holds no state
     * of its own.
     */
    public static YishengModuleHelp getInstance() {
        if (mInstance == null) {
            mInstance = new YishengModuleHelp();
        }
        return mInstance;
    }

    private static YishengModuleIml moduleIml;

    /**
     * Replacing the implementation redirects all later calls, including those made through an
     * instance obtained earlier.
     */
    public static void setModuleIml(YishengModuleIml moduleIml) {
        YishengModuleHelp.moduleIml = moduleIml;
    }


    @Override
    public YishengPageViewHelpBase getYishengPageViewHelpBase(BaseAct baseAct, String flag, String id, String title, ViewStub footViewStub, ViewStub emptyViewStub, int headerHeight, YishengPageViewHelpBase.CallBack callBack) {
        if (moduleIml != null) {
            return moduleIml.getYishengPageViewHelpBase(baseAct, flag, id, title, footViewStub, emptyViewStub, headerHeight, callBack);
        }
        // Falls back to a plain YishengPageViewHelpBase instead of null, so callers without an
        // installed module still get an object. In this case the activity, view stubs, ids and
        // callback passed in are all ignored.
        return new YishengPageViewHelpBase();
    }

    @Override
    public void onReceived(String from, int type) {
        if (moduleIml != null) {
            // Dropped when no implementation is installed, so events arriving before setup are
            // lost.
            moduleIml.onReceived(from, type);
        }
    }

    @Override
    public void openTiwenWriteAct(Context context, String doctorId, String doctorName, String headPic, String actTitle) {
        if (moduleIml != null) {
            moduleIml.openTiwenWriteAct(context, doctorId, doctorName, headPic, actTitle);
        }
    }

    @Override
    public void openWenzhengChatAct(Context context, String doctorId, String title, String name, String headPic, boolean isDoctor, String msgId) {
        if (moduleIml != null) {
            moduleIml.openWenzhengChatAct(context, doctorId, title, name, headPic, isDoctor, msgId);
        }
    }

    @Override
    public void openWenzhengChatBrowserAct(Context context, String doctorId, String title, String name, String headPic, boolean isDoctor) {
        if(moduleIml != null){
            moduleIml.openWenzhengChatBrowserAct(context, doctorId, title, name, headPic, isDoctor);
        }
    }

    @Override
    public void openWenzhengJiluAct(BaseAct baseAct, String doctorId, String doctorName, boolean gotoDetail) {
        if(moduleIml != null){
            moduleIml.openWenzhengJiluAct(baseAct, doctorId, doctorName, gotoDetail);
        }
    }

    @Override
    public void openYuyueChatAct(Context context, String doctorId, String title, String name, String headPic, boolean isDoctor) {
        if (moduleIml != null) {
            moduleIml.openYuyueChatAct(context, doctorId, title, name, headPic, isDoctor);
        }
    }

    @Override
    public void openYuyueChatBrowserAct(Context context, String doctorId, String title, String name, String headPic, boolean isDoctor) {
        if(moduleIml != null){
            moduleIml.openYuyueChatBrowserAct(context, doctorId, title, name, headPic, isDoctor);
        }
    }

    @Override
    public void openYuyueJiluAct(BaseAct baseAct, String doctorId, String doctorName, boolean gotoDetail) {
        if(moduleIml != null){
            moduleIml.openYuyueJiluAct(baseAct, doctorId, doctorName, gotoDetail);
        }
    }
}
