/*
 * Plain data holder with public, mutable fields and no logic; any field never set keeps Java's
 * default, null for strings and 0 for ints, so a zero reading cannot be told from a missing one.
 */
package com.zalnoto.esp32sdk.model;

/**
 * The camera's status, as its /status answer gives it.
 */
public class DeviceInfo {
    public String version;
    public String firmwareVersion;
    public String ssid;
    public String wifiSsid;
    public String ip;
    public int uptimeSeconds;
    public int rssi;
    public int freeHeap;
    public int minFreeHeap;
    public int internalFree;
    public int internalMin;
    public int psramFree;
    public int psramMin;
    public int jpegQuality;
    public int frameWidth;
    public int frameHeight;
    public String frameSizeLabel;
    public int fbCount;
    public int batteryPercent;
    public int batteryMv;
}
