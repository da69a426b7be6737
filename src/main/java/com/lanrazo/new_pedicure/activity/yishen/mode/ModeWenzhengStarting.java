/*
 * Holds one consultation list row with doctor, patient and status details; two getters each choose
 * between a pair of fields.
 */
package com.lanrazo.new_pedicure.activity.yishen.mode;

public class ModeWenzhengStarting {

    public String avatar; //头像
    public String descr;  //(问题）描述
    public String doctorId;//医生ID
    public String doctorName;//医生名字
    public String hospitalName;//医院
    public String replyUserid;
    public long lastTime;
    public long updateTime;//更新时间
    public int type;
    public String userid;
    public String fullname;
    public String patientId;
    public String title;
    public int status;
    public int totalCount;
    public String reservationId;

    /**
     * Takes the later of the two times: updateTime 500 and lastTime 800 give 800.
     */
    public long getLastTime() {
        return Math.max(updateTime, lastTime);
    }

    /**
     * Type 0 yields doctorId; any other type yields userid.
     */
    public String getUserId() {
        if (type == 0)
            return doctorId;
        return userid;
    }
}
