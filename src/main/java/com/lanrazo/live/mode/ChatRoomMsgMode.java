/*
 * Holds one chat room message, a command code plus its data, and gives the sender's nickname,
 * falling back to 游客 when data, extras or nick is null.
 */
package com.lanrazo.live.mode;

/**
 * 消息对象
 *
 */
public class ChatRoomMsgMode {
    public int command;
    public ModeChatMsgData data;

    // 获取发送者昵称，没有则返回游客
    public String getName(){
        String ret = "游客";
        ModeChatMsgData msg = data;
        if(msg != null){
            ModeChatRoomUser extras = msg.extras;
            if(extras != null){
                String nick = extras.nick;
                if(nick != null){
                    ret = nick;
                }
            }
        }
        return ret;
    }

}
