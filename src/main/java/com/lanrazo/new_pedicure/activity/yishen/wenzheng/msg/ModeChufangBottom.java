/*
 * Bottom prescription-detail row message with a name, time text and doctor id.
 */
package com.lanrazo.new_pedicure.activity.yishen.wenzheng.msg;

import com.lanrazo.new_pedicure.mode.msg.ModeMsgBase;

/**
 * 处方Mode 4
 */
public class ModeChufangBottom extends ModeMsgBase {

    public String name;
    public String time;
    public String doctorId;
}
