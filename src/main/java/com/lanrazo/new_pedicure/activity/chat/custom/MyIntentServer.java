/*
 * Posts one notification that opens BootActivity through a launcher intent. It uses the fixed id
 * planNoticeId, so each new notice replaces the previous one. showNotice first clears the old
 * notice, then builds a new one through MessageUtil.NotificationUtils with the channel constants
 * id and name. It sets default sound, vibration and lights plus auto-cancel, then posts it. On
 * Android 8.0 and later it also shows a NotificationToast with the same title and body when the
 * channel's importance is default.
 */
package com.lanrazo.new_pedicure.activity.chat.custom;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.comm.androidutil.MessageUtil;
import com.comm.toastnotice.toast.NotificationToast;
import com.lanrazo.new_pedicure.R;
import com.lanrazo.new_pedicure.activity.BootActivity;

public class MyIntentServer {
    /**
     * True on API 21 and later; evaluated once when the class loads.
     */
    public final static boolean isApi21 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;

    public static void showNotice(Context mContext, String title, String body) {
        // Removes the notice already posted under planNoticeId before the new one is built.
        clearNotice(mContext);
        if (mContext == null) {
            return;
        }

        MessageUtil.NotificationUtils notificationUtils = new MessageUtil.NotificationUtils(mContext, id, name);
        NotificationManager manager = notificationUtils.getManager();
        Notification.Builder builder = notificationUtils.getNotification(title, body, R.mipmap.notification_small_icon);

        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        // 设置所要打开的app包名和入口activity
        intent.setComponent(new ComponentName("com.lanrazo.new_pedicure", BootActivity.class.getName()));
        // Request code 0 with FLAG_UPDATE_CURRENT reuses a single PendingIntent across calls and
        // updates it in place.
        PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(pendingIntent);

        builder.setDefaults(Notification.DEFAULT_ALL);//设置默认的声音、振动与指示灯
        Notification notification = builder.build();
        // This is an assignment, so the flags from build() are replaced by FLAG_AUTO_CANCEL alone.
        notification.flags = Notification.FLAG_AUTO_CANCEL; // 点击通知后自动消失
        // Because the id is fixed, a notice already showing under it is replaced rather than
        // stacked.
        manager.notify(planNoticeId, notification);

        //8.0提示
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                && manager.getNotificationChannel(id).getImportance() == NotificationManager.IMPORTANCE_DEFAULT) {
            // Shown only while the channel importance is exactly IMPORTANCE_DEFAULT; any higher or
            // lower level skips it.
            NotificationToast.show(mContext, title, body, R.mipmap.ic_launcher);
        }
    }

    //时间提醒相关
    public static final int planNoticeId = 16602;//时间通知的id
    /**
     * Channel name and channel id passed to NotificationUtils; showNotice also uses id to look up
     * the channel's importance.
     */
    public static final String name = "QLZ";
    public static final String id = "pre84";

    /**
     * Cancels the notice with planNoticeId; a null context does nothing.
     */
    public static void clearNotice(Context mContext) {
        if (mContext == null) {
            return;
        }
        //清理时间提醒通知
        MessageUtil.NotificationUtils.clearNotice(mContext, planNoticeId);
    }

    public static void saveLastJson(String string, Context mContext) {
    }

    public static String getLastJson(Context mContext) {
        String json = "";
        return json;
    }
}
