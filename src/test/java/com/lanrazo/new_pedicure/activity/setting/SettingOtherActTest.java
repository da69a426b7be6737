/*
 * Checks that a switch on SettingOtherAct is saved through LoginUserData as soon as it is clicked,
 * and that a freshly built screen shows the saved value.
 */
package com.lanrazo.new_pedicure.activity.setting;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.Switch;

import com.comm.androidview.BaseAct;
import com.lanrazo.new_pedicure.R;
import com.lanrazo.new_pedicure.data.LoginUserData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

@RunWith(com.lanrazo.new_pedicure.AppRunner.class)
public class SettingOtherActTest {
    /**
     * Hosts SettingOtherAct in BaseAct by putting its class name under intent_key, and calls
     * setCrashFlag before each build.
     */
    private BaseAct start() {
        Intent intent = new Intent().putExtra(BaseAct.intent_key, SettingOtherAct.class.getName());
        BaseAct.setCrashFlag();
        return Robolectric.buildActivity(BaseAct.class, intent).setup().get();
    }

    @Test
    public void aSwitchedSettingIsKeptAndShownAgain() {
        BaseAct act = start();
        Switch sw = act.findViewById(R.id.setting_switch_anim);
        boolean before = sw.isChecked();
        sw.performClick();
        // The click writes the value at once, with no looper run needed.
        assertEquals(!before, LoginUserData.isNewAnim(act));
        act.finish();
        // A new instance reads the saved setting, so its switch shows the flipped value.
        Switch again = start().findViewById(R.id.setting_switch_anim);
        assertEquals(!before, again.isChecked());
    }
}
