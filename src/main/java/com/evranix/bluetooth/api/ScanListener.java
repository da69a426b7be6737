package com.evranix.bluetooth.api;

import com.evranix.bluetooth.MyBluetoothDevice;

import java.util.List;

public interface ScanListener {
    void onDevicesFound(List<MyBluetoothDevice> devices);
    void onScanStopped();
}
