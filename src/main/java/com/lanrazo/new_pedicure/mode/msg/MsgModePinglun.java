/*
 * Base message whose bizData holds a comment payload.
 */
package com.lanrazo.new_pedicure.mode.msg;

public class MsgModePinglun extends MsgModeBase{

    public MsgDataPinglunMode bizData;

}
