/*
 * Holds a single code string.
 */
package com.lanrazo.new_pedicure.mode;

public class CheckPhoneCodeMode {
    public String code;
}
