/*
 * Base message whose bizData holds an answer payload.
 */
package com.lanrazo.new_pedicure.mode.msg;

public class MsgModeHuida extends MsgModeBase{
    public MsgDataHuidaMode bizData;
}
