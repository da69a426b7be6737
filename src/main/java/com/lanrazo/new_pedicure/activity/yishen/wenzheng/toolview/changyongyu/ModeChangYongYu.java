package com.lanrazo.new_pedicure.activity.yishen.wenzheng.toolview.changyongyu;

/**
 * One common phrase of the doctor: its server id and its text.
 */
public class ModeChangYongYu {
    public String id;
    public String content;
}
