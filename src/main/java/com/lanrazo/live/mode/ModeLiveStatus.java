package com.lanrazo.live.mode;

/**
 * Status for one live by id, using the same 0/1/2 codes.
 */
public class ModeLiveStatus {
    public String id;
    /**
     * 直播状态 0:直播未开始, 1:直播中, 2:直播已完成
     */
    public int status;
}
