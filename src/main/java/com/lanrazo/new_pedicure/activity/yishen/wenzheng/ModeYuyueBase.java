/*
 * Shared fields of a conversation list entry; each subtype picks which of its own fields getUserid
 * returns.
 */
package com.lanrazo.new_pedicure.activity.yishen.wenzheng;

public abstract class ModeYuyueBase {
    public String reservationId;//对话id

    public long lastTime;//最后一句话显示时间
    public String fullname,avatar;
    public int totalCount;

    public boolean gender;

    public abstract String getUserid() ;
}
