/*
 * Holds one time span as a start value and an end value.
 */
package com.lanrazo.new_pedicure.activity.yishen.mode;

public class ModePlanChild {

    public long starttime;
    public long endtime;
}
