/*
 * Base message whose bizData holds a report payload.
 */
package com.lanrazo.new_pedicure.mode.msg;

public class MsgModeReport extends MsgModeBase{
    public MsgDataReportMode bizData;
}
