/*
 * Builds one Android notification that opens a given intent when tapped, adjusting PendingIntent
 * flags, channel setup and icons to the running API level. The context and manager are kept until
 * clear() drops them; after that, createNotification returns null. The caller must post the
 * returned notification itself.
 */
package com.comm.toastnotice.notification;

import android.app.ActivityOptions;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;

public class NotificationFactory
{
    private static final String CHANNEL_ID = "channel_id_push";
    private Context mContext;
    private NotificationManager mNotificationManager;

    public NotificationFactory(Context context, NotificationManager notificationManager)
    {
        mContext = context;
        mNotificationManager = notificationManager;
    }

    public void clear()
    {
        mContext = null;
        mNotificationManager = null;
    }

    /**
     * The hash of action is the PendingIntent request code, so action must not be null. Two calls
     * with the same action and a matching intent resolve to the same PendingIntent.
     */
    public Notification createNotification(String action, String title, String content, int icon, Intent intent)
    {
        if (null == mContext)
        {
            return null;
        }
        PendingIntent contentIntent;
        // From Android 12 (S), a PendingIntent must declare its mutability, so FLAG_IMMUTABLE is
        // added there. FLAG_ONE_SHOT lets the intent be sent only once.
        int tempFlag = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_ONE_SHOT;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM)//Android15
        {
            // On Android 15, the creator's options explicitly allow the activity to be started
            // from the background when the notification is tapped.
            Bundle bundle = ActivityOptions.makeBasic()
                    .setPendingIntentBackgroundActivityStartMode(ActivityOptions.MODE_BACKGROUND_ACTIVITY_START_ALLOWED).toBundle();
            contentIntent = PendingIntent.getActivity(mContext, action.hashCode(),intent, tempFlag, bundle);//Android15
        }
        else
        {
            contentIntent = PendingIntent.getActivity(mContext, action.hashCode(),intent, tempFlag);
        }
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            // Creating a channel whose ID already exists does not change the importance the user
            // sees, so calling this for every notification keeps a single "channel_id_push"
            // channel. From Android 8 (O), sound, vibration and importance come from the channel
            // rather than from the builder settings below.
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, mContext.getPackageName(), NotificationManager.IMPORTANCE_HIGH);
            channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            mNotificationManager.createNotificationChannel(channel);
            builder = new Notification.Builder(mContext, CHANNEL_ID);
        }
        else
        {
            builder = new Notification.Builder(mContext);
        }
        // The vibrate pattern starts after 0 ms, then alternates 40 ms on and 20 ms off, giving
        // six 40 ms pulses.
        builder.setContentTitle(title)
                .setContentText(content)
                .setWhen(System.currentTimeMillis())
                .setSmallIcon(icon)
                .setVibrate(new long[]{0, 40, 20, 40, 20, 40, 20, 40, 20, 40, 20, 40})
                .setTicker(title)
                .setPriority(Notification.PRIORITY_DEFAULT)
                .setDefaults(Notification.DEFAULT_ALL)
                .setSound(MediaStore.Audio.Media.INTERNAL_CONTENT_URI)
                .setContentIntent(contentIntent)
                .setAutoCancel(true);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)//Android5
        {
            builder.setShowWhen(true);
            builder.setCategory(Notification.CATEGORY_STATUS);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            // Replaces the int small icon with an Icon built from the same resource, and uses that
            // resource as the large icon too.
            builder.setSmallIcon(Icon.createWithResource(mContext, icon));
            builder.setLargeIcon(Icon.createWithResource(mContext, icon));
        }
        return builder.build();
    }
}
