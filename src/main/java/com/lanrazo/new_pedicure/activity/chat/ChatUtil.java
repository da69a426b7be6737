/*
 * Posts named close requests through HandlerUtil so that chat screens registered under these keys
 * can finish themselves; GroupActHelp registers the group key.
 */
package com.lanrazo.new_pedicure.activity.chat;

import com.comm.androidutil.HandlerUtil;

public class ChatUtil {

    public static final String msg_group_close = "ChatUtil_msg_group_close";

    public static void closeGroupAct(){
        HandlerUtil.sendRequest(msg_group_close);
    }

    public static final String msg_haoyou_close = "ChatUtil_msg_haoyou_close";

    public static void closePrivateAct(){
        HandlerUtil.sendRequest(msg_haoyou_close);
    }

}
