/*
 * Plain data holder for a profile page: ids and names, intro, title, counters, a status flag and a
 * score, with no behavior.
 */
package com.lanrazo.new_pedicure.mode;

public class YishengMainPageMode {
    public String userid;
    public String realname;
    public String vipname;
    public String intro;
    public String hospitalId;
    public String hospitalName;
    public String departmentId;
    public String departmentName;
    public String title;
    public int fansCount;
    public int vipStatus;
    public int browsedCount;
    public double score;
}
