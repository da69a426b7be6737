/*
 * Text message payload whose getJson writes just the content field.
 */
package com.lanrazo.new_pedicure.activity.yishen.wenzheng.msg;

import com.comm.util.GsonUtil;

/**
 * 文字Mod
 */
public class ModeText {

    public String content;

    public String getJson(){
        return GsonUtil.getJson("content",content);
    }
}
