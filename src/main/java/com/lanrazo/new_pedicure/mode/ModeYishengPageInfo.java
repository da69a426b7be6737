/*
 * Doctor page aggregate combining doctor details, a follow flag, a state code, a reservation and
 * topic profile info.
 */
package com.lanrazo.new_pedicure.mode;

public class ModeYishengPageInfo {
    public ModeYishengPageInfoDoctor doctorinfo;
    public boolean follow;
    public int state;
    public ModeYishengPageInfoReservation reservation;
    public HaoYouMainPageInfo topicinfo;
}
