/*
 * Topic model built from a ShouYeTuijian: the base fields are copied first, then qaParentId is
 * kept as pid.
 */
package com.lanrazo.new_pedicure.activity.chat.custom.mode;

import com.lanrazo.new_pedicure.mode.ShouYeTuijian;

public class ModeTopicAns extends ModeTopicBase{
    public String pid;

    public static ModeTopicAns exeMode(ShouYeTuijian mode) {
        ModeTopicAns modeTopic = new ModeTopicAns();
        modeTopic.exeFromShouyeTuijian(mode);
        modeTopic.pid=mode.qaParentId;
        return modeTopic;
    }
}
