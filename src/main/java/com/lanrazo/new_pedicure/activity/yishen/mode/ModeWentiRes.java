/*
 * Holds a single question string and nothing else.
 */
package com.lanrazo.new_pedicure.activity.yishen.mode;

public class ModeWentiRes {

    public String question;
}
