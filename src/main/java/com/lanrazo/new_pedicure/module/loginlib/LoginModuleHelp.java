/*
 * Forwards the login screen and openZhiyeXuanze requests to a LoginModuleIml registered through
 * setModuleIml. Callers get the shared instance from getInstance, and each call does nothing while
 * no delegate is registered.
 */
package com.lanrazo.new_pedicure.module.loginlib;

import android.app.Activity;
import android.content.Context;

import com.lanrazo.new_pedicure.mode.RenZhengLastMode;

public class LoginModuleHelp implements LoginModuleIml{

    private LoginModuleHelp(){}

    private static LoginModuleHelp mInstance;
    public static LoginModuleHelp getInstance(){
        if(mInstance == null){
            mInstance = new LoginModuleHelp();
        }
        return mInstance;
    }

    /**
     * Static, so a registration made once is seen by every holder of the instance. Setting null
     * turns forwarding off.
     */
    private static LoginModuleIml moduleIml;
    public static void setModuleIml(LoginModuleIml moduleIml1) {
        moduleIml = moduleIml1;
    }

    @Override
    public void openLoginAct(Context activity) {
        if(moduleIml != null)
            moduleIml.openLoginAct(activity);
    }

    @Override
    public void openZhiyeXuanze(Activity activity, RenZhengLastMode renZhengLastMode, boolean isFromSetPage) {
        if(moduleIml != null)
            moduleIml.openZhiyeXuanze(activity, renZhengLastMode, isFromSetPage);
    }
}
