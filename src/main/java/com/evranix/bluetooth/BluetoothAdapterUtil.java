package com.evranix.bluetooth;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import java.util.ArrayList;

/**
 * The system Bluetooth adapter: on/off, paired devices (filtered by name prefix) and remote
 * devices by address.
 */
@SuppressLint("MissingPermission")
public class BluetoothAdapterUtil {
    private static String[] filter;

    public static BluetoothAdapter getAdapter() {
        return BluetoothAdapter.getDefaultAdapter();
    }

    public static boolean isEnable() {
        BluetoothAdapter adapter = getAdapter();
        return adapter != null && adapter.isEnabled();
    }

    public static boolean enable() {
        BluetoothAdapter adapter = getAdapter();
        return adapter != null && adapter.enable();
    }

    public static void cancleDiscover() {
        BluetoothAdapter adapter = getAdapter();
        if (adapter != null) adapter.cancelDiscovery();
    }

    /**
     * Name prefixes that getDeviceList keeps; null or empty keeps all.
     */
    public static void setFilter(String[] names) {
        filter = names;
    }

    /**
     * The paired devices whose name starts with one of the filter's prefixes.
     */
    public static ArrayList<BluetoothDevice> getDeviceList() {
        ArrayList<BluetoothDevice> list = new ArrayList<>();
        BluetoothAdapter adapter = getAdapter();
        if (adapter == null || adapter.getBondedDevices() == null) return list;
        for (BluetoothDevice device : adapter.getBondedDevices()) {
            if (filter == null || filter.length == 0) {
                list.add(device);
                continue;
            }
            String name = device.getName();
            for (String prefix : filter) {
                if (name != null && name.startsWith(prefix)) {
                    list.add(device);
                    break;
                }
            }
        }
        return list;
    }

    public static BluetoothDevice getRemoteDevice(String address) {
        return getAdapter().getRemoteDevice(address);
    }
}
