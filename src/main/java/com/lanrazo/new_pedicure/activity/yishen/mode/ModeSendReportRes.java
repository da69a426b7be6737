/*
 * Holds only a list of message id strings in msgids.
 */
package com.lanrazo.new_pedicure.activity.yishen.mode;

import java.util.ArrayList;

public class ModeSendReportRes {
    public ArrayList<String> msgids;
}
