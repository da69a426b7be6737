/*
 * The user's own live: names, ids, title, content, start time and a status code.
 */
package com.lanrazo.live.mode;

public class ModeLiveGetMy {
    public String name;
    public Long startTime;
    public String title;
    public String id;
    public String userid;
    public String content;
    /**
     * 直播状态 0:直播未开始, 1:直播中, 2:直播已完成
     */
    public int status;
}
