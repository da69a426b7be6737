package com.lanrazo.new_pedicure.activity.yishen.wenzheng.msg;

import com.comm.androidutil.ApplicationUtil;
import com.comm.androidutil.HandlerUtil;
import com.comm.androidutil.SharedPreferencesUtil;
import com.comm.util.GsonUtil;

import java.util.ArrayList;

/**
 * Unread counts of consultation ("wenzheng") and appointment ("yuyue") chats of the logged-in
 * user, one entry per chat, kept in the preferences under the user's id.
 */
public class WenzhengNoReadHelp {

    public static class NoReadMode {
        public String wenzhengId;
        public String targetId;
        public String type;
        public String content;
        public int count;
    }

    private static String userid;
    private static final ArrayList<NoReadMode> list = new ArrayList<>();

    public static synchronized void initLoginData(String _userid) {
        userid = _userid;
        list.clear();
        ArrayList<NoReadMode> saved = GsonUtil.jsonToList(SharedPreferencesUtil.getString(
                ApplicationUtil.getApplication(), key(), null), NoReadMode.class);
        if (saved != null) {
            list.addAll(saved);
        }
    }

    private static String key() {
        return "wenzheng_noread_" + userid;
    }

    private static void save() {
        SharedPreferencesUtil.save(ApplicationUtil.getApplication(), key(), GsonUtil.objectToJson(list));
        HandlerUtil.sendRequest("msg_wenzheng_notice");
    }

    /**
     * One more unread message in the chat; targetId is the other side of the chat.
     */
    public static synchronized void saveNoReadCount(String wenzhengId, String targetId, String fromUserId, String type, String content) {
        NoReadMode mode = null;
        for (NoReadMode tmp : list) {
            if (tmp.wenzhengId.equals(wenzhengId) && tmp.type.equals(type)) {
                mode = tmp;
            }
        }
        if (mode == null) {
            mode = new NoReadMode();
            mode.wenzhengId = wenzhengId;
            mode.type = type;
            list.add(mode);
        }
        mode.targetId = targetId;
        mode.content = content;
        mode.count++;
        save();
    }

    public static synchronized int getNoReadCount() {
        int count = 0;
        for (NoReadMode tmp : list) {
            count += tmp.count;
        }
        return count;
    }

    public static synchronized int getNoReadCountByType(String targetId, String type) {
        int count = 0;
        for (NoReadMode tmp : list) {
            if (tmp.type.equals(type) && targetId != null && targetId.equals(tmp.targetId)) {
                count += tmp.count;
            }
        }
        return count;
    }

    public static synchronized void clearNoReadCount() {
        list.clear();
        save();
    }

    public static synchronized void clearNoReadCount(String wenzhengId, String userid, String type) {
        for (int i = list.size() - 1; i >= 0; i--) {
            if (list.get(i).type.equals(type) && list.get(i).wenzhengId.equals(wenzhengId)) {
                list.remove(i);
            }
        }
        save();
    }

    public static synchronized void clearNoReadCountByTarger(String targetId, String userid, String type) {
        for (int i = list.size() - 1; i >= 0; i--) {
            if (list.get(i).type.equals(type) && targetId != null && targetId.equals(list.get(i).targetId)) {
                list.remove(i);
            }
        }
        save();
    }
}
