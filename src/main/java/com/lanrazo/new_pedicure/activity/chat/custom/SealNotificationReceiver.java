/*
 * Handles push notifications. An arriving push is shown through MyIntentServer.showNotice, and a
 * clicked one relaunches the app's boot activity with the push data. onPush is public and static,
 * so other code can use the same launch path with a JSON string.
 */
package com.lanrazo.new_pedicure.activity.chat.custom;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.comm.androidutil.LogUtil;
import com.lanrazo.new_pedicure.module.commlib.CommModuleHelp;

import io.rong.push.PushType;
import io.rong.push.notification.PushMessageReceiver;
import io.rong.push.notification.PushNotificationMessage;

public class SealNotificationReceiver extends PushMessageReceiver {
    @Override
    public boolean onNotificationMessageArrived(Context context, PushType pushType, PushNotificationMessage pushNotificationMessage) {
        MyIntentServer.showNotice(context, pushNotificationMessage.getSenderName(), pushNotificationMessage.getPushContent());
        // Returns true after showing the notice itself.
        return true;
    }

    @Override
    public boolean onNotificationMessageClicked(Context context, PushType pushType, PushNotificationMessage pushNotificationMessage) {
        Log.e("NotificationReceiver", "onNotificationMessageClicked");

        onPush(context, pushNotificationMessage.getPushData());

        return true;
    }

    public static void onPush(Context context, String json) {
        Intent resultIntent = new Intent();
        resultIntent.setAction(Intent.ACTION_MAIN);
        resultIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        // FLAG_ACTIVITY_NEW_TASK is needed because the context passed in may not be an activity,
        // as with a receiver's context.
        resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        resultIntent.putExtra("json", json);

        // The target package and activity class come from CommModuleHelp rather than being fixed
        // in this receiver.
        ComponentName cn = new ComponentName(CommModuleHelp.getInstance().APPLICATION_ID(), CommModuleHelp.getInstance().BootActClsName());
        resultIntent.setComponent(cn);

        context.startActivity(resultIntent);
    }

    @Override
    public void onThirdPartyPushState(PushType pushType, String action, long resultCode) {

        // Logs the push type, action and result code, then keeps the base class behaviour by
        // delegating to super.
        LogUtil.printLogE("PushMessageReceiver-PushType", pushType.toString());

        LogUtil.printLogE("PushMessageReceiver-action", action);
        LogUtil.printLogE("PushMessageReceiver-resultCode", "" + resultCode);

        super.onThirdPartyPushState(pushType, action, resultCode);
    }
}
