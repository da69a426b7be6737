/*
 * Implements TvModuleIml by passing every call, with its arguments unchanged, to DemoHelp or
 * DemoSettingAct.
 */
package com.lanrazo.new_pedicure;

import android.content.Context;

import com.lanrazo.demo.DemoHelp;
import com.lanrazo.demo.DemoSettingAct;
import com.lanrazo.new_pedicure.module.tvlib.TvModuleIml;

public class TvhelpModuleReg implements TvModuleIml {
    @Override
    public void openCheck(Context context, String baseUrl, String key, int step) {
        DemoHelp.openCheck(context,baseUrl, key, step);
    }

    @Override
    public void closeCheck(Context context) {
        DemoHelp.closeCheck(context);
    }

    @Override
    public void sendCheckData(Context context, int type, int size, boolean[] states) {
        DemoHelp.sendCheckData(context, type, size, states);
    }

    @Override
    public void openReport(Context context, String title, String json) {
        DemoHelp.openReport(context, title, json);
    }

    @Override
    public void closeReport(Context context) {
        DemoHelp.closeReport(context);
    }

    @Override
    public void openDemoSettingAct(Context activity, String flag) {
        DemoSettingAct.open(activity,flag);
    }

    @Override
    public String getDemoPadFlag() {
        // Always returns the same fixed string; nothing here builds or changes it.
        return "qlz:paddemo_";
    }
}
