/*
 * Plain holder for a serial device's baud rate, name and port.
 */
package com.evranix.bluetooth;

/**
 * 串口设备信息
 */
public class SerialDeviceMode {
    public int baudRate;
    public String name;
    public String port;
}
