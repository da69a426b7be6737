/*
 * Top prescription-detail row message carrying only a name.
 */
package com.lanrazo.new_pedicure.activity.yishen.wenzheng.msg;

import com.lanrazo.new_pedicure.mode.msg.ModeMsgBase;

/**
 * 处方Mode 1
 */
public class ModeChufangTop extends ModeMsgBase {

   public String name;
}
