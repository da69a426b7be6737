/*
 * Same user and device counts, expiry times and device name as AccountTimeMode, except that
 * userTotalFreeCount is an int here.
 */
package com.lanrazo.new_pedicure.mode;

public class CheckServerInfo {
    public int userTotalFreeCount;
    public int userLeftFreeCount;
    public Long userExpiretime;
    public int userCount;


    public int deviceFreeCount;
    public Long deviceExpiretime;
    public int deviceCount;
    public String deviceName;

}
