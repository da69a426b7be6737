/*
 * User record for a list, exposed through ImlUserInfo. No address, sex or birthday is held, so
 * those getters return null.
 */
package com.lanrazo.new_pedicure.mode;

import com.comm.androidutil.StringUtil;
import com.comm.util.SimpleDateFormatUtil;
import com.lanrazo.new_pedicure.module.checklib.ImlUserInfo;

import java.util.Date;

public class ThedayUserMode implements ImlUserInfo {
    public Long time;   // 时间戳
    public String rid;
    public String userid;
    public String patientid;    // 人的Id
    public String realname;
    public String phone;
    public String avatar;
    public String idCard;    // 身份证
    public boolean me;      // 是否是自己
    public int uaType;
    public String uaTypeName;

    public int score1;
    public int score2;

    public String s_time;

    @Override
    public String getHead() {
        return avatar;
    }

    @Override
    public String getName() {
        return realname;
    }

    @Override
    public String getAddress() {
        return null;
    }

    @Override
    public Boolean getSex() {
        return null;
    }

    /**
     * Formats time once with SimpleDateFormatUtil.sdf_yyyy_MM_dd_HHmm and reuses the stored s_time
     * afterwards, so later changes to time are not shown. time must be non-null on the first call.
     */
    public String getTime() {
        return s_time == null ? (s_time = SimpleDateFormatUtil.sdf_yyyy_MM_dd_HHmm.format(new Date(time))) : s_time;
    }

    /**
     * Prefers patientid and falls back to userid when patientid fails StringUtil.notNull.
     */
    public String getId() {
        return StringUtil.notNull(patientid) ? patientid : userid;
    }

    @Override
    public String getPhone() {
        return phone;
    }

    @Override
    public String getIdcard() {
        return idCard;
    }

    @Override
    public Long getBirthday() {
        return null;
    }

}
