/*
 * Contract for opening four screens, each started from the caller's Context.
 */
package com.lanrazo.new_pedicure.module.wode;

import android.content.Context;

public interface WodeModuleIml {

    void openQiyebanAct(Context context);

    void openWodeInfoAct(Context context);

    void openWodeQianbaoAct(Context context);

    void openWodeQrocdeAct(Context context);
}
