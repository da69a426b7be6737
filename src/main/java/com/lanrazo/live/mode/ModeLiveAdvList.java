/*
 * ModeLiveHistory fields plus a start time held as a string.
 */
package com.lanrazo.live.mode;

public class ModeLiveAdvList extends ModeLiveHistory {
    public String startTimeStr;
}
