package com.lanrazo.new_pedicure.mode;

/**
 * Free and remaining check counts.
 */
public class CheckCountInfo {
    public int suggestDay;
    public int totalFreeCount;
    public int leftFreeCount;
    public int hasCount;
}
