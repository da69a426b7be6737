package com.lanrazo.new_pedicure.activity.yishen.wenzheng.msg;

import com.comm.androidutil.ApplicationUtil;
import com.comm.androidutil.SharedPreferencesUtil;
import com.comm.util.GsonUtil;
import com.lanrazo.new_pedicure.mode.msg.ModeMsgBase;

import java.util.HashMap;

/**
 * The last message of each chat of the logged-in user, by the other side's id and the chat type
 * ("wenzheng" or "yuyue"), kept in the preferences under the user's id.
 */
public class WenzhengLastMsgHelp {

    public static class LastMsgMode {
        public String wenzhengId;
        public String msg;
        public long time;
    }

    private static String userid;
    private static HashMap<String, LastMsgMode> map = new HashMap<>();

    public static synchronized void initLoginData(String _userid) {
        userid = _userid;
        HashMap<String, LastMsgMode> saved = GsonUtil.jsonToMap(SharedPreferencesUtil.getString(
                ApplicationUtil.getApplication(), "wenzheng_lastmsg_" + userid, null), String.class, LastMsgMode.class);
        map = saved != null ? saved : new HashMap<>();
    }

    public static void saveMsg(ModeMsgBase msg, String type) {
        saveLastWenzhengMsg(msg, type, null);
    }

    /**
     * Keeps the message unless a later one of the same chat is already kept.
     */
    public static synchronized void saveLastWenzhengMsg(ModeMsgBase msg, String type, String wenzhengId) {
        if (msg == null) {
            return;
        }
        String target = msg.fromUserid != null && msg.fromUserid.equals(userid) ? msg.toUserid : msg.fromUserid;
        String key = target + "_" + type;
        LastMsgMode old = map.get(key);
        if (old != null && old.time > msg.createTime) {
            return;
        }
        LastMsgMode mode = new LastMsgMode();
        mode.wenzhengId = wenzhengId;
        mode.time = msg.createTime;
        if ("TEXT".equals(msg.msgType)) {
            ModeText txt = (ModeText) ModeTypeHelp.getMsgObject(msg, ModeText.class);
            mode.msg = txt != null ? txt.content : "";
        } else {
            mode.msg = ModeTypeHelp.getTypeMsgFlag(msg.msgType);
        }
        map.put(key, mode);
        SharedPreferencesUtil.save(ApplicationUtil.getApplication(), "wenzheng_lastmsg_" + userid, GsonUtil.objectToJson(map));
    }

    public static synchronized LastMsgMode getLastMsg(String targetId, String type) {
        return map.get(targetId + "_" + type);
    }
}
