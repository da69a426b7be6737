/*
 * Exposes a DeviceDriver5G through a process-wide singleton that relays driver callbacks to one
 * DeviceListener and one TextChangeListener. initialize must run first. It builds the driver and
 * wires the finger, link-status and read-data callbacks, and later calls are ignored. Link-status
 * codes pass through mapState into currentState before the listener is told. The send, update and
 * assessed-data commands hand the driver call to BackgroundThreadUtil.execute instead of running
 * it on the caller's thread.
 */
package com.evranix.bluetooth.api;

import android.content.Context;

import com.comm.util.BackgroundThreadUtil;
import com.evranix.bluetooth.DataDriver;
import com.evranix.bluetooth.DeviceDriver5G;
import com.evranix.data.AssessItem;
import com.evranix.data.AssessedData;

import java.util.ArrayList;
import java.util.List;

public final class FiveGDevice {
    public interface TextChangeListener {
        void onServerMessage(String msg);
        void onDeviceMessage(String msg);
    }

    public static final class Holder {
        static final FiveGDevice INSTANCE = new FiveGDevice();

        private Holder() {}
    }

    private Context appContext;
    private DeviceDriver5G driver;
    private volatile DeviceListener listener;
    private volatile TextChangeListener textListener;
    /**
     * Written by the driver status callback, connectServer and exit; it starts as IDLE.
     */
    private volatile ConnectionState currentState = ConnectionState.IDLE;

    private FiveGDevice() {}

    public static FiveGDevice getInstance() {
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
        this.driver = new DeviceDriver5G(appCtx);
        wireListeners();
    }

    private void wireListeners() {
        driver.setFingerEventListener(fingers -> {
            DeviceListener l = listener;
            if (l != null) l.onFingerChanged(fingers);
        });
        driver.setLostBluetoothContectedListener(status -> {
            ConnectionState s = mapState(status);
            // Stored before notifying, so a listener calling getState sees the new value.
            currentState = s;
            DeviceListener l = listener;
            if (l != null) {
                // Called even when mapState kept the old state. For example, code 108 matches
                // nothing, so the listener hears the unchanged state again.
                l.onConnectionStateChanged(s);
            }
        });
        driver.setReadDataListener(new DataDriver.ReadDataListener() {
            @Override
            public void successData(ArrayList<AssessedData> datas) {
                DeviceListener l = getDeviceListener();
                if (l != null) l.onReadSuccess(datas);
            }
            @Override
            public void readProgress(int progress) {
                DeviceListener l = getDeviceListener();
                if (l != null) l.onReadProgress(progress);
            }
        });
    }

    private DeviceListener getDeviceListener() {
        return listener;
    }

    // Maps driver status codes to connection states; unknown codes keep the current state.
    private ConnectionState mapState(int code) {
        // Several codes share a state: 101, 103, 104, 105, 106 and 220 all give CONNECTED, and 100
        // and 107 both give FAILED.
        if (code == 101) return ConnectionState.CONNECTED;
        if (code == 102) return ConnectionState.DISCONNECTED;
        if (code == 100) return ConnectionState.FAILED;
        if (code == 103) return ConnectionState.CONNECTED;
        if (code == 104) return ConnectionState.CONNECTED;
        if (code == 106) return ConnectionState.CONNECTED;
        if (code == 105) return ConnectionState.CONNECTED;
        if (code == 107) return ConnectionState.FAILED;
        if (code == 224) return ConnectionState.LOST;
        if (code == 220) return ConnectionState.CONNECTED;
        return currentState;
    }

    private void ensureInitialized() {
        if (this.appContext == null || this.driver == null) {
            throw new IllegalStateException("FiveGDevice.initialize(context) must be called first");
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

    /**
     * The driver's text callbacks are installed only here and only once initialize has run. If it
     * is called earlier, the listener is stored but nothing forwards to it until it is called
     * again after initialize.
     */
    public void setTextChangeListener(TextChangeListener l) {
        this.textListener = l;
        if (driver != null) {
            driver.setServerChange(msg -> {
                TextChangeListener local = textListener;
                if (local != null) local.onServerMessage(msg);
            });
            driver.setTextChange(msg -> {
                TextChangeListener local = textListener;
                if (local != null) local.onDeviceMessage(msg);
            });
        }
    }

    public boolean connectServer(String ip, int port) {
        ensureInitialized();
        // State becomes CONNECTING and the listener is told before the driver call. The returned
        // boolean does not update currentState, so later states come only from driver status
        // codes.
        currentState = ConnectionState.CONNECTING;
        notifyState(currentState);
        return driver.connectionServer(ip, port);
    }

    private void notifyState(ConnectionState s) {
        DeviceListener l = listener;
        if (l != null) {
            l.onConnectionStateChanged(s);
        }
    }

    public void connectDevice(String address) {
        ensureInitialized();
        // Does not change currentState; any change arrives through the driver's status callback.
        driver.connectionDevice(address);
    }

    public void disconnect() {
        ensureInitialized();
        // Same as exit: the state ends as IDLE, not DISCONNECTED.
        exit();
    }

    public void exit() {
        ensureInitialized();
        driver.exit();
        // Set to IDLE without notifying the listener.
        currentState = ConnectionState.IDLE;
    }

    public void sendBind() {
        ensureInitialized();
        BackgroundThreadUtil.execute(driver::sendBind);
    }

    public void sendDeviceInfo() {
        ensureInitialized();
        BackgroundThreadUtil.execute(driver::sendDeviceInfo);
    }

    public DeviceDriver5G.DeviceInfoMode getDeviceInfo() {
        ensureInitialized();
        return driver.getDeviceInfo();
    }

    public void sendVersionInfo() {
        ensureInitialized();
        BackgroundThreadUtil.execute(driver::sendVersionInfo);
    }

    public void obtainAssessedData(List<AssessItem> items) {
        ensureInitialized();
        BackgroundThreadUtil.execute(() -> driver.obtainAssessedData(items));
    }

    public void sendJump() {
        ensureInitialized();
        BackgroundThreadUtil.execute(driver::sendJump);
    }

    public void sendEnd() {
        ensureInitialized();
        BackgroundThreadUtil.execute(driver::sendEnd);
    }

    public void sendRead() {
        ensureInitialized();
        BackgroundThreadUtil.execute(driver::sendRead);
    }

    public void sendUpdate() {
        ensureInitialized();
        BackgroundThreadUtil.execute(driver::sendUpdate);
    }

    public void cancelUpdate() {
        ensureInitialized();
        BackgroundThreadUtil.execute(driver::sendCancelUpdate);
    }

    public DeviceDriver5G.ProgressMode getProgressMode() {
        ensureInitialized();
        return driver.getProgressMode();
    }

    public DeviceDriver5G getDriver() {
        ensureInitialized();
        return driver;
    }
}
