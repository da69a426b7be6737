/*
 * Plain data holder for one member record with public fields. getName returns nickname when
 * StringUtil.notNull accepts it and otherwise falls back to realname.
 */
package com.lanrazo.new_pedicure.activity.check.mode;

import com.comm.androidutil.StringUtil;

public class CheckJiatingMode {
    public String patientid;   //患者ID
    public String realname;
    public long nextDate;   //下次检测日期
    public int state;     //是否测过血压 0未测 1检测
    public double lastscore, lastscore2;//最高血压 最低血压
    public int age;
    public String avatar;
    public String familyRole;
    public String phone;
    public String nickname;
    public boolean gender;

    public String getName() {
        if (StringUtil.notNull(nickname)) {
            return nickname;
        }
        return realname;
    }
}
