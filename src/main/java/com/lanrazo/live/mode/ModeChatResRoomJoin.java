/*
 * Reply to joining a room: a message, the group id and the joining user.
 */
package com.lanrazo.live.mode;

/**
 * 进房间返回
 * {"msg":"进入直播间","user":{"role":2},"group":"cs11601864-3945-4826-9253-82d624193431"}
 */
public class ModeChatResRoomJoin {
    public String msg;
    public String group;
    public ModeChatRoomUser user;
}
