/*
 * Plain data holder for one entry in a listing: ids and names, hospital and department, two image
 * fields and two counters.
 */
package com.lanrazo.new_pedicure.mode;

public class YishengListMode {
    public String userid;
    public String realname;
    public String vipname;
    public String hospitalName;
    public String hospitalId;
    public String departmentName;
    public String departmentId;
    public String avatar;
    public String workAvatar;
    public int praiseCount;
    public int browsedCount;
}
