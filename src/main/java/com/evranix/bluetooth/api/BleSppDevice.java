/*
 * Wraps one DeviceDriverOld in a process-wide object shaped like BleDevice. initialize binds the
 * application context once, builds the driver, and forwards its finger, connection and read
 * callbacks to the current listener. obtainAssessedData is handed to a background thread. connect,
 * disconnect, exit and writeString call the driver on the caller's thread. currentState changes
 * through connect, exit and the three driver codes that mapState knows.
 */
package com.evranix.bluetooth.api;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import com.comm.util.BackgroundThreadUtil;
import com.evranix.bluetooth.DataDriver;
import com.evranix.bluetooth.DeviceDriverOld;
import com.evranix.data.AssessItem;
import com.evranix.data.AssessedData;

import java.util.ArrayList;
import java.util.List;

/**
 * 传统 SPP 蓝牙设备门面，形态与 BleDevice（BLE）一致。
 * <p>需要调方自行拿到 {@link BluetoothDevice} 再交给本类连接。</p>
 *
 * <p>用法：</p>
 * <pre>
 * BleSppDevice.initialize(applicationContext);
 * BleSppDevice device = BleSppDevice.getInstance();
 * device.setListener(listener);
 * device.connect(bluetoothDevice);
 * device.obtainAssessedData(items);
 * device.disconnect();
 * </pre>
 *
 * <p>写数据采用字符串形式（{@link #writeString}）；
 * 其它写法请通过 {@link #getDriver()} 直接拿到底层 driver 调用其它方法。</p>
 */
public final class BleSppDevice {

    public static BleSppDevice getInstance() {
        return Holder.INSTANCE;
    }
    public static synchronized void initialize(Context context) {
        BleSppDevice.getInstance().bind(context.getApplicationContext());
    }
    public static final class Holder {
        static final BleSppDevice INSTANCE = new BleSppDevice();

        private Holder() {
        }
    }

    private Context appContext;
    private DeviceDriverOld driver;
    private volatile DeviceListener listener;
    private volatile ConnectionState currentState = ConnectionState.IDLE;

    private BleSppDevice() {
    }

    private synchronized void bind(Context context) {
        // Repeated initialize calls stop here, keeping the first context and driver.
        if (appContext != null) {
            return;
        }
        appContext = context;
        driver = new DeviceDriverOld(appContext);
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

    public DeviceDriverOld getDriver() {
        ensureInitialized();
        return driver;
    }

    /**
     * 连接到一个传统 SPP 设备；状态变化回调给 listener。
     */
    public boolean connect(BluetoothDevice device) {
        ensureInitialized();
        // CONNECTING is reported first, and the method returns true regardless of the outcome, so
        // success shows up only through later state callbacks.
        currentState = ConnectionState.CONNECTING;
        notifyState(currentState);
        driver.connectionDevice(device);
        return true;
    }

    /** 断开连接，保留 listener 注册。 */
    public void disconnect() {
        ensureInitialized();
        // Leaves currentState as it is; only a driver code changes it.
        driver.disconnection();
    }

    /** 释放底层 driver，并使 {@link #getState()} 回到 IDLE。 */
    public void exit() {
        ensureInitialized();
        driver.exit();
        // The reset to IDLE happens without a listener call.
        currentState = ConnectionState.IDLE;
    }

    public void obtainAssessedData(List<AssessItem> assessItems) {
        ensureInitialized();
        // Runs on a background thread and returns at once.
        BackgroundThreadUtil.execute(() -> driver.obtainAssessedData(assessItems));
    }

    /** 经典 SPP 串口写字符串。 */
    public void writeString(String cmd) {
        ensureInitialized();
        // Writes on the calling thread.
        driver.writeString(cmd);
    }

    private void wireListeners() {
        driver.setFingerEventListener(args -> {
            DeviceListener l = listener;
            if (l != null) {
                l.onFingerChanged(args);
            }
        });
        driver.setLostBluetoothContectedListener(code -> {
            // An unknown code keeps the previous state but still calls the listener with it.
            ConnectionState state = currentState = mapState(code);
            DeviceListener l = listener;
            if (l != null) {
                l.onConnectionStateChanged(state);
            }
        });
        driver.setReadDataListener(new DataDriver.ReadDataListener() {
            @Override
            public void successData(ArrayList<AssessedData> assessedDatas) {
                // Unlike BleDevice, a finished read leaves currentState unchanged here.
                DeviceListener l = listener;
                if (l != null) {
                    l.onReadSuccess(assessedDatas);
                }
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

    private ConnectionState mapState(int st) {
        // Only 220, 224 and 225 are mapped, to CONNECTED, LOST and FAILED; any other code returns
        // currentState.
        switch (st) {
            case 220:
                return ConnectionState.CONNECTED;
            case 224:
                return ConnectionState.LOST;
            case 225:
                return ConnectionState.FAILED;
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

    private void ensureInitialized() {
        // Thrown by every method that uses the driver until initialize has run.
        if (appContext == null || driver == null) {
            throw new IllegalStateException("BleSppDevice.initialize(context) must be called first");
        }
    }
}
