/*
 * Integer codes for the three binding methods passed to showScanDialog.
 */
package com.lanrazo.new_pedicure.activity.check.help;

public class BindDeviceType {
    public static final int type_blue = 0;//蓝牙
    public static final int type_wifi = 1;//WIFI
    public static final int type_5g = 2;//5G
}
