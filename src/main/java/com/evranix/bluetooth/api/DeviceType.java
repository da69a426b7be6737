package com.evranix.bluetooth.api;

/**
 * One value for each connection path offered by the api package.
 */
public enum DeviceType {
    /** Bluetooth Low Energy. */
    BLE,
    /** Bluetooth Low Energy with SPP. */
    BLE_SPP,
    /** 5G module reached through a server connection. */
    FIVE_G,
    /** Serial connection. */
    SERIAL,
    /** USB connection. */
    USB
}
