package com.zalnoto.esp32sdk;

import java.util.Locale;

/**
 * What marks the camera on the network: the SSID prefix of its own access point and the address it
 * has there.
 */
public class DeviceConstants {
    public static final String AP_SSID_PREFIX = "qlz-cam-";
    private static String apIp = "192.168.4.1";

    public static boolean isCameraSsid(String ssid) {
        return ssid != null && ssid.toLowerCase(Locale.ROOT).startsWith(AP_SSID_PREFIX);
    }

    public static String getApIp() {
        return apIp;
    }

    /** Points the SDK at another access-point address (host or host:port). */
    public static void setApIp(String ip) {
        apIp = ip;
    }
}
