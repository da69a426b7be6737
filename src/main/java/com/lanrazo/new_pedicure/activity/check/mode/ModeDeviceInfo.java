package com.lanrazo.new_pedicure.activity.check.mode;

public class ModeDeviceInfo {

    public String deviceName;
    /**
     * connType is a String here but an int in ModeDeviceBind, so the two cannot be compared
     * directly.
     */
    public String connType;// 0 Bluetooth 1 wifi 2 Bluetooth and wifi
}
