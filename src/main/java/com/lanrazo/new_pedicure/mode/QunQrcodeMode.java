/*
 * Holds QR code content and its expireAt value, both as unparsed strings.
 */
package com.lanrazo.new_pedicure.mode;

public class QunQrcodeMode {
    public String content;
    public String expireAt;

}
