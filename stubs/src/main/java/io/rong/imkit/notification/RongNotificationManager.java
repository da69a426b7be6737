// Stand-in for the RongCloud IM SDK's io.rong.imkit.notification.RongNotificationManager (the SDK is
// not served by the registry): clears the app's message notifications.
package io.rong.imkit.notification;

import android.app.NotificationManager;
import android.content.Context;

import io.rong.imkit.IMCenter;

public class RongNotificationManager {
    private static final RongNotificationManager INSTANCE = new RongNotificationManager();

    public static RongNotificationManager getInstance() {
        return INSTANCE;
    }

    public void clearAllNotification() {
        Context context = IMCenter.getInstance().getContext();
        if (context != null) {
            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (nm != null) {
                nm.cancelAll();
            }
        }
    }
}
