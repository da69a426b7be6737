/*
 * Reports analytics events through MobclickAgent. switchLayout sends the event "layout" with the
 * layout name as its label, and logEvent and recordEvent both send an event id with a null label.
 */
package app.permission;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

/**
 * 统计事件：所用的界面样式(登录界面、设备类型)和检测结果
 */
public class LayoutSwitcher {

	public static void switchLayout(Context context, String layoutName) {
		MobclickAgent.onEvent(context, "layout", layoutName);
	}

	public static void logEvent(Context context, String eventId) {
		MobclickAgent.onEvent(context, eventId, null);
	}

	public static void recordEvent(Context context, String eventId) {
		MobclickAgent.onEvent(context, eventId, null);
	}
}
