/*
 * Request body for publishing a video post with tags, images, file size and duration; visibility
 * defaults to 100.
 */
package com.lanrazo.new_pedicure.mode;

import java.util.ArrayList;

public class ShouYeSendVideo {
    public String title;
    public String content;
    public ArrayList<String> tags;
    public ArrayList<String> images;
    public String video;
    public long bytes;      // 文件大小
    public long duration;   // 时长
    public int visibility = 100;

}
