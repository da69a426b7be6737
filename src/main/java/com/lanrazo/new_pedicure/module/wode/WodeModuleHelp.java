/*
 * Forwards four screen-opening calls through a lazily created singleton to a WodeModuleIml
 * installed with setModuleIml. The implementation lives in a static field shared by all callers,
 * and until it is set each call returns without doing anything.
 */
package com.lanrazo.new_pedicure.module.wode;

import android.content.Context;

public class WodeModuleHelp implements WodeModuleIml {

    private WodeModuleHelp() {

    }

    private static WodeModuleHelp mInstance;

    public static WodeModuleHelp getInstance() {
        if (mInstance == null) {
            mInstance = new WodeModuleHelp();
        }
        return mInstance;
    }

    /**
     * Can be replaced at any time; later calls go to whichever implementation was set last, even
     * through an instance obtained earlier.
     */
    private static WodeModuleIml moduleIml;

    public static void setModuleIml(WodeModuleIml moduleIml) {
        WodeModuleHelp.moduleIml = moduleIml;
    }


    @Override
    public void openQiyebanAct(Context context) {
        if (moduleIml != null) {
            moduleIml.openQiyebanAct(context);
        }
    }

    @Override
    public void openWodeInfoAct(Context context) {
        if (moduleIml != null) {
            moduleIml.openWodeInfoAct(context);
        }
    }

    @Override
    public void openWodeQianbaoAct(Context context) {
        if (moduleIml != null) {
            moduleIml.openWodeQianbaoAct(context);
        }
    }

    @Override
    public void openWodeQrocdeAct(Context context) {
        if (moduleIml != null) {
            moduleIml.openWodeQrocdeAct(context);
        }
    }
}
