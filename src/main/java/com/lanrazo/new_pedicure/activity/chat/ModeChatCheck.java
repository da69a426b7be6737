/*
 * Public-field data holder: a role code, a friend flag, an avatar and a realname, plus nested
 * reservation and doctor info objects.
 */
package com.lanrazo.new_pedicure.activity.chat;

import com.lanrazo.new_pedicure.mode.ModeYishengPageInfoDoctor;
import com.lanrazo.new_pedicure.mode.ModeYishengPageInfoReservation;

public class ModeChatCheck {
    public int role;
    public boolean friend;
    public String avatar;
    public String realname;


    public ModeYishengPageInfoReservation reservationInfo;
    public ModeYishengPageInfoDoctor doctorInfo;
}
