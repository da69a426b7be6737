/*
 * Wraps a MyUsbDriver behind a process-wide singleton that reports connection results and received
 * bytes to one DeviceListener. Here initialize only stores the application context. The driver
 * exists only after setUsbManager, and each USB operation checks for the driver rather than for
 * initialize. Received bytes come through the driver's data listener and are copied to their
 * reported length before they are forwarded.
 */
package com.evranix.bluetooth.api;

import android.content.Context;
import android.hardware.usb.UsbManager;

import com.evranix.bluetooth.MyUsbDriver;

import java.util.ArrayList;
import java.util.Arrays;

public final class UsbDevice {
    public static final class Holder {
        static final UsbDevice INSTANCE = new UsbDevice();

        private Holder() {}
    }

    private Context appContext;
    private MyUsbDriver driver;
    private volatile DeviceListener listener;
    private volatile ConnectionState currentState = ConnectionState.IDLE;

    private UsbDevice() {}

    public static UsbDevice getInstance() {
        return Holder.INSTANCE;
    }

    public static synchronized void initialize(Context ctx) {
        Holder.INSTANCE.bind(ctx.getApplicationContext());
    }

    private synchronized void bind(Context appCtx) {
        if (this.appContext != null) {
            return;
        }
        this.appContext = appCtx;
    }

    /**
     * Call after initialize, or appContext is still null when it reaches the driver. Each call
     * builds a new driver and rewires the data listener to it.
     */
    public void setUsbManager(UsbManager mgr, Runnable onPermissionGranted) {
        this.driver = new MyUsbDriver(mgr, appContext, onPermissionGranted);
        wireListeners();
    }

    private void wireListeners() {
        // len bounds the copy: with a 64-byte buffer and len 5, the listener receives a 5-byte
        // array.
        driver.setDataListener((data, len) -> {
            DeviceListener l = listener;
            // The driver reuses its buffer, so the listener gets a copy of the bytes.
            if (l != null) l.onData(Arrays.copyOf(data, len));
        });
    }

    public void setListener(DeviceListener l) {
        this.listener = l;
    }

    public DeviceListener getListener() {
        return listener;
    }

    public ConnectionState getState() {
        return currentState;
    }

    private void ensureUsbDriver() {
        if (this.driver == null) {
            throw new IllegalStateException("UsbDevice.setUsbManager(...) must be called first");
        }
    }

    public ArrayList<android.hardware.usb.UsbDevice> getDeviceList() {
        ensureUsbDriver();
        return driver.getDeviceList();
    }

    /**
     * baud goes to setDevice. The boolean result decides between CONNECTED and FAILED, and the
     * listener is told either way.
     */
    public boolean connect(android.hardware.usb.UsbDevice device, int baud) {
        ensureUsbDriver();
        driver.init();
        boolean ok = driver.setDevice(device, baud);
        currentState = ok ? ConnectionState.CONNECTED : ConnectionState.FAILED;
        DeviceListener l = listener;
        if (l != null) l.onConnectionStateChanged(currentState);
        return ok;
    }

    public void send(byte[] data) {
        ensureUsbDriver();
        driver.send(data);
    }

    public void send(String hex) {
        ensureUsbDriver();
        driver.send(hex);
    }

    public void read() {
        ensureUsbDriver();
        driver.read();
    }

    public String getUsbInfo() {
        ensureUsbDriver();
        return driver.getUsbInfo();
    }

    /**
     * Runs even if setUsbManager never did, and it skips only the driver call. The state becomes
     * DISCONNECTED rather than IDLE, and the listener is not notified.
     */
    public void exit() {
        if (driver != null) driver.exit();
        currentState = ConnectionState.DISCONNECTED;
    }
}
