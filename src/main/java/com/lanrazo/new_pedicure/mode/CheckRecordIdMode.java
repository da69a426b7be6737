/*
 * Pairs a record id with a URL.
 */
package com.lanrazo.new_pedicure.mode;

public class CheckRecordIdMode {
    public String recordid;
    public String url;
}
