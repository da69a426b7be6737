/*
 * Wraps one ModeYishengPageInfoDoctor as userData.
 */
package com.lanrazo.live.mode;

import com.lanrazo.new_pedicure.mode.ModeYishengPageInfoDoctor;

public class ModeProfile {
    public ModeYishengPageInfoDoctor userData;
}
