/*
 * Builds a topic model from a ShouYeTuijian by copying only the shared fields through the base
 * class.
 */
package com.lanrazo.new_pedicure.activity.chat.custom.mode;

import com.lanrazo.new_pedicure.mode.ShouYeTuijian;

public class ModeTopic extends ModeTopicBase{
    public static ModeTopic exeMode(ShouYeTuijian mode) {
        ModeTopic modeTopic = new ModeTopic();
        modeTopic.exeFromShouyeTuijian(mode);
        return modeTopic;
    }
}
