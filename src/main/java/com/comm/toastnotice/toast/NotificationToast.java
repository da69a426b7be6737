/*
 * Shows a notification's title and content in one long toast, with the title on the first line and
 * the content on the second.
 */
package com.comm.toastnotice.toast;

import android.content.Context;
import android.widget.Toast;

/**
 * 在程序里用提示显示一条通知的标题和内容(系统不弹出横幅时)
 */
public class NotificationToast {

	public static void show(Context context, String title, String content, int icon) {
		Toast.makeText(context, title + "\n" + content, Toast.LENGTH_LONG).show();
	}
}
