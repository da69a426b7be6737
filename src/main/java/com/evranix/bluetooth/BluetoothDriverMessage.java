/*
 * Integer event codes for device connection, power, download progress, battery, version and
 * setting results. Every value is distinct, so one handler can tell them apart, but the numbers
 * are not ordered by meaning and ranges cannot group them.
 */
package com.evranix.bluetooth;

public class BluetoothDriverMessage {
    public static final int device_connect_success = 220;//连接成功
    public static final int Fig_change = 221;//曲线改变值
    public static final int device_fail = 225;//设备连接失败
    public static final int device_connect_init = 230;//初始化数据
    public static final int device_los = 224;//连接丢失
    public static final int device_power_in = 231;//插入电源
    public static final int device_power_out = 232;//拔出电源

    public static final int data_success_single = 226;//单包数据下载成功
    public static final int data_success_all = 227;//总包数据下载成功

    public static final int device_reboot = 228;//设备重启成功
    public static final int device_bat = 240;//设备电量信息

    public static final int device_version = 301;//设备升级版本信息

    public static final int setting_fail = 1000;//设置失败
    public static final int setting_success = 1001;//设置成功
    public static final int setting_success_name = 1002;//设置成功
    public static final int setting_success_06 = 1003;//设置成功
    public static final int setting_fail_06 = 1004;//设置失败
}
