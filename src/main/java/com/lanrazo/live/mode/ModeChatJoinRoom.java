/*
 * Join-room request with cmd 7 and the room's groupId; the two-argument constructor with isPub
 * true adds an Extras whose publisher is 1, otherwise extras stays null.
 */
package com.lanrazo.live.mode;

public class ModeChatJoinRoom {
    // 业务
    public int cmd = 7;
    // 房间id
    public String groupId;
    // 扩展信息
    public Extras extras;

    public ModeChatJoinRoom(String groupId) {
        this.groupId = groupId;
    }

    public ModeChatJoinRoom(String groupId, boolean isPub) {
        this.groupId = groupId;
        if (isPub) {
            extras = new Extras();
        }
    }

    public static class Extras {
        public int publisher = 1;
    }
}
