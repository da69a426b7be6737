/*
 * Location message payload; getJson writes content, poi and both coordinates as strings, leaving
 * mapUrl and tempkey out.
 */
package com.lanrazo.new_pedicure.activity.yishen.wenzheng.msg;

import com.comm.util.GsonUtil;

/**
 * 位置Mode
 */
public class ModeLbs {

    public String mapUrl;
    public String tempkey;
    public String content;
    public String poi;
    public String latitude;
    public String longitude;

    public String getJson(){
        return GsonUtil.getJson("content",content,"poi",poi,"latitude",latitude,"longitude",longitude);
    }
}
