/*
 * Topic model built from a ShouYeTuijian using only the base-class copy, with no fields of its
 * own.
 */
package com.lanrazo.new_pedicure.activity.chat.custom.mode;

import com.lanrazo.new_pedicure.mode.ShouYeTuijian;

public class ModeTopicQa extends ModeTopicBase{
    public static ModeTopicQa exeMode(ShouYeTuijian mode) {
        ModeTopicQa modeTopic = new ModeTopicQa();
        modeTopic.exeFromShouyeTuijian(mode);
        return modeTopic;
    }
}
