package com.lanrazo.new_pedicure.activity.check.mode;

public class CheckJiatingTypeMode {
    /**
     * "name": "",
     * "gender": 1//0: Female 1: male
     */

    public String name;
    /**
     * The default of 1 means male unless it is set otherwise.
     */
    public int gender = 1;
}
