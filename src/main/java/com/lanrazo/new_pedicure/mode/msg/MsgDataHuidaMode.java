/*
 * Message payload naming an answer, its topic and a title.
 */
package com.lanrazo.new_pedicure.mode.msg;

public class MsgDataHuidaMode {
    public String answerId;
    public String topicId;
    public String title;
}
