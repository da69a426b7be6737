/*
 * The user's own profile for the live pages, with history and notice counts that ActLiveMy shows
 * as text.
 */
package com.lanrazo.live.mode;

public class ModeLiveMyInfo {
    public String userid;
    public String avatar;
    public String realname;
    public String title;
    public String hospital;
    /**
     * 行业
     */
    public String industry;
    /**
     * 历史直播数量
     */
    public int previousCount;
    /**
     * 已预约数量
     */
    public int noticeCount;
}
