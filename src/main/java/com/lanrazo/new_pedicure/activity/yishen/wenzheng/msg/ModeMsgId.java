/*
 * Holds only a message id string.
 */
package com.lanrazo.new_pedicure.activity.yishen.wenzheng.msg;

public class ModeMsgId {
    public String msgid;
}
