/*
 * Notification switch entry: a named switch with a 0/1 on state.
 */
package com.lanrazo.new_pedicure.activity.setting;

public class ModeNoticeSwitch {
    public int switchValue;//0=未开启，1=已开启
    public String switchName;//开关名称
}
