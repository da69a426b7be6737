/*
 * Implements CheckModuleIml by routing check requests to GoCheckHelp and to the check activities,
 * and holds no state.
 */
package com.lanrazo.new_pedicure;

import android.content.Context;

import com.comm.androidview.BaseAct;
import com.lanrazo.new_pedicure.activity.check.CheckJiatingAddAct;
import com.lanrazo.new_pedicure.activity.check.ThedayCheckUserAct;
import com.lanrazo.new_pedicure.activity.check.help.GoCheckHelp;
import com.lanrazo.new_pedicure.mode.CheckJiatingMode;
import com.lanrazo.new_pedicure.module.checklib.CheckModuleIml;

public class CheckModuleReg implements CheckModuleIml {
    @Override
    public void checkTaren(BaseAct activity, String targetId, boolean creatTiwen) {
        GoCheckHelp.checkTaren(activity, targetId, creatTiwen);
    }

    @Override
    public void openCheckJiatingAddAct(BaseAct activity, CheckJiatingMode data, boolean isTiwen) {
        // isTiwen chooses the entry point: true goes through openByTiwen and false through the
        // plain open. Both receive the same data object.
        if (isTiwen) CheckJiatingAddAct.openByTiwen(activity, data);
        else CheckJiatingAddAct.open(activity, data);
    }

    @Override
    public void openThedayCheckUserAct(Context c) {
        BaseAct.open(c, ThedayCheckUserAct.class);
    }
}
