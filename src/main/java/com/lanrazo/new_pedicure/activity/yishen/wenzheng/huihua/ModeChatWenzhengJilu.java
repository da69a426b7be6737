package com.lanrazo.new_pedicure.activity.yishen.wenzheng.huihua;

/**
 * One past consultation or appointment in a history list: its id, when it took place and its
 * description.
 */
public class ModeChatWenzhengJilu {
    public String reservationId;
    public long time;
    public String desc;
}
