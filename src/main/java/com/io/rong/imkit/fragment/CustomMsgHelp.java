package com.io.rong.imkit.fragment;

import com.lanrazo.new_pedicure.viewhelp.SystemMsgHelp;

/**
 * Tells the app's special conversations apart by their target id: the online customer-service
 * (feedback) account, the system notice account and the friend-notice account.
 */
public class CustomMsgHelp {
    /** The online customer service that AppCommOpenUtil opens as "在线客服". */
    public static final String FEEDBACK_ID = "38fae51f-b430-45e3-b3e1-c0d4e5cd91fe";

    public static boolean isFeedbackConversation(String userid) {
        return FEEDBACK_ID.equalsIgnoreCase(userid);
    }

    public static boolean isSystemConversation(String userid) {
        return SystemMsgHelp.sysMsg_tag.equalsIgnoreCase(userid);
    }

    public static boolean isHaoyouConversation(String userid) {
        return SystemMsgHelp.save_key_haoyo.equalsIgnoreCase(userid);
    }
}
