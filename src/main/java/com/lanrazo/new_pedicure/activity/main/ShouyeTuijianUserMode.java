/*
 * Holds one user record in public mutable fields, read and set directly.
 */
package com.lanrazo.new_pedicure.activity.main;

public class ShouyeTuijianUserMode {
    public String userid, avatar, nickname, vipname;
    public int role;
    public boolean status;
}
