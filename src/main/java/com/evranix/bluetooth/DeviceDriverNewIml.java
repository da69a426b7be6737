/*
 * Contract for a device link: connect, write raw bytes, disconnect or exit, and report connection
 * changes to a listener.
 */
package com.evranix.bluetooth;

public interface DeviceDriverNewIml {
    boolean connectDevice(String address, String controllDevice);//链接设备
    boolean write(byte[] data);//写入数据
    void disconnect();//断开
    void exit();//注销使用退出
    boolean successInitData();//数据初始化完毕
    void setDeviceChangeListener(BLEServerHelp.DeviceChangeListener deviceChangeListener);
}
