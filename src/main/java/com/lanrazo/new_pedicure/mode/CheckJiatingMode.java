/*
 * One member record with identity, family role, next check date, state and right and left scores.
 * getName picks the display name.
 */
package com.lanrazo.new_pedicure.mode;

import com.comm.androidutil.StringUtil;

public class CheckJiatingMode {
    public String patientid;
    public String avatar;
    public String realname,nickname;
    public boolean gender;
    public int age;

    public String familyRole;		//家庭角色称呼
    public long nextDate;	//下次检查日期
    public int state;//状态，0时，代表成员已离开
    public double lastscore;	//最新（右侧）测评结果
    public double lastscore2;//最新（左侧）测评结果
    public String phone;

    /**
     * Returns nickname when StringUtil.notNull accepts it, otherwise realname, which may itself be
     * null.
     */
    public String getName(){
        if(StringUtil.notNull(nickname))return nickname;
        return realname;
    }
}
