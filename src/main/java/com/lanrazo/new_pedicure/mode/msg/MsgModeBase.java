/*
 * Common message fields (id, text and creation time) that the three typed message classes extend
 * with their own bizData payload.
 */
package com.lanrazo.new_pedicure.mode.msg;

public class MsgModeBase {
    public String id;
    public String message;
    public long createtime;
}
