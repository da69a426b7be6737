/*
 * Declares the check actions that CheckModuleHelp forwards to; the app supplies the implementation
 * through CheckModuleHelp.setModuleIml.
 */
package com.lanrazo.new_pedicure.module.checklib;

import android.content.Context;

import com.comm.androidview.BaseAct;
import com.lanrazo.new_pedicure.mode.CheckJiatingMode;

public interface CheckModuleIml {
    public void checkTaren(BaseAct act, String examine_id, boolean showJiliBaogao);

    public void openCheckJiatingAddAct(BaseAct act, CheckJiatingMode uiData, boolean addSelf);

    public void openThedayCheckUserAct(Context context);

}
