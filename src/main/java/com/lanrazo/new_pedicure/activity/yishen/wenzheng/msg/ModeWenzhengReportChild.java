/*
 * Report message payload with a report id, two scores, patient details and four named items, each
 * holding a name and a value10 number; ModeTypeHelp parses REPORT content into it.
 */
package com.lanrazo.new_pedicure.activity.yishen.wenzheng.msg;

/**
 * 问诊对话中，从CMD消息中读取出来的数据
 * 查询数据库时必要的数据
 */
public class ModeWenzhengReportChild {

    public String reportId;
    public double score1;//气血
    public double score2;//经络通畅
    public String patientId;
    public long createTime;//报告时间

    public boolean gender;
    public String avatar;
    public String nickname;

    public ChildItem qixue; //气血
    public ChildItem jingluo;//经络
    public ChildItem jizhui;//脊椎
    public ChildItem zhangfu;//脏腑


    public static class ChildItem{
        public String name;
        public double value10;
    }
}
