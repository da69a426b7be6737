package com.lanrazo.new_pedicure.activity.yishen.mode;

public class ModeHuanzheList {
   public String archiveId;//档案ID
    /**
     * Carries a user id alongside userid; both are kept as received.
     */
    public String patientid;//用户id
    public String userid;//用户id
    public boolean gender;//true男false女
    public String questionName;//标题
    public String diseaseName;//病名
    public String realname;//名字
    public String avatar;//头像url
    public int age;//年龄
    public int totalCount;//总数量
    public long updateTime;

}
