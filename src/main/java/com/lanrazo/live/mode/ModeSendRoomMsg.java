/*
 * Outgoing room message with cmd 11, built once per room and type; each obMsg call overwrites
 * content, resets targetIds and returns the whole object as JSON.
 */
package com.lanrazo.live.mode;

import com.comm.util.GsonUtil;

import java.util.ArrayList;

public class ModeSendRoomMsg {
    public int cmd = 11;
    public String groupId;
    /**
     * 消息内容
     */
    public String content;
    /**
     * 消息类型
     */
    public int msgType;
    /**
     * 聊天输入框 2
     */
    public int chatType;
    public ArrayList<String> targetIds;

    public ModeSendRoomMsg(String groupId, int msgType, int chatType) {
        this.groupId = groupId;
        this.msgType = msgType;
        this.chatType = chatType;
        targetIds = new ArrayList<>();
    }

    public String obMsg(String msg) {
        this.content = msg;
        targetIds.clear();
        return GsonUtil.objectToJson(this);
    }

    /**
     * Same as obMsg(msg), but targetIds ends up holding exactly this one id, so the JSON is aimed
     * at a single user.
     */
    public String obMsg(String msg, String id) {
        this.content = msg;
        targetIds.clear();
        this.targetIds.add(id);
        return GsonUtil.objectToJson(this);
    }

}
