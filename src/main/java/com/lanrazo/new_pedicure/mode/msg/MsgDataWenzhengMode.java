/*
 * Notification payload with two string key constants and integer bizType constants from -1 to 4.
 * It holds user and doctor ids and a nested MessageData with the chat message itself. MessageData
 * converts to ModeMsgBase so the chat layer can handle it like any other message.
 */
package com.lanrazo.new_pedicure.mode.msg;

public class MsgDataWenzhengMode {
    public static final String msg_key_wenzheng = "msg_NoticeWenzhengMode_notice_wenzheng";
    public static final String msg_key_yuyue = "msg_NoticeWenzhengMode_notice_yuyue";

    public static final int type_0_用户购买 = 0;
    public static final int type_1_用户发起咨询 = 1;
    public static final int type_2_医生回复 = 2;
    public static final int type_3_完成咨询 = 3;
    public static final int type_4_评价通知 = 4;
    public static final int type_auto_close = -1;//自动接诊时间到了，没有医生回复，会关闭上诊

    public String userid;
    public String doctorid;
    /**
     * Holds one of the type_ constants; the nested MessageData keeps its own bizType as a String,
     * separate from this int.
     */
    public int bizType;
    public MessageData messageData;
    public String reservation;//预约开始时间

    public static class MessageData{
        public String id;
        public long createTime;
        public String msgType;
        public String fromUserid;
        public String toUserid;
        public String content;
        public String bizId;
        public String bizType;
        public String msgSource;
        /**
         * Copies the six fields the two classes share; bizId, bizType and msgSource are dropped,
         * tempId stays null so getId is exactly id, and sendState and msgSaveType stay 0, which
         * matches none of the state_ or savetype_ constants.
         */
        public ModeMsgBase getModeMsgBase() {
            ModeMsgBase mode = new ModeMsgBase();
            mode.id = id;
            mode.createTime = createTime;
            mode.msgType = msgType;
            mode.fromUserid = fromUserid;
            mode.toUserid = toUserid;
            mode.content = content;
            return mode;
        }
    }
}
