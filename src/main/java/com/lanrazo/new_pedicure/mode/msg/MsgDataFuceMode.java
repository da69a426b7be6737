/*
 * Message payload holding a single user id.
 */
package com.lanrazo.new_pedicure.mode.msg;

public class MsgDataFuceMode {
    public String userid;
}
