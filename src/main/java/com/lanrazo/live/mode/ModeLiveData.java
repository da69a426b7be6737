/*
 * Public-field record of one live item with no logic. The trailing comments hold sample values,
 * and startTime is a boxed Long that may be null, unlike the int counts.
 */
package com.lanrazo.live.mode;

public class ModeLiveData {
    public String avatar;
    public String content; // "<p>哈哈哈哈哈哈<br></p>",
    public String doctorTitle; // null,
    public int duration; // 0,
    public String hospital; // null,
    public String id;
    public String image;
    public int imageType; // 1,
    public int liveCount; // 1,
    public String name;
    public int playCount; // 0,

    public String userid;
    public int status; // 1,
    public Long startTime; // 1595055305000,
    public String title; // "哈哈哈哈哈"
}
