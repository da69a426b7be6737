/*
 * Extra flags of a room user: role, publisher and fans.
 */
package com.lanrazo.live.mode;

public class ModeChatRoomUserExtra {
    /**
     * 角色
     */
    public int role;
    /**
     * 是不是主播
     */
    public Boolean publisher;
    /**
     * 是不是关注
     */
    public Boolean fans;
}
