/*
 * Points record whose display time is formatted once, from one of two timestamp fields, and then
 * cached.
 */
package com.lanrazo.new_pedicure.activity.qiandao.mode;

import com.comm.util.SimpleDateFormatUtil;

import java.util.Date;

public class QiandaoJifenMode {
    public String id;
    public long create_time;
    public long createTime;
    public String remark;//说明
    public double credit;//积分 正数是增加 负数是减少 最少一个小数点

    private String time_str;
    public String getTimeStr() {
        if (time_str == null) {
            // Prefers createTime when it is positive and otherwise falls back to create_time. The
            // result is cached in time_str, so later changes to either field are not reflected.
            if (createTime > 0) {
                time_str= SimpleDateFormatUtil.sdf_yyyy_MM_dd_HHmm.format(new Date(createTime));
            } else {
                time_str= SimpleDateFormatUtil.sdf_yyyy_MM_dd_HHmm.format(new Date(create_time));
            }
        }
        return time_str;
    }
}
