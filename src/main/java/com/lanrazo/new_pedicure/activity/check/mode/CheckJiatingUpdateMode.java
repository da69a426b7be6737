package com.lanrazo.new_pedicure.activity.check.mode;

/**
 * function ： Update the authorized person's information
 */
public class CheckJiatingUpdateMode {
    /**
     * {
     * "realname": "",
     * "age": 23,
     * "gender": 1,//0: Female 1: male
     * "childId": "",
     * "familyRole": ""
     */

    /**
     * Update
     */
    public String childId;

    public String realname;
    public int age;
    public int gender;
    public String familyRole;

    /**
     * Maps true to 1 and false to 0, matching the 1 male / 0 female encoding of gender.
     */
    public void setIsMan(boolean isMan) {
        gender = isMan ? 1 : 0;
    }
}
