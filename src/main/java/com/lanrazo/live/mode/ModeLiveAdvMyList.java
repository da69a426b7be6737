/*
 * An owned live entry: ids, name, title, content, image, and start and end times.
 */
package com.lanrazo.live.mode;

public class ModeLiveAdvMyList {
    public String name;
    public Long startTime;
    public Long endTime;
    public String title;
    public String userid;
    public String content;
    public String id;
    public String image;
}
