/*
 * Declares the check, demo-setting and report operations the TV module supplies. TvModuleHelp
 * forwards each call to the registered implementation.
 */
package com.lanrazo.new_pedicure.module.tvlib;

import android.content.Context;

public interface TvModuleIml {
    void openCheck(Context activity, String deviceId, String uid, int fz);
    void closeCheck(Context activity);
    void sendCheckData(Context activity, int xuhao, int fenzhi, boolean[] data);
    void openDemoSettingAct(Context activity, String deviceId);

    String getDemoPadFlag();

    void openReport(Context activity, String deviceId, String uid);
    void closeReport(Context activity);
}
