/*
 * Pairs a report id with the id of the sending assistant user.
 */
package com.lanrazo.new_pedicure.activity.yishen.wenzheng.toolview.fuzhujiancha;

public class ModeFuzhuJianchaMsg {

    public String reportId;
    public String assistantUserid;//发送者医生ID

}
