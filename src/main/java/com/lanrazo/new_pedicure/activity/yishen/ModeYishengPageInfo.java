/*
 * Plain holder for one page, grouping a follow flag, doctor, topic and reservation records, and an
 * int state.
 */
package com.lanrazo.new_pedicure.activity.yishen;

import com.lanrazo.new_pedicure.mode.HaoYouMainPageInfo;

public class ModeYishengPageInfo {
    /**
     * 是否关注
     */
    public boolean follow;
    public ModeYishengPageInfoDoctor doctorinfo;
    public HaoYouMainPageInfo topicinfo;
    public ModeYishengPageInfoReservation reservation;
    public int state;
}
