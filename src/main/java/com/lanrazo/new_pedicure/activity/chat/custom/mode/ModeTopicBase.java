/*
 * Holds the topic fields shared by ModeTopic, ModeTopicAns and ModeTopicQa. Their exeMode
 * factories fill them by calling exeFromShouyeTuijian on a new object before adding any fields of
 * their own.
 */
package com.lanrazo.new_pedicure.activity.chat.custom.mode;

import com.lanrazo.new_pedicure.mode.ShouYeTuijian;

import java.util.ArrayList;

public class ModeTopicBase {
    public String realname;
    public String tid;
    public String title;
    public String img;
    public String content;
    public int readCount;
    public int type;
    public int duration;
    public int bytes;
    public void exeFromShouyeTuijian(ShouYeTuijian mode) {
        this.realname=mode.realname;
        this.tid=mode.topicId;
        this.title=mode.getSummary();
        // content is always cleared here, and the summary goes into title instead.
        this.content=null;
        ArrayList<String> images = mode.getImages();
        // Only the first image is kept. A null or empty list sets img to null, so a reused object
        // keeps no stale image.
        if(images!=null&&images.size()>0){
            this.img=images.get(0);
        }
        else {
            this.img=null;
        }
        this.readCount=mode.readCount;
        this.type=mode.type;
        this.duration=mode.duration;
        this.bytes=mode.bytes;
    }
}
