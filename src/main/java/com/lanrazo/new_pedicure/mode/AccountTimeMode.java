/*
 * Holds counts, expiry times and free-use counts for user and device. The expiry times are boxed
 * Long, so unlike the counts they can be null.
 */
package com.lanrazo.new_pedicure.mode;

public class AccountTimeMode{
    public int deviceCount;
    public Long deviceExpiretime;
    public int deviceFreeCount;
    public String deviceName;
    public int userCount;
    public Long userExpiretime;
    public int userLeftFreeCount;
    public long userTotalFreeCount;
}
