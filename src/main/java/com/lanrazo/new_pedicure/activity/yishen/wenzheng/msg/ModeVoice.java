/*
 * Voice message payload; getJson writes content, size and duration, leaving isDown, localPath and
 * tempUri out of the JSON.
 */
package com.lanrazo.new_pedicure.activity.yishen.wenzheng.msg;

import com.comm.util.GsonUtil;

/**
 * 语音Mode
 */
public class ModeVoice {

    public boolean isDown=false;
    public String localPath;
    public long size;
    public int duration;
    public String content;
    public String tempUri;//远程地址

    public String getJson(){
        return GsonUtil.getJson("content",content,"size",size,"duration",duration);
    }
}
