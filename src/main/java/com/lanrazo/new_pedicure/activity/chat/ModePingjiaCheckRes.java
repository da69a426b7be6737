/*
 * Public-field data holder with an id, two status codes, comment text, a score and a comment time.
 */
package com.lanrazo.new_pedicure.activity.chat;

public class ModePingjiaCheckRes {
    public String id;
    public int status;
    public int state;
    public String comment;
    public double score;
    public long commentTime;
}
