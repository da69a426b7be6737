/*
 * Opens one generic activity whose content is chosen by putting a BaseActHelp subclass name under
 * the extra key "BaseAct_intent_key". It also declares the Msg_send_success message name.
 */
package com.lanrazo.new_pedicure.activity.dongtai;

import android.content.Context;
import android.content.Intent;

import com.comm.androidview.BaseAct;
import com.comm.androidview.BaseActHelp;

public class ZiXunSendBaseAct extends BaseAct {

    public static final String Msg_send_success = "Msg_send_success";

    public static void open(Context context,Class<? extends BaseActHelp> helpClass){
        Intent intent = new Intent(context,ZiXunSendBaseAct.class);
        intent.putExtra("BaseAct_intent_key",helpClass.getName());
        context.startActivity(intent);
    }

}
