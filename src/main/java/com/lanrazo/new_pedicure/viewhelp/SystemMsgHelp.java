package com.lanrazo.new_pedicure.viewhelp;

import android.content.Context;

import com.comm.androidutil.HandlerUtil;
import com.comm.androidutil.SharedPreferencesUtil;
import com.comm.util.GsonUtil;
import com.lanrazo.new_pedicure.data.LoginUserData;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

/**
 * Holds unread state for three system message lists in static objects, saved per user in
 * SharedPreferences under key prefix plus uid.
 */
public class SystemMsgHelp {

	public static final String save_key_haoyo = "system_msg_haoyou";
	public static final String save_key_sys = "system_msg_sys";
	public static final String save_key_report = "system_msg_report";

	public static final int type_haoyou=10;
	public static final int type_sys=20;
	public static final int type_report=30;

	public static final MsgSystem msgHaoyou = new MsgSystem("暂无新的好友请求消息",type_haoyou);
	public static final MsgSystem msgSystem = new MsgSystem("暂无消息",type_sys);
	public static final MsgSystem msgReport = new MsgSystem("暂无消息",type_report);
	public static final String msg_change ="MsgSystemAct_msg_change";

	/**
	 * This must run for the current uid before the read/save helpers are used, because it loads
	 * the shared static objects in place.
	 */
	public static final void initMsgData(Context context, String uid) {
		initMsgMode(context, uid, save_key_haoyo, msgHaoyou, "暂无新的好友请求消息");
		initMsgMode(context, uid, save_key_sys, msgSystem, "暂无消息");
		initMsgMode(context, uid, save_key_report, msgReport, "暂无消息");
	}

	public static final void saveHaoyou(Context context, String uid) {
		SharedPreferencesUtil.save(context, save_key_haoyo + uid, GsonUtil.objectToJson(SystemMsgHelp.msgHaoyou));
		HandlerUtil.sendRequest(msg_change);
	}

	public static final void saveSystem(Context context, String uid, boolean notice) {
		SharedPreferencesUtil.save(context, save_key_sys + uid, GsonUtil.objectToJson(SystemMsgHelp.msgSystem));
		// notice controls whether listeners of msg_change are told about the update.
		if (notice)
			HandlerUtil.sendRequest(msg_change);
	}

	public static final void saveReport(Context context, String uid) {
		SharedPreferencesUtil.save(context, save_key_report + uid, GsonUtil.objectToJson(SystemMsgHelp.msgReport));
		HandlerUtil.sendRequest(msg_change);
	}

	public static final void readSystem(Context context) {
		// The value is only written and broadcast when there was something unread, but the IM
		// system conversation is always marked read.
		if (msgSystem.noReadCount > 0) {
			msgSystem.noReadCount = 0;
			saveSystem(context, LoginUserData.getLoginUUID(context), true);
		}
		//清除系统通知会话的未读状态
		RongIM.getInstance()
				.clearMessagesUnreadStatus(Conversation.ConversationType.SYSTEM, sysMsg_tag, null);
	}

	public static final void readHaoyou(Context context) {
		if (msgHaoyou.noReadCount > 0) {
			msgHaoyou.noReadCount = 0;
			saveHaoyou(context, LoginUserData.getLoginUUID(context));
		}
	}

	public static final void readReport(Context context) {
		if (msgReport.noReadCount > 0) {
			msgReport.noReadCount = 0;
			saveReport(context, LoginUserData.getLoginUUID(context));
		}
	}

	public static final void readAll(Context context) {
		readHaoyou(context);
		readSystem(context);
		readReport(context);
	}

	private static final void initMsgMode(Context context, String uid, String saveKey, MsgSystem msg, String showMsg) {
		String data = SharedPreferencesUtil.getString(context, saveKey + uid, "");
		MsgSystem msgNew = null;
		// If nothing is stored or parsing fails, the counts are reset and the default placeholder
		// text is used.
		if (data.length() > 0) {
			msgNew = GsonUtil.jsonToBean(data, MsgSystem.class);
		}
		if (msgNew != null) {
			msg.noReadCount = msgNew.noReadCount;
			msg.time = msgNew.time;
			msg.showMsg = msgNew.showMsg;
		} else {
			msg.noReadCount = 0;
			msg.time = 0;
			msg.showMsg = showMsg;
		}
	}

	public static final String sysMsg_tag = "SYSTEM_NOTIFICATION";

	public static int getNoReadCount() {
		return msgHaoyou.noReadCount+ msgSystem.noReadCount+msgReport.noReadCount;
	}

	public static class MsgSystem implements Comparable<MsgSystem> {
		public long time = 0;
		public int noReadCount = 0;
		public String showMsg;
		public int msgType;

		public MsgSystem() {
		}

		public MsgSystem(String msg,int msgType) {
			this.showMsg = msg;
			this.msgType =msgType;
		}

		@Override
		public int compareTo(MsgSystem other) {
			if (other.time - time > 0) {
				return 1;
			} else {
				return -1;
			}
		}
	}

}
