/*
 * Scan result pairing a CheckPatient with a status code and a refresh flag.
 */
package com.lanrazo.new_pedicure.mode;

public class CheckUserScan {
    public CheckPatient patient;
    public int status;
    public int refresh;//是否刷新：0:不刷新，1：刷新
}
