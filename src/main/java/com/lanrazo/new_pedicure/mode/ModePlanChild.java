/*
 * Time span given by long start and end values, with no behavior.
 */
package com.lanrazo.new_pedicure.mode;

public class ModePlanChild {
    public long starttime;
    public long endtime;
}
