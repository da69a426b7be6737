package com.lanrazo.new_pedicure.activity.chat.mode;

/**
 * 模式通知开关
 */
public class ModeNoticeSwitch {
    /**
     * 开关名称
     */
    public String switchName;
    /**
     * 开关值
     */
    public int switchValue;
}
