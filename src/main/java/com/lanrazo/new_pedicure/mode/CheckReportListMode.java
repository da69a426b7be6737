/*
 * Report list row. Scores are doubles shown multiplied by ten as integers, and the level comes
 * from score2. The time is read from either of two timestamp fields. s_score1, s_score2 and s_time
 * are filled on first use and never refreshed, so later changes to the source fields do not show
 * in them.
 */
package com.lanrazo.new_pedicure.mode;

import com.comm.util.SimpleDateFormatUtil;

import java.util.Date;

public class CheckReportListMode {

    public String url;
    public String userid;

    public String avatar;
    public boolean me;
    public int uaType;
    public String uaTypeName;
    public String healthDesc;

    /**
     * Both spellings are kept. getCreatetime returns createTime when it is positive, otherwise
     * createtime.
     */
    public long createTime,createtime;

    public String realname,nickname;

    public double score1;
    public double score2;

    public String recordid;

    public Integer deviceFund;

    private String s_score1,s_score2;
    private String s_time;


    public long getCreatetime() {
        if(createTime>0){
            return createTime;
        }
        return createtime;
    }

    /**
     * Works on score2: 9 or more gives 0, below 6 gives 2, anything else gives 1. For example, 7.5
     * gives 1.
     */
    public int getLevel(){
        if(score2>=9){
            return 0;
        }
        if(score2<6){
            return 2;
        }
        return 1;
    }

    /**
     * A non-empty healthDesc is returned as is. Otherwise one of three fixed labels is chosen with
     * the same thresholds as getLevel.
     */
    public String getLevelString(){
        if(healthDesc!=null && healthDesc.length()>0){
            return healthDesc;
        }

        if(score2>=9){
            return "\u5065\u5eb7";
        }
        if(score2<6){
            return "\u4e9a\u5065\u5eb7";
        }
        return "\u8f7b\u5ea6\u4e9a\u5065\u5eb7";
    }

    /**
     * Only a null realname falls back to nickname, so an empty realname is returned as is.
     */
    public String getName(){
        if(realname==null){
            return nickname;
        }
        return realname;
    }

    /**
     * Multiplies by ten and truncates toward zero, so 8.56 gives "85". The result is cached on the
     * first call.
     */
    public String getScore1() {
        if(s_score1==null){
            s_score1=String.valueOf((int)(score1*10));
        }
        return s_score1;
    }

    public String getScore2() {
        if(s_score2==null){
            s_score2=String.valueOf((int)(score2*10));
        }
        return s_score2;
    }


    /**
     * Not cached, so it reflects the current score1.
     */
    public int getIntScore1() {
        return (int)(score1*10);
    }

    public int getIntScore2() {
        return (int)(score2*10);
    }

    /**
     * When createTime is zero it is first set from createtime, then getCreatetime is formatted.
     * The string is cached, but getTimeMD formats again on every call.
     */
    public String getTime() {
        if(s_time==null){
            if(createTime==0)createTime=createtime;
            s_time= SimpleDateFormatUtil.sdf_yyyy_MM_dd_HHmm.format(new Date(getCreatetime()));
        }
        return s_time;
    }

    public String getTimeMD() {
        return SimpleDateFormatUtil.sdf_MCdC.format(new Date(getCreatetime()));
    }
}
