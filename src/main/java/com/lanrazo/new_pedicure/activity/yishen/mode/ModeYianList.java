/*
 * Holds a disease name, a category count and a time for one case list row.
 */
package com.lanrazo.new_pedicure.activity.yishen.mode;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ModeYianList {

    private static final SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd HH:mm");

    public String diseaseName;//病名
    public int categoryCount;
    public long lastTime;//时间

    private String timeStr = null;

    /**
     * Formats lastTime once as year.month.day hour:minute and caches the result, so later changes
     * to lastTime are not reflected.
     */
    public String getTime() {
        if(timeStr == null) {
            timeStr = sdf.format(new Date(lastTime));
        }
        return timeStr;
    }

}
