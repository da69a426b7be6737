/*
 * Wraps one scan result as a name, an address, a device type and a signal strength. It can be
 * built from a platform BluetoothDevice, from raw advertisement bytes or from plain strings. Each
 * constructor stamps the creation time and sets the type to either "5g" or "blue", and is5G,
 * equals and hashCode all branch on that type. Two "5g" entries match by name; every other
 * comparison, including one against a raw BluetoothDevice, goes by address.
 */
package com.evranix.bluetooth;

import android.bluetooth.BluetoothDevice;

/**
 * 扫描到的设备
 */
public class MyBluetoothDevice {
    public static final String type_5g = "5g";
    public static final String type_blue = "blue";
    private String name, address;
    public BluetoothDevice bluetoothDevice;
    public long createTime = 0;
    private String deviceType = null;
    public int rssi;

    public MyBluetoothDevice(String name, String address, boolean is5G) {
        super();
        this.name = name;
        this.address = address;
        if (is5G)
            deviceType = type_5g;
        else
            deviceType = type_blue;

        this.createTime = System.currentTimeMillis();
    }

    public MyBluetoothDevice(String name, String address) {
        super();
        this.name = name;
        this.address = address;
        // The type is read from the address itself: only an address exactly equal to "5g" marks a
        // 5G entry, which is the address the single-string constructor below assigns.
        if (address != null && address.equals(MyBluetoothDevice.type_5g))
            deviceType = MyBluetoothDevice.type_5g;
        else
            deviceType = MyBluetoothDevice.type_blue;
        this.createTime = System.currentTimeMillis();
    }

    public MyBluetoothDevice(BluetoothDevice bluetoothDevice) {
        super();
        if (bluetoothDevice != null) {
            this.name = bluetoothDevice.getName();
            this.address = bluetoothDevice.getAddress();
        }
        this.bluetoothDevice = bluetoothDevice;
        this.deviceType = type_blue;
        this.createTime = System.currentTimeMillis();
    }

    public MyBluetoothDevice(BluetoothDevice bluetoothDevice, byte[] scanRecord) {
        super();
        if (bluetoothDevice != null) {
            address = bluetoothDevice.getAddress();
            name = bluetoothDevice.getName();
        }
        // When the platform has no cached name, the name is taken from the device-name field
        // parsed out of the advertisement record. With a null device, address and name stay null
        // unless the record supplies a name.
        if (name == null && scanRecord != null) {
            name = ScanRecordUtil.parseFromBytes(scanRecord, true).getDeviceName();
        }
        this.bluetoothDevice = bluetoothDevice;
        this.deviceType = type_blue;
        this.createTime = System.currentTimeMillis();
    }

    public MyBluetoothDevice(String name) {
        super();
        this.bluetoothDevice = null;
        this.name = name;
        // Setting the address to the type marker lets the two-string constructor and is5G(String,
        // String) recognise this entry as 5G too.
        this.address = type_5g;
        this.deviceType = type_5g;
        this.createTime = System.currentTimeMillis();
    }

    public boolean is5G() {
        return deviceType != null && deviceType.equals(type_5g);
    }

    public String getAddress() {
        return address;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public String getName() {
        return name;
    }

    @Override
    public boolean equals(Object obj) {
        // Lets a list of these wrappers be searched with a raw BluetoothDevice; the match is
        // one-sided, since BluetoothDevice.equals does not know this type.
        if (obj instanceof BluetoothDevice) {
            BluetoothDevice bdv = (BluetoothDevice) obj;
            return this.address.equals(bdv.getAddress());
        } else if (obj instanceof MyBluetoothDevice) {
            MyBluetoothDevice bdv = (MyBluetoothDevice) obj;
            if (bdv.deviceType.equals(type_5g) && deviceType.equals(type_5g))
                return bdv.name.equals(name);
            return this.address.equals(bdv.address);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Every 5G entry hashes alike, whatever its address, so this stays consistent with
        // equals, which only separates them by name.
        if (is5G())
            return type_5g.hashCode();
        return address.hashCode();
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return address;
    }

    /**
     * Returns true when the name starts with "0" or "BM-W", or when the type string equals "5g".
     * For example ("BM-W1", null) and (null, "5g") give true, and ("ABC", "blue") gives false.
     */
    public static boolean is5G(String bluetooth, String type) {
        if ((bluetooth != null && (bluetooth.startsWith("0") || bluetooth.startsWith("BM-W")))
                || (type != null && type.equals(MyBluetoothDevice.type_5g)))
            return true;
        return false;
    }
}
