/*
 * Builds a chat-list entry from an IM message's sent time and a custom payload. The entry takes
 * the payload's extra text, falling back to its message text only when extra is empty. Entries
 * sort by time in descending order.
 */
package com.lanrazo.new_pedicure.activity.yishen.wenzheng.msg;

import com.comm.androidutil.StringUtil;
import com.lanrazo.new_pedicure.activity.chat.custom.CustomAppMsg;

import io.rong.imlib.model.Message;

public class MsgListBaseMode implements Comparable<MsgListBaseMode> {
    public long time;
    public String message;
    public int msgId;
    public int msgtype;

    public MsgListBaseMode() {

    }

    public MsgListBaseMode(Message message1, CustomAppMsg message2) {
        time = message1.getSentTime();
        message = message2.extra;
        if (StringUtil.isNull(message) && StringUtil.notNull(message2.message)) {
            message = message2.message;
        }
        msgtype = message2.msgtype;
    }

    @Override
    public int compareTo(MsgListBaseMode msgListBaseMode) {
        // newest first
        return Long.compare(msgListBaseMode.time, time);
    }
}
