/*
 * Plain data holder pairing a patient id with an assistant user id.
 */
package com.lanrazo.new_pedicure.activity.yishen.wenzheng.toolview.jiankang;

public class ModeJiankangXinxiMsg {
    public String patientId;
    public String assistantUserid;
}
