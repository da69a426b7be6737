package com.io.rong.imkit.fragment;

/**
 * Tells the app's special conversations apart by their target id: the online customer-service
 * (feedback) account, the system notice account and the friend-notice account.
 */
public class CustomMsgHelp {
    /** The online customer service that AppCommOpenUtil opens as "在线客服". */
    public static final String FEEDBACK_ID = "38fae51f-b430-45e3-b3e1-c0d4e5cd91fe";
    /** The system notice account (SystemMsgHelp.sysMsg_tag). */
    public static final String SYSTEM_ID = "SYSTEM_NOTIFICATION";
    /** The friend-notice account (SystemMsgHelp.save_key_haoyo). */
    public static final String HAOYOU_ID = "system_msg_haoyou";

    public static boolean isFeedbackConversation(String userid) {
        return FEEDBACK_ID.equalsIgnoreCase(userid);
    }

    public static boolean isSystemConversation(String userid) {
        return SYSTEM_ID.equalsIgnoreCase(userid);
    }

    public static boolean isHaoyouConversation(String userid) {
        return HAOYOU_ID.equalsIgnoreCase(userid);
    }
}
