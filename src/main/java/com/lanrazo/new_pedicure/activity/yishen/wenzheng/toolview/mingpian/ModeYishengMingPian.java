/*
 * Data holder for a doctor's card: ids, display name, avatar, hospital, the offlineStatus and
 * liveStatus flags, and an integer role.
 */
package com.lanrazo.new_pedicure.activity.yishen.wenzheng.toolview.mingpian;

public class ModeYishengMingPian {
    public String assistantUserid;
    public boolean offlineStatus;
    public boolean liveStatus;
    public String realname;
    public String avatar;
    public String hospitalName;
    public String userid;
    public int role;
}
