/*
 * Exposes one process-wide object that wraps a DeviceDriverNew and a single listener. initialize
 * must run first. It binds the application context once, builds the driver, and routes the
 * driver's finger, connection and read callbacks to whichever listener is set at the moment each
 * one fires. The send, read, reRead, readName and obtain commands are handed to a background
 * thread and return at once. Settings, updates, disconnect and the getters run on the caller's
 * thread. currentState is updated by connect, exit, the read callback and the driver's connection
 * codes, which mapState translates.
 */
package com.evranix.bluetooth.api;

import android.app.Activity;
import android.content.Context;

import com.comm.util.BackgroundThreadUtil;
import com.evranix.bluetooth.DataDriver;
import com.evranix.bluetooth.DeviceDriverCMD;
import com.evranix.bluetooth.DeviceDriverNew;
import com.evranix.bluetooth.UpdateUtil;
import com.evranix.data.AssessItem;
import com.evranix.data.AssessedData;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * BLE 设备门面。
 *
 * <p>用法：</p>
 * <pre>
 * BleDevice.initialize(context);  // Application onCreate 时
 * BleDevice device = BleDevice.getInstance();
 * device.setListener(listener);
 * device.connect(deviceId, deviceName);
 * device.obtainAssessedData(items);
 * device.reRead();
 * device.disconnect();
 * </pre>
 */
public final class BleDevice {
    public static class CMD extends DeviceDriverCMD{

    }
    /**
     * The instance is created on first use, when the JVM initializes Holder.
     */
    public static BleDevice getInstance() {
        return BleDevice.Holder.INSTANCE;
    }
    /**
     * Only the application context is kept; later calls do nothing, because bind returns once
     * appContext is set.
     */
    public static synchronized void initialize(Context context) {
        BleDevice.getInstance().bind(context.getApplicationContext());
    }
    public static final class Holder {
        static final BleDevice INSTANCE = new BleDevice();

        private Holder() {
        }
    }

    private Context appContext;
    private DeviceDriverNew driver;
    /**
     * Volatile, so callbacks on driver threads see the latest setListener value; when it is null,
     * callbacks are dropped.
     */
    private volatile DeviceListener listener;
    private volatile ConnectionState currentState = ConnectionState.IDLE;

    private BleDevice() {
    }

    /**
     * 由 initialize 调用，只绑定一次。
     * 内部会把 driver 的监听回调转发到本对象。
     */
    private synchronized void bind(Context context) {
        if (appContext != null) {
            return;
        }
        appContext = context;
        driver = new DeviceDriverNew(appContext);
        wireListeners();
    }

    public void setListener(DeviceListener listener) {
        this.listener = listener;
    }

    public DeviceListener getListener() {
        return listener;
    }

    public ConnectionState getState() {
        return currentState;
    }
    public DeviceDriverNew getDriver() {
        ensureInitialized();
        return driver;
    }

    /**
     * 使用 deviceId + deviceName 连接设备。
     */
    public boolean connect(String deviceId, String deviceName) {
        ensureInitialized();
        // CONNECTING is set and reported before the driver is asked, so a false return leaves the
        // state at CONNECTING until a driver code changes it.
        currentState = ConnectionState.CONNECTING;
        notifyState(currentState);
        return driver.connectDevice(deviceId, deviceName);
    }

    /**
     * 断开连接。
     */
    public void disconnect() {
        ensureInitialized();
        // currentState is not changed here; it changes only if the driver reports a code.
        driver.discon();
    }

    /**
     * 释放底层 driver，并使 {@link #getState()} 回到 IDLE。
     */
    public void exit() {
        ensureInitialized();
        driver.exit();
        // IDLE is set without calling the listener.
        currentState = ConnectionState.IDLE;
    }

    public void sendGetVersion() {
        ensureInitialized();
        // Each send runs the driver call on a background thread, so it returns before the command
        // is written.
        BackgroundThreadUtil.execute(() -> driver.sendGetVersion());
    }

    public void sendBat() {
        ensureInitialized();
        BackgroundThreadUtil.execute(() -> driver.sendBat());
    }

    public void sendClear() {
        ensureInitialized();
        BackgroundThreadUtil.execute(() -> driver.sendClear());
    }

