package com.lanrazo.new_pedicure.module.commlib;

import android.content.Context;

import com.comm.androidview.BaseFragment;

/**
 * What the app module provides to the shared code: its build values and the screens only it
 * knows. CommModuleReg implements it and ModuleHelp.regModule hands it to CommModuleHelp.
 */
public interface CommModuleIml {
    String VERSION_NAME();

    int VERSION_CODE();

    String APPLICATION_ID();

    String abi();

    String BootActClsName();

    void showMainJiancheView();

    BaseFragment getCheckCountView();

    void openMsgSearchAct(Context context);

    void openByQlz(Context context, String url);
}
