package com.lanrazo.live.mode;

/**
 * 获取状态
 */
public class ModeLiveState {
    /**
     * 直播状态 0:直播未开始, 1:直播中, 2:直播已完成
     */
    public int liveStatus;
    /**
     * 房间状态 0开启 1禁用
     */
    public int openStatus;
    /**
     * 聊天禁用 0开启 1禁用
     */
    public int chatStatus;
}
