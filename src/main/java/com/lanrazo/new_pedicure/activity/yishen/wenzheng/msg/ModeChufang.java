/*
 * Payload parsed from a PRESCRIPTION message's content: a list of strings.
 */
package com.lanrazo.new_pedicure.activity.yishen.wenzheng.msg;

import java.util.ArrayList;

/**
 * 处方Mode
 */
public class ModeChufang {
    public ArrayList<String> prescription;
}
