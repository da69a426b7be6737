package com.zalnoto.esp32sdk;

/**
 * The camera this phone was last set up with: its IP on the home network, that network's SSID and
 * the token the camera gave.
 */
public class ProvisionInfo {
    private final String deviceIp;
    private final String wifiSsid;
    private final String token;

    public ProvisionInfo(String deviceIp, String wifiSsid, String token) {
        this.deviceIp = deviceIp;
        this.wifiSsid = wifiSsid;
        this.token = token;
    }

    public String getDeviceIp() {
        return deviceIp;
    }

    public String getWifiSsid() {
        return wifiSsid;
    }

    public String getToken() {
        return token;
    }
}
