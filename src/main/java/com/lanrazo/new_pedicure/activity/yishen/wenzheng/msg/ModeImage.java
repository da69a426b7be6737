/*
 * Image message payload; getJson writes only content, imageUri, size and scale, so pro, localUrl
 * and tempKey are left out of the JSON.
 */
package com.lanrazo.new_pedicure.activity.yishen.wenzheng.msg;

import com.comm.util.GsonUtil;

/**
 * 图片Mode
 */
public class ModeImage {

    public int pro;
    public String localUrl=null;
    public String tempKey=null;
    public String content;
    public String imageUri;
    public long size;
    public double scale;//宽高比

    public String getJson(){
        return GsonUtil.getJson("content",content,"imageUri",imageUri,"size",size,"scale",scale);
    }
}
