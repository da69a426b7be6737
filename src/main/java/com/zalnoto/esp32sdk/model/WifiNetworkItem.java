package com.zalnoto.esp32sdk.model;

/**
 * A Wi-Fi network the camera sees (or has saved).
 */
public class WifiNetworkItem {
    public String ssid;
    public int rssi;
    public int level;
    public boolean saved;
}
