/*
 * Implements LoginModuleIml by opening the login screen or choosing which ZhiyeXuanzeAct entry
 * point to start.
 */
package com.lanrazo.new_pedicure;

import android.app.Activity;
import android.content.Context;

import com.lanrazo.new_pedicure.activity.login.LoginMainAct;
import com.lanrazo.new_pedicure.activity.yisheng.ZhiyeXuanzeAct;
import com.lanrazo.new_pedicure.mode.RenZhengLastMode;
import com.lanrazo.new_pedicure.module.loginlib.LoginModuleIml;

public class LoginModuleReg implements LoginModuleIml {
    @Override
    public void openZhiyeXuanze(Activity context, RenZhengLastMode lastMode, boolean yisheng) {
        // A non-null lastMode wins over yisheng and always leads to openReAuth. Only when lastMode
        // is null does yisheng choose between openYisheng and open.
        if(lastMode != null)
            ZhiyeXuanzeAct.openReAuth(context, lastMode);
        else if(yisheng)
            ZhiyeXuanzeAct.openYisheng(context);
        else
            ZhiyeXuanzeAct.open(context);
    }

    @Override
    public void openLoginAct(Context context) {
        LoginMainAct.open(context);
    }
}
