/*
 * Launches a host activity that is told, through a class name in the intent, which BaseActHelp
 * screen to run, and defines a send-success message key.
 */
package com.lanrazo.new_pedicure.activity.dongtai;

import android.content.Context;
import android.content.Intent;

import com.comm.androidview.BaseAct;
import com.comm.androidview.BaseActHelp;

public class DongtaiSendBaseAct extends BaseAct {
	public static void open(Context context, Class<? extends BaseActHelp> cls) {
		Intent intent = new Intent(context, DongtaiSendBaseAct.class);
		intent.putExtra("BaseAct_intent_key", cls.getName());
		context.startActivity(intent);
	}

	public static final String Msg_send_success = "Msg_send_success";
}
