/*
 * Implements CommModuleIml by returning values from BuildConfig and by delegating screen actions
 * to MainActivity, BaseAct and AppCommOpenUtil.
 */
package com.lanrazo.new_pedicure;

import android.content.Context;

import com.comm.androidview.BaseAct;
import com.comm.androidview.BaseFragment;
import com.lanrazo.new_pedicure.activity.BootActivity;
import com.lanrazo.new_pedicure.activity.MainActivity;
import com.lanrazo.new_pedicure.activity.chat.MsgSearchAct;
import com.lanrazo.new_pedicure.activity.yewuyuan.CheckCountAct;
import com.lanrazo.new_pedicure.module.commlib.CommModuleIml;

//注册通用Module提供服务
public class CommModuleReg implements CommModuleIml {
    @Override
    public String VERSION_NAME() {
        return BuildConfig.VERSION_NAME;
    }

    @Override
    public int VERSION_CODE() {
        return BuildConfig.VERSION_CODE;
    }

    @Override
    public String APPLICATION_ID() {
        return BuildConfig.APPLICATION_ID;
    }

    @Override
    public String abi() {
        return BuildConfig.abi;
    }

    /**
     * Returns the fully qualified class name of BootActivity as a string rather than the Class
     * object.
     */
    @Override
    public String BootActClsName() {
        return BootActivity.class.getName();
    }

    @Override
    public void showMainJiancheView() {
        MainActivity.showJiancheView();
    }

    /**
     * Creates a new CheckCountAct on every call, so each caller gets a separate BaseFragment
     * instance.
     */
    @Override
    public BaseFragment getCheckCountView() {
        return new CheckCountAct();
    }

    @Override
    public void openMsgSearchAct(Context c) {
        BaseAct.open(c, MsgSearchAct.class);
    }

    @Override
    public void openByQlz(Context context, String path) {
        AppCommOpenUtil.openByQlz(context, path);
    }
}
