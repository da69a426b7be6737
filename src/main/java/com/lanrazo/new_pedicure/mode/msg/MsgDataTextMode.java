/*
 * Message payload that carries its content as one unparsed JSON string.
 */
package com.lanrazo.new_pedicure.mode.msg;

public class MsgDataTextMode {
    public String jsonData;
}
