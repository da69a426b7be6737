/*
 * Forwards check, report and demo-setting requests to a TvModuleIml registered through
 * setModuleIml, through the lazily created shared instance. With no delegate, the void calls do
 * nothing and getDemoPadFlag returns a fixed default string instead of null. openCheck and
 * closeCheck, like openReport and closeReport, are passed straight through, so any order between
 * them is left to the delegate.
 */
package com.lanrazo.new_pedicure.module.tvlib;

import android.content.Context;

public class TvModuleHelp implements TvModuleIml {

    private TvModuleHelp() {
    }

    private static TvModuleHelp mInstance;

    public static TvModuleHelp getInstance() {
        if (mInstance == null) {
            mInstance = new TvModuleHelp();
        }
        return mInstance;
    }

    private static TvModuleIml moduleIml;

    public static void setModuleIml(TvModuleIml iml) {
        moduleIml = iml;
    }

    @Override
    public void openCheck(Context activity, String deviceId, String uid, int fz) {
        if (moduleIml != null)
            moduleIml.openCheck(activity, deviceId, uid, fz);
    }

    @Override
    public void closeCheck(Context activity) {
        if (moduleIml != null)
            moduleIml.closeCheck(activity);
    }

    @Override
    public void sendCheckData(Context activity, int fz, int cx, boolean[] data) {
        if (moduleIml != null)
            moduleIml.sendCheckData(activity, fz, cx, data);
    }

    @Override
    public void openDemoSettingAct(Context activity, String deviceId) {
        if (moduleIml != null)
            moduleIml.openDemoSettingAct(activity, deviceId);
    }

    @Override
    public String getDemoPadFlag() {
        if (moduleIml != null)
            return moduleIml.getDemoPadFlag();
        // Returned only when no delegate is registered, so callers that build on the flag still
        // receive a non-null string.
        return "qlz:paddemo_";
    }

    @Override
    public void openReport(Context activity, String deviceId, String uid) {
        if (moduleIml != null)
            moduleIml.openReport(activity, deviceId, uid);
    }

    @Override
    public void closeReport(Context activity) {
        if (moduleIml != null)
            moduleIml.closeReport(activity);
    }
}
