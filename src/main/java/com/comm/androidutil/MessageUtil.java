/*
 * Creates notifications through a helper bound to one channel. The constructor registers that
 * channel on Android O and later. getNotification returns a builder for the channel with title,
 * text, small icon and auto cancel set, which the caller builds and posts.
 */
package com.comm.androidutil;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

/**
 * 通知栏消息
 */
public class MessageUtil {

	public static class NotificationUtils {
		private final Context context;
		private final String channelId;
		private final NotificationManager manager;

		public NotificationUtils(Context context, String channelId, String channelName) {
			this.context = context;
			this.channelId = channelId;
			this.manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				// Creating a channel whose id already exists adds no second channel, so this
				// helper can be constructed repeatedly.
				manager.createNotificationChannel(new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT));
			}
		}

		public NotificationManager getManager() {
			return manager;
		}

		public Notification.Builder getNotification(String title, String content, int smallIcon) {
			Notification.Builder builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
					? new Notification.Builder(context, channelId) : new Notification.Builder(context);
			// setAutoCancel removes the notification when the user taps it.
			return builder.setContentTitle(title).setContentText(content).setSmallIcon(smallIcon).setAutoCancel(true);
		}

		public static void clearNotice(Context context, int id) {
			NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			if (manager != null) {
				manager.cancel(id);
			}
		}
	}
}
