/*
 * Sends a check request either to the flow for another person or to the flow for the logged-in
 * user, chosen from the patient id and family role on the given mode. The screen opened by
 * openQiye only inflates a fixed layout and sets up no views.
 */
package com.lanrazo.new_pedicure.activity.check;

import android.app.Activity;

import com.comm.androidview.BaseAct;
import com.comm.androidview.BaseActHelp;
import com.lanrazo.new_pedicure.activity.check.help.GoCheckHelp;
import com.lanrazo.new_pedicure.check.R;
import com.lanrazo.new_pedicure.data.LoginUserData;
import com.lanrazo.new_pedicure.mode.CheckJiatingMode;

public class BindDeviceAct extends BaseActHelp {

    public static final void open(Activity activity, CheckJiatingMode modue) {
        // A null role is replaced with an empty string, so the equals call below cannot throw;
        // this changes the caller's mode object.
        if(modue.familyRole == null){
            modue.familyRole = "";
        }
        // The other-person path needs all three: a patient id is set, it differs from the locally
        // saved UUID, and the role is not "我"; any failing condition falls back to the user's own
        // check.
        if(modue.patientid != null && !modue.patientid.equals(LoginUserData.getLocalSaveUUID()) &&
                !modue.familyRole.equals("我")){
            GoCheckHelp.checkTaren(modue,activity,true);
        }else{
            GoCheckHelp.checkBenren(activity,true);
        }
    }

    public static void openQiye(Activity activity) {
        BaseAct.open(activity, BindDeviceAct.class);
    }

    @Override
    public int getLayoutId() {
        return R.layout.check_device_bind_null;
    }

    @Override
    public void initView() {

    }
}
