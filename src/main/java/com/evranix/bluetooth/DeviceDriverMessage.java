/*
 * Integer codes posted through Android Handlers to report connection, finger-sensor, charging,
 * battery, version and settings results, matched by switch statements on Message.what.
 */
package com.evranix.bluetooth;

/**
 * setting_fail and setting_fail_name share the value 1000, so a switch on what treats them as one
 * case. device_bat is 0xF0, that is 240.
 */
public class DeviceDriverMessage {
    /*已连接*/
    public final static int device_connect_success=220;
    /*断开连接*/
    public final static int device_los=224;
    /*连接失败*/
    public final static int device_fail=225;
    /*单项数据获取成功*/
    public final static int data_success_single=226;
    /*全部数据获取成功*/
    public final static int data_success_all=227;
    /*设备重启*/
    public final static int device_reboot=228;
    /*传感器状态改变*/
    public final static int Fig_change=221;
    /*正在初始化*/
    public final static int device_connect_init=230;
    /*正在充电*/
    public final static int device_power_in=231;
    /*充电完毕*/
    public final static int device_power_out=232;
    /*电池电量*/
    public final static int device_bat=0xF0;
    /*版本号**/
    public final static int device_version=301;

    /*设置成功*/
    public final static int setting_success=1001;
    /*设置失败*/
    public final static int setting_fail=1000;
    /*名字设置失败**/
    public final static int setting_fail_name=1000;
    /*名字设置成功**/
    public final static int setting_success_name=1002;
    /*获取数据失败-初始化错误**/
    public final static int setting_fail_init=1003;
    /*获取数据失败**/
    public final static int setting_fail_06=1004;
}
