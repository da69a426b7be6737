/*
 * Record of one past entry: id, name, icon, result text with description, a long time value and a
 * nullable score.
 */
package com.lanrazo.new_pedicure.activity.zice;

public class ModeZiceHistoryList {
    public String healthId;
    public String name;
    public String icon;
    public String result;
    public long crateTime;


    public String resultDesc;
    public Double score;
}
