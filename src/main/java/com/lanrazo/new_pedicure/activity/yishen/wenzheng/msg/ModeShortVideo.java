/*
 * Short-video payload; getJson writes only content, url, size and duration, while MsgItemVideo
 * uses pro and tempKey for upload progress.
 */
package com.lanrazo.new_pedicure.activity.yishen.wenzheng.msg;

import com.comm.util.GsonUtil;

/**
 * 短视频Mode
 */
public class ModeShortVideo {

    public String url;
    public String localPath;
    public String localThumb;
    public int pro;
    public String tempKey=null;
    public String content;
    public long size;
    public int duration;

    public String getJson(){
        return GsonUtil.getJson("content",content,"url",url,"size",size,"duration",duration);
    }
}