    public void sendPause() {
        ensureInitialized();
        BackgroundThreadUtil.execute(() -> driver.sendPause());
    }

    public void sendRead() {
        ensureInitialized();
        BackgroundThreadUtil.execute(() -> driver.sendRead());
    }

    public void sendEnd() {
        ensureInitialized();
        BackgroundThreadUtil.execute(() -> driver.sendEnd());
    }
    public void setting06(List<AssessItem> assessItems) {
        ensureInitialized();
        // Runs on the calling thread, unlike obtainAssessedData.
        driver.setting06(assessItems);
    }
    public void obtainAssessedData(List<AssessItem> assessItems) {
        ensureInitialized();
        BackgroundThreadUtil.execute(() -> driver.obtainAssessedData(assessItems));
    }

    public void settingDevice(String key, int value) {
        ensureInitialized();
        driver.settingDevice(key, value);
    }

    public void reRead() {
        ensureInitialized();
        BackgroundThreadUtil.execute(() -> driver.reRead());
    }

    public void readName(int st) {
        ensureInitialized();
        BackgroundThreadUtil.execute(() -> driver.readName(st));
    }

    public int getBatteryLevel() {
        ensureInitialized();
        return driver.getBatValue();
    }

    public String getVersionString() {
        ensureInitialized();
        return driver.getVerString();
    }


    public int getUpdateProgress() {
        ensureInitialized();
        return driver.getVerUpdatePro();
    }

    public void cancelObtain() {
        ensureInitialized();
        driver.endObtainData();
    }

    public void updateForced(Activity activity, File file) {
        ensureInitialized();
        driver.updateForced(activity, file);
    }

    public void updateNormal(Activity activity, File file, UpdateUtil.UpdateIml listener) {
        ensureInitialized();
        driver.updateNormal(activity, file, listener);
    }

    private void wireListeners() {
        driver.setFingerEventListener(args -> {
            // The volatile listener is read once into a local, so the null check and the call see
            // the same object even if setListener runs in between.
            DeviceListener l = listener;
            if (l != null) {
                l.onFingerChanged(args);
            }
        });
        driver.setLostBluetoothContectedListener(code -> {
            // The state is stored before the listener hears of it; a code that mapState does not
            // know keeps the old state but still triggers a callback.
            ConnectionState state = currentState = mapState(code);
            DeviceListener l = listener;
            if (l != null) {
                l.onConnectionStateChanged(state);
            }
        });
        driver.setReadDataListener(new DataDriver.ReadDataListener() {
            @Override
            public void successData(ArrayList<AssessedData> assessedDatas) {
                DeviceListener l = listener;
                if (l != null) {
                    l.onReadSuccess(assessedDatas);
                }
                // A finished read moves the state to CONNECTED after the listener has run, and no
                // state callback is made.
                currentState = ConnectionState.CONNECTED;
            }

            @Override
            public void readProgress(int pro) {
                DeviceListener l = listener;
                if (l != null) {
                    l.onReadProgress(pro);
                }
            }
        });
    }

    /**
     * Example: code 221 gives READING, while 220, 231, 232, 240 and 301 all give CONNECTED; any
     * unlisted code returns currentState unchanged.
     */
    private ConnectionState mapState(int st) {
        switch (st) {
            case 230:
                return ConnectionState.CONNECTING;
            case 220:
                return ConnectionState.CONNECTED;
            case 224:
                return ConnectionState.LOST;
            case 225:
                return ConnectionState.FAILED;
            case 228:
                return ConnectionState.REBOOT;
            case 231:
                return ConnectionState.CONNECTED;
            case 232:
                return ConnectionState.CONNECTED;
            case 301:
                return ConnectionState.CONNECTED;
            case 240:
                return ConnectionState.CONNECTED;
            case 221:
                return ConnectionState.READING;
            default:
                return currentState;
        }
    }

    private void notifyState(ConnectionState s) {
        DeviceListener l = listener;
        if (l != null) {
            l.onConnectionStateChanged(s);
        }
    }

    /**
     * Every public method except getInstance, initialize, setListener, getListener and getState
     * calls this, so using them before initialize throws.
     */
    private void ensureInitialized() {
        if (appContext == null || driver == null) {
            throw new IllegalStateException("BleDevice.initialize(context) must be called first");
        }
    }
}
