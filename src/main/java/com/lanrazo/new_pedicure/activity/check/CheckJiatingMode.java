package com.lanrazo.new_pedicure.activity.check;

import com.comm.androidutil.StringUtil;

/**
 * One family member entry with assessment state and latest scores.
 */
public class CheckJiatingMode {
    public long nextDate;//境况逐步变化的 下次评估时间
    public int state;//程分段 0->不需要评估 1->未评估 2->需要评估
    public double lastscore;//中医体质最新评估项 分数
    public double lastscore2;//境况逐步变化最新评估项 分数
    public String patientid;//患者ID
    public int age;//年龄
    public String realname;//姓名备注
    public String nickname;//微信昵称
    public String avatar;//头像
    public boolean gender;//性别 true->男 false->女
    public String familyRole;
    public String phone;

    /**
     * Shows the WeChat nickname when present, otherwise the real name.
     */
    public String getName() {
        if (StringUtil.notNull(nickname)) {
            return nickname;
        } else {
            return realname;
        }
    }

}
