/*
 * Member update request; setIsMan stores gender as 1 for true, 0 for false.
 */
package com.lanrazo.new_pedicure.activity.check;

public class CheckJiatingUpdateMode {
    public String childId;
    public String realname;
    public String familyRole;
    public int gender;
    public int age;

    public void setIsMan(boolean gender0) {
        gender = gender0 ? 1 : 0;
    }
}
