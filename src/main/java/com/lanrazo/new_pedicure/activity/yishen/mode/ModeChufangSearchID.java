/*
 * Holds one prescription's name, id, type, compose and duration as plain fields.
 */
package com.lanrazo.new_pedicure.activity.yishen.mode;

public class ModeChufangSearchID {
    public String name;//处方名称
    public String prescriptionId;
    public int type;
    public String compose;
    public String duration;

}
