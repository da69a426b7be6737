/*
 * One past self-test record shown in the history list; crateTime is read as epoch milliseconds.
 */
package com.lanrazo.new_pedicure.activity.check.zice;

public class ModeZiceHistoryList
{
    public String healthId;
    public Double score;
    public String icon;
    public String name;
    public String resultDesc;
    public String result;
    public long crateTime;
}
