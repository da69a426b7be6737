/*
 * Plain holder of three public string fields, with no behavior.
 */
package com.lanrazo.new_pedicure.activity.chat.custom.mode;

public class ModeReport {
    public String realname;
    public String createtime;
    public String recordid;

}
