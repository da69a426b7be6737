/*
 * Data holder for a record's time, id, two status values and patientId; the constants name status
 * values from -1 to 3.
 */
package com.lanrazo.new_pedicure.activity.yishen.wenzheng;

public class ModeWenzhengStartInfo {
    public static final int state_close = -1;
    public static final int state_0_no_start = 0;
    public static final int state_1_is_start = 1;
    public static final int state_2_is_reply = 2;
    public static final int state_3_end = 3;


    public long createTime;
    public String id;
    public int status,infoStatus;
    //当前患者id
    public String patientId;
}
