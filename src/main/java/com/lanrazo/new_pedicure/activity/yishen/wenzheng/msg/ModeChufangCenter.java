/*
 * Middle prescription-detail row message; ChuFangDataHelp fills yongliang, text and type from a
 * loaded entry's usage, content and type.
 */
package com.lanrazo.new_pedicure.activity.yishen.wenzheng.msg;

import com.lanrazo.new_pedicure.mode.msg.ModeMsgBase;

/**
 * 处方Mode 2
 */
public class ModeChufangCenter extends ModeMsgBase {

    public String name;
    public String yongliang;
    public String text;
    public Integer type;
    public String chufangId;
}
