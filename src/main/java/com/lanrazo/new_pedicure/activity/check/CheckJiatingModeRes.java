package com.lanrazo.new_pedicure.activity.check;

import java.util.ArrayList;

/**
 * Family list response: the account's own data plus its members, capped at maxMembers.
 */
public class CheckJiatingModeRes {
    public long nextDate;//境况逐步变化的 下次评估时间
    public int state;//程分段 0->不需要评估 1->未评估 2->需要评估
    public double lastscore;//中医体质最新评估项 分数
    public double lastscore2;//境况逐步变化最新评估项 分数
    public String patientid;//患者ID
    public int age;//年龄
    public String avatar;//头像
    public int maxMembers;//最大成员数

    public ArrayList<CheckJiatingMode> members;

}
