/*
 * Profile of one room user, with avatar, ids, names, role, publisher and fans flags, plus more
 * flags nested in extras.
 */
package com.lanrazo.live.mode;

public class ModeChatRoomUser {
    public String avatar;// 头像
    public String userId;// 用户id
    public String username;
    public String nick;// 姓名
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

    public ModeChatRoomUserExtra extras;// 扩展信息
}
