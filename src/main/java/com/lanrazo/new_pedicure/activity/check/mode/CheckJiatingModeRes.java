package com.lanrazo.new_pedicure.activity.check.mode;

import java.util.ArrayList;

/**
 * The manager's own check data plus the member list; maxMembers caps the family size.
 */
public class CheckJiatingModeRes {
    public String patientid;   //管理人信息 患者ID
    public long nextDate;   //下次检测日期
    public int state;     //是否测过血压 0未测 1检测
    public double lastscore, lastscore2;//最高血压 最低血压
    public int age;
    public String avatar;
    public int maxMembers;
    public ArrayList<CheckJiatingMode> members;
}
