/*
 * Holds one system prompt's text, time and unread count. All instances are equal, share one
 * constant hash and print as eq_name, so a hash set or map keeps at most one.
 */
package com.lanrazo.new_pedicure.activity.chat.custom;

/**
 * 系统消息提示
 */
public class CustomSystemMsg {

    public String msg;
    public long time;

    public int unReadcode=0;

    public static final String eq_name ="CustomSystemMsg";

    // 所有实例视为相等
    @Override
    public boolean equals(Object obj) {
        if(obj instanceof CustomSystemMsg)
            return true;
        return super.equals(obj);
    }

    @Override
    public int hashCode() {
        return -1387104703;
    }

    @Override
    public String toString() {
        return eq_name;
    }
}
