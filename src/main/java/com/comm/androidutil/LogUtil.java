/*
 * Gates log output on the isPrint flag and posts toast requests to the main handler as messages.
 * The other public statics are flags shared across the app.
 */
package com.comm.androidutil;

import android.os.Message;
import android.util.Log;

/**
 * 日志与提示：printLogE 在允许打印时写日志，showToast 交给主线程弹出提示
 */
public class LogUtil {
	/** 竖屏布局 */
	public static boolean isVscr = true;
	public static boolean isTV = false;
	public static boolean isTV_keyboard = false;
	public static boolean isMyDevice = false;
	public static String deviceId = "";

	private static boolean isPrint = true;

	public static void setPrint(boolean print) {
		isPrint = print;
	}

	public static void printLogE(String tag, String msg) {
		if (isPrint) {
			// String.valueOf turns a null message into the text "null" before it reaches Log.e.
			Log.e(tag, String.valueOf(msg));
		}
	}

	public static void println(String msg) {
		if (isPrint) {
			System.out.println(msg);
		}
	}

	public static void showToast(CharSequence text) {
		showToast(text, false);
	}

	/** isLong 时显示长提示 */
	public static void showToast(CharSequence text, boolean isLong) {
		if (text == null) {
			return;
		}
		Message msg = Message.obtain();
		// Long and short requests differ only in this what value, and the text travels in obj.
		msg.what = isLong ? 19000102 : 19000101;
		msg.obj = text;
		HandlerUtil.getMainHandler().sendMessage(msg);
	}
}
