package com.lanrazo.live.mode;

import java.util.ArrayList;

/**
 * Chat message body; extras holds the sender, and targetIds holds direct recipients when not sent
 * to the group.
 */
public class ModeChatMsgData {
    public int cmd;//业务类型
    public ModeChatRoomUser extras;//用户信息
    public String from;//发送用户id
    /**
     * 发送给人群
     */
    public String groupId;
    public String id;//发信用户id
    public int msgType;//消息类型2信息，3礼物
    /**
     * 消息体
     */
    public String content;
    /**
     * 发送给 单人
     */
    public ArrayList<String> targetIds;
    /**
     * 发送得人
     */
    public ArrayList<String> targetNames;
    public long createTime;//日期

}
