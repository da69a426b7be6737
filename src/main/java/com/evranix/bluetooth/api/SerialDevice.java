/*
 * Adapts the shared SerialDriverNew instance into a process-wide singleton that tracks a
 * ConnectionState and forwards driver events to one DeviceListener. initialize binds once and
 * wires the driver's change listener, and connect, setStream, write, disconnect and exit all
 * require it. The state changes from the driver's onConnect status and from the outcomes of
 * connect, setStream and disconnect. Each of these notifies the listener, but exit does not.
 */
package com.evranix.bluetooth.api;

import android.content.Context;

import com.evranix.bluetooth.BLEServerHelp;
import com.evranix.bluetooth.DeviceDriverNewIml;
import com.evranix.bluetooth.SerialDriverNew;

import java.io.InputStream;
import java.io.OutputStream;

public final class SerialDevice {
    public static final class Holder {
        static final SerialDevice INSTANCE = new SerialDevice();

        private Holder() {}
    }

    private Context appContext;
    private SerialDriverNew driver;
    private volatile DeviceListener listener;
    private volatile ConnectionState currentState = ConnectionState.IDLE;

    private SerialDevice() {}

    public static SerialDevice getInstance() {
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
        // Takes the driver's shared instance instead of creating one.
        this.driver = SerialDriverNew.getInstance();
        wireListeners();
    }

    private void wireListeners() {
        driver.setDeviceChangeListener(new BLEServerHelp.DeviceChangeListener() {
            @Override
            public void onConnect(int status) {
                // Status 0 maps to CONNECTED and 1 to FAILED. Status 2, for example, keeps the
                // current state yet still triggers notifyState.
                currentState = (status == 0)
                        ? ConnectionState.CONNECTED
                        : (status == 1 ? ConnectionState.FAILED : currentState);
                notifyState(currentState);
            }
            @Override
            public void onReadData(byte[] data) {
                DeviceListener l = getDeviceListener();
                if (l != null) {
                    // The driver's byte array is passed on without copying, unlike in UsbDevice.
                    l.onData(data);
                }
            }
            @Override
            public void onWriteData(byte[] data) {
            }
        });
    }

    private DeviceListener getDeviceListener() {
        return listener;
    }

    private void ensureInitialized() {
        if (this.appContext == null || this.driver == null) {
            throw new IllegalStateException("SerialDevice.initialize(context) must be called first");
        }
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

    public boolean connect(String address, int baud) {
        ensureInitialized();
        boolean ok = driver.connectDevice(address, null);
        // The driver's boolean alone decides between CONNECTED and FAILED, and the listener is
        // told either way.
        currentState = ok ? ConnectionState.CONNECTED : ConnectionState.FAILED;
        notifyState(currentState);
        return ok;
    }

    public void setStream(InputStream in, OutputStream out) {
        ensureInitialized();
        driver.setStream(in, out);
        // Marks CONNECTED and notifies without checking the given streams.
        currentState = ConnectionState.CONNECTED;
        notifyState(currentState);
    }

    public void write(byte[] data) {
        ensureInitialized();
        driver.write(data);
    }

    public void disconnect() {
        ensureInitialized();
        driver.disconnect();
        // Unlike exit, this sets DISCONNECTED and notifies the listener.
        currentState = ConnectionState.DISCONNECTED;
        notifyState(currentState);
    }

    public void exit() {
        ensureInitialized();
        driver.exit();
        // Resets to IDLE silently; the listener gets no callback.
        currentState = ConnectionState.IDLE;
    }

    private void notifyState(ConnectionState s) {
        DeviceListener l = listener;
        if (l != null) {
            l.onConnectionStateChanged(s);
        }
    }

    public DeviceDriverNewIml getDriver() {
        ensureInitialized();
        return driver;
    }
}
