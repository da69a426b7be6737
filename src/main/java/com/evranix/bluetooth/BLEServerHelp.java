package com.evranix.bluetooth;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;

import java.util.UUID;

/**
 * The GATT link to one BLE device. It reports to its DeviceChangeListener: 0 when the services are
 * discovered, 1 when the link fails, 2 when it is disconnected; and hands on the bytes read and
 * written.
 */
@SuppressLint("MissingPermission")
public class BLEServerHelp {
    /** Client characteristic configuration, written to turn notifications on. */
    public static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    public abstract static class DeviceChangeListener {
        public abstract void onConnect(int state);

        public abstract void onReadData(byte[] data);

        public void onWriteData(byte[] data) {
        }
    }

    private final Context context;
    private BluetoothAdapter adapter;
    private BluetoothGatt gatt;
    private DeviceChangeListener listener;

    public BLEServerHelp(Context context) {
        this.context = context.getApplicationContext();
    }

    public boolean initialize() {
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        adapter = manager != null ? manager.getAdapter() : BluetoothAdapter.getDefaultAdapter();
        return adapter != null;
    }

    public void setDeviceChangeListener(DeviceChangeListener listener) {
        this.listener = listener;
    }

    private final BluetoothGattCallback callback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                g.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                notifyState(status == BluetoothGatt.GATT_SUCCESS ? 2 : 1);
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            notifyState(status == BluetoothGatt.GATT_SUCCESS ? 0 : 1);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS && listener != null) listener.onReadData(c.getValue());
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic c) {
            if (listener != null) listener.onReadData(c.getValue());
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            if (listener != null) listener.onWriteData(c.getValue());
        }
    };

    private void notifyState(int state) {
        if (listener != null) listener.onConnect(state);
    }

    public boolean connect(String address) {
        if (adapter == null || address == null) return false;
        disconnect();
        try {
            BluetoothDevice device = adapter.getRemoteDevice(address);
            gatt = device.connectGatt(context, false, callback);
        } catch (IllegalArgumentException e) {
            return false;
        }
        return gatt != null;
    }

    public void disconnect() {
        if (gatt != null) {
            gatt.disconnect();
            gatt.close();
            gatt = null;
        }
    }

    public BluetoothGattService getServices(UUID uuid) {
        return gatt == null ? null : gatt.getService(uuid);
    }

    public void setCharacteristicNotification(BluetoothGattCharacteristic c, boolean enable) {
        if (gatt == null) return;
        gatt.setCharacteristicNotification(c, enable);
        BluetoothGattDescriptor descriptor = c.getDescriptor(CLIENT_CONFIG);
        if (descriptor != null) {
            descriptor.setValue(enable ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
                    : BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
            gatt.writeDescriptor(descriptor);
        }
    }

    public void readCharacteristic(BluetoothGattCharacteristic c) {
        if (gatt != null) gatt.readCharacteristic(c);
    }

    public boolean writeCharacteristic(BluetoothGattCharacteristic c) {
        return gatt != null && gatt.writeCharacteristic(c);
    }
}
