/*
 * Compares the running SDK level with fixed Android releases and picks the receiver registration
 * that the running level requires.
 */
package com.comm.androidutil;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;

public class AndroidVersionUtil {

	public static boolean is4_3() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
	}

	public static boolean is12_0() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S;
	}

	public static boolean is13_0() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU;
	}

	/** Android 13 起须声明接收器是否对外导出 */
	public static void regBroadcastReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter) {
		if (is13_0()) {
			// From API 33 a flag is required. RECEIVER_EXPORTED lets other apps send broadcasts to
			// this receiver.
			context.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
		} else {
			context.registerReceiver(receiver, filter);
		}
	}
}
