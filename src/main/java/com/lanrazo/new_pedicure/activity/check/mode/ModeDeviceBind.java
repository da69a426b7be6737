/*
 * Describes one bound device: its id, MAC address, name, connection and device type codes, bind
 * time, service info, funding info and an auto-connect flag, with integer constants for the
 * connection and auto-connect codes.
 */
package com.lanrazo.new_pedicure.activity.check.mode;

import java.io.Serializable;

public class ModeDeviceBind {

    public static final int type_blue = 0;
    public static final int type_wifi = 1;
    public static final int type_5g = 2;

    public String deviceId;
    public String deviceMac;
    public String deviceName;
    public int connType;// 0Bluetooth 1wifi 2Bluetooth and Wifi
    public int deviceType;// 0Client 1Ministry of Health
    public long bindTime;
    public ServiceInfo serviceInfo;
    public ModeDeviceMoneyInfo fund;

    public static class ServiceInfo implements Serializable {
        public String serviceEndTime;// Service expiration time
        public boolean heighLight;// Use or not
    }

    public static final int autoConn_true = 1;
    public static final int autoConn_false = 0;

    /**
     * Whether to connect automatically (autoConn_true / autoConn_false)
     */
    public int autoConn;

    /**
     * Builds a bare binding from a name, an address and a connection code; every other field keeps
     * its Java default, so deviceId, serviceInfo and fund are null, bindTime is 0 and autoConn
     * equals autoConn_false.
     */
    public static ModeDeviceBind getInstance(String deviceName, String bloothAddress, int connType) {
        ModeDeviceBind modeDeviceBind = new ModeDeviceBind();
        modeDeviceBind.deviceMac = bloothAddress;
        modeDeviceBind.deviceName = deviceName;
        modeDeviceBind.connType = connType;
        return modeDeviceBind;
    }

}
