/*
 * Implements WodeModuleIml, where each method opens exactly one fixed activity class through
 * BaseAct.open with the given context.
 */
package com.lanrazo.new_pedicure;

import android.content.Context;

import com.comm.androidview.BaseAct;
import com.lanrazo.new_pedicure.activity.qianbao.WodeQianbaoAct;
import com.lanrazo.new_pedicure.activity.wode.WodeInfoAct;
import com.lanrazo.new_pedicure.activity.wode.WodeQrocdeAct;
import com.lanrazo.new_pedicure.activity.yewuyuan.QiyebanAct;
import com.lanrazo.new_pedicure.module.wode.WodeModuleIml;

public class WodeModuleReg implements WodeModuleIml {
    @Override
    public void openWodeInfoAct(Context context) {
        BaseAct.open(context, WodeInfoAct.class);
    }

    @Override
    public void openWodeQianbaoAct(Context context) {
        BaseAct.open(context, WodeQianbaoAct.class);
    }

    @Override
    public void openQiyebanAct(Context context) {
        BaseAct.open(context, QiyebanAct.class);
    }

    @Override
    public void openWodeQrocdeAct(Context context) {
        BaseAct.open(context, WodeQrocdeAct.class);
    }
}
