package com.lanrazo.live.mode;

import java.util.ArrayList;

/**
 * Basic live info; startTime is a millisecond timestamp and details lists notice lines.
 */
public class ModeLiveBaseInfo {
    public String id;// 直播id
    public String title;// 直播标题
    public String content;// 直播简介
    public String image;// 封面
    public long startTime; // 直播时间
    public ArrayList<String> details; // 直播预告内容
}
