/*
 * Holds one analysis record as plain public fields; getTime turns createTime, read as epoch
 * milliseconds, into text with the shared yyyy_MM_dd_HHmm formatter, and gives an empty string
 * when createTime is null.
 */
package com.rentarex.mode;

import com.comm.util.SimpleDateFormatUtil;

import java.util.Date;

/**
 * One tongue analysis record of /wz/record/list and /wz/record/latest.
 */
public class WzRecord {
    public String id;
    public String url;
    public double overallScore;
    public double faceScore;
    public double handScore;
    public double tongueScore;
    public int level; // 0 正常, 1 轻微, 2 显著
    public String patientId;
    public String patientAvatar;
    public String patientRealName;
    public Long createTime;

    public String getTime() {
        return createTime == null ? "" : SimpleDateFormatUtil.sdf_yyyy_MM_dd_HHmm.format(new Date(createTime));
    }

    public int getLevel() {
        return level;
    }
}
