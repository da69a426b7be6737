/*
 * Declares the two entry points the login module supplies, which callers reach through
 * LoginModuleHelp.
 */
package com.lanrazo.new_pedicure.module.loginlib;

import android.app.Activity;
import android.content.Context;

import com.lanrazo.new_pedicure.mode.RenZhengLastMode;

public interface LoginModuleIml {

    void openLoginAct(Context activity);

    void openZhiyeXuanze(Activity activity, RenZhengLastMode mode, boolean isFromSetPage);

}
