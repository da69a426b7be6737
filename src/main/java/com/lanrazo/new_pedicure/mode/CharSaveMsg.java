/*
 * Saved message row: sender and target ids, text, time, head image, name, and an unread count
 * starting at 0.
 */
package com.lanrazo.new_pedicure.mode;

public class CharSaveMsg {
    public String fromId;
    public String tagerid;
    public String text;
    public long time;
    public String headimg;
    public String name;
    public int noRead=0;
}
