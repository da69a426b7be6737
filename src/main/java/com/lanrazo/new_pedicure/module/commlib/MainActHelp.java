/*
 * Message keys for tip dialogs; each value equals its field name.
 */
package com.lanrazo.new_pedicure.module.commlib;

public class MainActHelp {
    public final static String
            msg_show_tip_dialog_baoxian="msg_show_tip_dialog_baoxian",
            msg_show_tip_dialog_yisheng="msg_show_tip_dialog_yisheng";
}
