package com.zalnoto.esp32sdk.model;

/**
 * A camera found on the network.
 */
public class DiscoveredDevice {
    public final String ip;
    public final String hostname;

    public DiscoveredDevice(String ip, String hostname) {
        this.ip = ip;
        this.hostname = hostname;
    }
}
