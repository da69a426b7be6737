/*
 * Holds a maxMembers limit, patient fields that mirror those of CheckJiatingMode, and a members
 * list that may be null.
 */
package com.lanrazo.new_pedicure.mode;

import java.util.ArrayList;

public class CheckJiatingModeRes {
    public int maxMembers;

    public String patientid;
    public String avatar;
    public int age;

    public double lastscore;	//最新（右侧）测评结果
    public double lastscore2;//最新（左侧）测评结果
    public long nextDate;	//下次检查日期
    public int state;//状态，0时，代表成员已离开

    public ArrayList<CheckJiatingMode> members;

}
