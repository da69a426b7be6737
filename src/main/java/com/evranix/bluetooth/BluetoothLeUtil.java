/*
 * Discovers nearby Bluetooth devices, keeps a shared list of them with their signal strength, and
 * connects, reads and writes GATT characteristics through BLEServerHelp. The factory builds an
 * instance and init picks one ScanHelp strategy for it: LE scanning through Scan5, or classic
 * discovery whose results arrive through ScanBroadcastReceiver. Every result path leads into
 * addScanDevice. The device list, scan listener, receiver and scan period are static, so all
 * instances read and replace the same state. Callers connect first and then call successInitData
 * to find the write characteristic, and only after that can write succeed.
 */
package com.evranix.bluetooth;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.comm.androidutil.AndroidUtil;
import com.comm.androidutil.AndroidVersionUtil;
import com.comm.androidutil.HandlerUtil;
import com.comm.androidutil.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

public class BluetoothLeUtil implements DeviceDriverNewIml {
    /**
     * Family codes returned by getType; type_qlz is the result for any name that does not start
     * with CM or cm.
     */
    public static final int type_moble = 1;
    public static final int type_qlz = 0;
    /**
     * Service and characteristic UUIDs for the type_qlz family; the notify and read UUIDs are
     * equal.
     */
    private static final UUID uuid = UUID.fromString("0000ff12-0000-1000-8000-00805f9b34fb");
    private static final UUID writeuuid = UUID.fromString("0000ff01-0000-1000-8000-00805f9b34fb");
    private static final UUID noticeuuid = UUID.fromString("0000ff02-0000-1000-8000-00805f9b34fb");
    public static final UUID readuuid = UUID.fromString("0000ff02-0000-1000-8000-00805f9b34fb");
    /**
     * Counterparts of the constants above for the type_moble family, where notify and read use
     * different characteristics.
     */
    private static final UUID uuid_mobile = UUID.fromString("0000D459-0000-1000-8000-00805f9b34fb");
    private static final UUID writeuuid_mobile = UUID.fromString("00000013-0000-1000-8000-00805f9b34fb");
    private static final UUID noticeuuid_mobile = UUID.fromString("00000014-0000-1000-8000-00805f9b34fb");
    public static final UUID readuuid_mobile = UUID.fromString("00000015-0000-1000-8000-00805f9b34fb");
    /**
     * These two are looked up by ininGattService alongside uuid_BTname, whichever family is
     * connected.
     */
    public static final UUID uuid2 = UUID.fromString("00001800-0000-1000-8000-00805f9b34fb");
    public static final UUID uuid_BTname2 = UUID.fromString("00002a00-0000-1000-8000-00805f9b34fb");
    public static final UUID uuid_BTname = UUID.fromString("0000ff06-0000-1000-8000-00805f9b34fb");
    /**
     * Signal cutoff compared against the absolute RSSI in addScanDevice: -99 passes, while -100
     * gives 100 > 99 and is dropped. It is public and mutable.
     */
    public static int single_ignore = 99;
    /**
     * scan_time_min is the floor for setScanTime(long); scan_time_long is also the age at which
     * addScanDevice evicts an entry, whatever SCAN_PERIOD is.
     */
    private static final long scan_time_min = 10000L;
    private static final long scan_time_short = 15000L;
    private static final long scan_time_long = 25000L;
    /**
     * Delay before stopScanRunnable ends a scan that is not an always scan. It is static, so a
     * change affects every instance.
     */
    private static long SCAN_PERIOD = scan_time_short;
    private BluetoothGattCharacteristic writeBluetoothGattCharacteristic;
    /**
     * Shared result list; every access in this class synchronizes on the list itself, and
     * listeners only receive copies.
     */
    private static final ArrayList<MyBluetoothDevice> scanDevices = new ArrayList<>();
    public static final HashMap<String, Long> scanTimeMap = new HashMap<>();
    public BluetoothGattCharacteristic bluetoothGattCharacteristicBTname2;
    public BluetoothGattCharacteristic bluetoothGattCharacteristicBTname;
    private BLEServerHelp mBluetoothLeService;
    private boolean mScanning;
    private Handler mHandler;

    /**
     * Listener stored by scanLeDevice; being static, the last caller on any instance receives all
     * onScan and onStop events, including those from ScanBroadcastReceiver.
     */
    private static OnScanResult onScanResult;
    private UUID writeUUID;
    private UUID readUUID;
    private UUID serverUUID;
    /**
     * Holds at most one receiver, because regBlueBroadcastReceiver unregisters the previous one
     * before replacing it.
     */
    private static BroadcastReceiver broadcastReceiver;
    /**
     * Stays null if init returns before the BLEServerHelp step, but isBleOK is then false and
     * scanLeDevice returns before using it.
     */
    private ScanHelp mScanStrategy;

    /**
     * Static accessors that the inner scan callbacks use to reach this instance's handler and stop
     * step.
     */
    public static Handler getHandler(BluetoothLeUtil mf) {
        return mf.mHandler;
    }

    public static Runnable getStopScanRunnable(BluetoothLeUtil mf) {
        return mf.stopScanRunnable;
    }

    public static OnScanResult getOnScanResult() {
        return onScanResult;
    }

    private ScanHelp getScanHelp() {
        return mScanStrategy;
    }

    /**
     * onScan delivers snapshots while scanning; onStop delivers the final snapshot when a scan
     * ends or cannot run.
     */
    public static interface OnScanResult {
        void onScan(ArrayList<MyBluetoothDevice> deviceTransmitList);

        void onStop(ArrayList<MyBluetoothDevice> deviceTransmitList);
    }

    /**
     * Starts true and is lowered by any failing step of init; connect and scanLeDevice do nothing
     * useful while it is false.
     */
    private boolean isBleOK = true;
    private Context context;

    /**
     * The only way to create an instance. init must run first because it creates the handler, the
     * service helper and the strategy.
     */
    public static BluetoothLeUtil getBluetoothLeUtil(Context context) {
        BluetoothLeUtil bluetoothLeUtil = new BluetoothLeUtil(context);
        bluetoothLeUtil.init();
        return bluetoothLeUtil;
    }

    /**
     * Turns the adapter off only if it is on; exceptions are swallowed.
     */
    public static void disable() {
        try {
            BluetoothAdapter mAdapter = BluetoothAdapter.getDefaultAdapter();
            if (mAdapter != null && mAdapter.isEnabled()) {
                // 关闭
                mAdapter.disable();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Only an exact CM or cm prefix selects type_moble. For example, CM1234 maps to the mobile
     * UUIDs, while Cm12, QL01 and null map to the default ones.
     */
    public static int getType(String name) {
        if (name != null && (name.startsWith("CM") || name.startsWith("cm"))) {
            return type_moble;
        }
        return type_qlz;
    }

    public static UUID getUuid(String name) {
        return getUuid(getType(name));
    }

    /**
     * Any value other than type_moble selects the default UUID; the other type overloads follow
     * the same rule.
     */
    public static UUID getUuid(int type) {
        return type == type_moble ? uuid_mobile : uuid;
    }

    public static UUID getUuidNRead(String name) {
        return getUuidNRead(getType(name));
    }

    public static UUID getUuidNRead(int type) {
        return type == type_moble ? readuuid_mobile : readuuid;
    }

    public static UUID getUuidNotice(String name) {
        return getUuidNotice(getType(name));
    }

    public static UUID getUuidNotice(int type) {
        return type == type_moble ? noticeuuid_mobile : noticeuuid;
    }

    public static UUID getUuidWrite(String name) {
        return getUuidWrite(getType(name));
    }

    public static UUID getUuidWrite(int type) {
        return type == type_moble ? writeuuid_mobile : writeuuid;
    }

    /**
     * Returns the live shared list, not a copy, so callers must synchronize on it as this class
     * does.
     */
    public static ArrayList getScanDevices() {
        return scanDevices;
    }

    private BluetoothLeUtil(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Every scan path ends here. A strong report from a listed device refreshes that entry's rssi
     * and createTime, a strong report from a new device adds an entry, and a weak report changes
     * nothing. In each case stale entries are then evicted and a snapshot is posted to the
     * listener.
     */
    private static void addScanDevice(BluetoothDevice device, byte[] scanRecord, int rssi) {
        if (device == null) {
            return;
        }
        // 信号过弱的设备不加入列表
        boolean qlz_filter = Math.abs(rssi) > single_ignore;

        // Update, eviction and snapshot all run under the list lock, so reports from different
        // scan paths cannot interleave. qlz_filter acts as a skip flag: it is true for weak
        // signals and, after the loop, for devices that are already listed.
        synchronized (scanDevices) {
            if (!qlz_filter) {
                // 处理已经被扫描到的蓝牙adapter对象
                for (MyBluetoothDevice data : scanDevices) {
                    // Relies on MyBluetoothDevice.equals accepting a BluetoothDevice; a match is
                    // updated in place instead of adding a duplicate.
                    if (data.equals(device)) {
                        data.rssi = rssi;
                        data.createTime = System.currentTimeMillis();
                        qlz_filter = true;
                        break;
                    }
                }
            }
            if (!qlz_filter) {
                MyBluetoothDevice mbd = new MyBluetoothDevice(device);
                mbd.rssi = rssi;
                // The name parsed from the advertisement bytes wins. The adapter's cached name is
                // used only when parsing gives none, and the name may remain null.
                if (scanRecord != null && scanRecord.length > 0) {
                    ScanRecordUtil scanRecordUtil = ScanRecordUtil.parseFromBytes(scanRecord, true);
                    if (scanRecordUtil != null && scanRecordUtil.getDeviceName() != null) {
                        LogUtil.printLogE("scanRecord", scanRecordUtil.toString() + " mac:" + device.getAddress());
                        mbd.setName(scanRecordUtil.getDeviceName());
                    }
                }
                if (mbd.getName() == null && device.getName() != null) {
                    mbd.setName(device.getName());
                }

                scanDevices.add(mbd);
            }
            // 进行过期处理
            final long currentTimeMillis = System.currentTimeMillis();
            // Evicts entries older than 25000 ms. With the time now at 40000, an entry created at
            // 10000 (age 30000) is removed and one created at 20000 (age 20000) stays. Weak and
            // repeated reports also trigger this sweep.
            Iterator<MyBluetoothDevice> iterator = scanDevices.iterator();
            while (iterator.hasNext()) {
                if (currentTimeMillis - iterator.next().createTime > scan_time_long) {
                    iterator.remove();
                }
            }
            // The copy is taken inside the lock and delivered later through HandlerUtil.post, so
            // the listener runs without holding the lock.
            final ArrayList arrayList = new ArrayList(scanDevices);
            HandlerUtil.post(new Runnable() {
                @Override
                public void run() {
                    if (onScanResult != null) {
                        onScanResult.onScan(arrayList);
                    }
                }
            });
        }
    }

    /**
     * Checks run in order, and each failure sets isBleOK false and returns. The handler is created
     * before any check, so exit and scanLeDevice can use it even after a failed init.
     */
    private void init() {
        mHandler = new Handler(Looper.getMainLooper());
        // 版本OK才打开
        if (context == null) {
            isBleOK = false;
            return;
        }
        if (!isVersionOK()) {
            isBleOK = false;
            return;
        }
        // 检查蓝牙支持,如果有问题则退出
        if (!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            isBleOK = false;
            return;
        }
        BluetoothAdapter mBluetoothAdapter = null;
        try {
            // Any exception while getting the Bluetooth service counts as having no adapter.
            final BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
            mBluetoothAdapter = bluetoothManager == null ? null : bluetoothManager.getAdapter();
        } catch (Exception e) {
            isBleOK = false;
            return;
        }
        if (mBluetoothAdapter == null) {
            isBleOK = false;
            return;
        }

        mBluetoothLeService = new BLEServerHelp(context);
        isBleOK = mBluetoothLeService.initialize();
        // If the helper fails to initialize, a do-nothing strategy is installed.
        if (!isBleOK) {
            mScanStrategy = new ScanHelp() {
                public void startScan() {
                }

                public void stopScan() {
                }
            };
            return;
        }

        // With location services off, classic discovery is used; its results arrive only through
        // ScanBroadcastReceiver, so regBlueBroadcastReceiver must be called for those scans to
        // fill the list. The choice is made once and is not revisited.
        if (!isLocalEnable()) { // 定位服务未开启
            mScanStrategy = new ScanBroadcast();
            return;
        }
        mScanStrategy = new Scan5();
    }

    public static boolean isBluetoothEnable() {
        try {
            BluetoothAdapter mAdapter = BluetoothAdapter.getDefaultAdapter();
            return mAdapter != null && mAdapter.isEnabled();
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isVersionOK() {
        return true;
    }

    /**
     * Registers for four actions, but ScanBroadcastReceiver handles only discovery start,
     * discovery finish and device found. Registration errors are swallowed.
     */
    public static void regBlueBroadcastReceiver(Context context) {
        unregBlueBroadcastReceiver(context);
        broadcastReceiver = new ScanBroadcastReceiver();
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
        mFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        mFilter.addAction(BluetoothDevice.ACTION_FOUND);
        mFilter.addAction(BluetoothAdapter.ACTION_SCAN_MODE_CHANGED);
        try {
            AndroidVersionUtil.regBroadcastReceiver(context, broadcastReceiver, mFilter);
        } catch (Exception e) {
        }
    }

    /**
     * Disables the adapter now and calls enable 4000 ms later through HandlerUtil; both steps
     * swallow exceptions.
     */
    public static void resetBluetooth() {
        try {
            final BluetoothAdapter mAdapter = BluetoothAdapter.getDefaultAdapter();
            if (mAdapter != null) {
                mAdapter.disable();
                HandlerUtil.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            mAdapter.enable();
                        } catch (Exception e) {
                        }
                    }
                }, 4000);
            }
        } catch (Exception e) {
        }
    }

    /**
     * true selects 15000 ms and false selects 25000 ms.
     */
    public static void setScanTime(boolean shortScan) {
        SCAN_PERIOD = shortScan ? scan_time_short : scan_time_long;
    }

    /**
     * Clamps to at least 10000 ms: 5000 becomes 10000, and 20000 stays 20000.
     */
    public static void setScanTime(long value) {
        SCAN_PERIOD = Math.max(value, scan_time_min);
    }

    /**
     * The field is cleared even if unregistering throws.
     */
    public static void unregBlueBroadcastReceiver(Context context) {
        if (broadcastReceiver != null) {
            try {
                context.getApplicationContext().unregisterReceiver(broadcastReceiver);
            } catch (Exception e) {
            }
            broadcastReceiver = null;
        }
    }

    /**
     * After this call, write(byte[]) returns false until successInitData finds the write
     * characteristic again.
     */
    public void clearBluetoothGattCharacteristic() {
        writeBluetoothGattCharacteristic = null;
    }

    /**
     * Stores the UUIDs for the later ininGattService call and upper-cases the address before
     * passing it on. Returns false after a failed init, after exit, or for a null address.
     */
    public boolean connect(String address, UUID serverUUID, UUID writeUUID, UUID readUUID) {
        if (!isBleOK || address == null || mBluetoothLeService == null) return false;
        this.serverUUID = serverUUID;
        this.writeUUID = writeUUID;
        this.readUUID = readUUID;
        return mBluetoothLeService.connect(address.toUpperCase());
    }

    @Override
    public boolean connectDevice(String address, String deviceType) {
        // The family comes from the deviceType prefix, and the notify UUID is passed as readUUID,
        // so notifications are enabled on that characteristic.
        return connect(address, getUuid(deviceType), getUuidWrite(deviceType), getUuidNotice(deviceType));
    }

    @Override
    public void disconnect() {
        if (mBluetoothLeService != null) {
            mBluetoothLeService.disconnect();
        }
    }

    /**
     * Acts only when the adapter state differs from the request.
     */
    public void enable(boolean bo) {
        try {
            BluetoothAdapter mAdapter = BluetoothAdapter.getDefaultAdapter();
            if (mAdapter != null) if (mAdapter.isEnabled() && !bo) {
                // 关闭
                mAdapter.disable();
            } else if (!mAdapter.isEnabled() && bo) {
                // 打开
                mAdapter.enable();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Removes all pending handler work, including a scheduled stopScanRunnable, so no timed onStop
     * will follow. Afterwards connect returns false and getBluetoothGattCharacteristic returns
     * null.
     */
    @Override
    public void exit() {
        if (mHandler != null) mHandler.removeCallbacksAndMessages(null);
        if (mBluetoothLeService != null) {
            mBluetoothLeService.disconnect();
            mBluetoothLeService = null;
        }
        context = null;
    }

    /**
     * Returns null when the helper is gone, the service is not found, or the service lacks the
     * characteristic.
     */
    public BluetoothGattCharacteristic getBluetoothGattCharacteristic(UUID serviceUuid, UUID characteristicUUid) {
        if (mBluetoothLeService == null) return null;
        BluetoothGattService bluetoothGattService = mBluetoothLeService.getServices(serviceUuid);
        return bluetoothGattService != null ? bluetoothGattService.getCharacteristic(characteristicUUid) : null;
    }

    /**
     * Needs the UUIDs stored by connect. A true result means only that the write characteristic
     * was found; the read characteristic gets notifications if it is present, and its absence does
     * not fail the call. Both name characteristics may come back null.
     */
    public boolean ininGattService() {
        if (mBluetoothLeService != null) {
            BluetoothGattService bluetoothGattService = mBluetoothLeService.getServices(serverUUID);
            if (bluetoothGattService != null) {
                // Always looked up under the type_qlz service, whichever family is connected.
                bluetoothGattCharacteristicBTname = getBluetoothGattCharacteristic(getUuid(type_qlz), uuid_BTname);
                bluetoothGattCharacteristicBTname2 = getBluetoothGattCharacteristic(uuid2, uuid_BTname2);
                // writeUUID
                writeBluetoothGattCharacteristic = bluetoothGattService.getCharacteristic(writeUUID);
                if (writeBluetoothGattCharacteristic != null) {
                    BluetoothGattCharacteristic readBluetoothGattCharacteristic = bluetoothGattService.getCharacteristic(readUUID);
                    if (readBluetoothGattCharacteristic != null) {
                        mBluetoothLeService.setCharacteristicNotification(readBluetoothGattCharacteristic, true);
                    }
                    return true;
                }
            }
        }
        return false;
    }

    public boolean isBLEOK() {
        return isBleOK;
    }

    public boolean isLocalEnable() {
        return AndroidUtil.isLocationEnabled(context);
    }

    /**
     * Does nothing for a null characteristic or after exit.
     */
    public void read(BluetoothGattCharacteristic characteristic) {
        if (mBluetoothLeService != null && characteristic != null) mBluetoothLeService.readCharacteristic(characteristic);
    }

    // 在需要扫描的地方调用，传入扫描参数和一个OnScanResult对象
    @SuppressWarnings("deprecation")
    public void scanLeDevice(boolean enable, OnScanResult onScanResult, boolean always) {
        // With BLE unusable, the listener gets onStop at once with the current list and is not
        // stored as the shared listener.
        if (!isBleOK) {
            if (onScanResult != null) {
                synchronized (scanDevices) {
                    onScanResult.onStop(new ArrayList<>(scanDevices));
                }
            }
            return;
        }
        // Replaces the shared listener for all instances, also when stopping.
        BluetoothLeUtil.onScanResult = onScanResult;
        if (enable) {
            // Starting a scan empties the list and then posts an onScan, usually with an empty
            // list, before any results arrive.
            synchronized (scanDevices) {
                scanDevices.clear();
            }
            scanTimeMap.clear();

            if (mHandler != null) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (BluetoothLeUtil.onScanResult != null) {
                            synchronized (scanDevices) {
                                BluetoothLeUtil.onScanResult.onScan(new ArrayList<>(scanDevices));
                            }
                        }
                    }
                });
            }
            // A running scan is stopped and its timer removed, so repeated calls restart the scan
            // and only the newest timer can end it.
            if (mScanning) {
                // 这里先停止，以免多次调用scanLeDevice方法,Runnable中的stopLeScan不会执行到
                if (mHandler != null) {
                    mHandler.removeCallbacks(stopScanRunnable);
                }
                getScanHelp().stopScan();
            }
            // 如果是always扫描,那么不停止扫描
            if (!always) {
                if (mHandler != null) {
                    // The scan ends after SCAN_PERIOD, which is 15000 ms by default. With always
                    // set, no timer is scheduled, and the scan runs until scanLeDevice is called
                    // with enable false or Scan5 reports a failure.
                    mHandler.postDelayed(stopScanRunnable, SCAN_PERIOD);
                }
            }
            mScanning = true;
            getScanHelp().startScan();

        } else {

            // A manual stop cancels the timer and does not call onStop.
            if (mHandler != null) {
                mHandler.removeCallbacks(stopScanRunnable);
            }
            mScanning = false;
            getScanHelp().stopScan();

        }
    }

    /**
     * Shared end-of-scan step, run by the handler timer and directly by Scan5 on a scan failure.
     * It clears mScanning, delivers the final snapshot under the list lock, then stops the
     * strategy if BLE is usable.
     */
    private final Runnable stopScanRunnable = new Runnable() {
        @Override
        public void run() {
            mScanning = false;
            if (onScanResult != null) {
                synchronized (scanDevices) {
                    onScanResult.onStop(new ArrayList<>(scanDevices));
                }
            }
            if (isBleOK && getScanHelp() != null) {
                getScanHelp().stopScan();
            }

        }
    };

    @Override
    public void setDeviceChangeListener(BLEServerHelp.DeviceChangeListener deviceListener) {
        if (mBluetoothLeService != null) mBluetoothLeService.setDeviceChangeListener(deviceListener);
    }

    @Override
    public boolean successInitData() {
        return ininGattService();
    }

    @Override
    public boolean write(byte[] datas) {
        // The data is set on the stored characteristic, and the helper's write result is returned.
        if (writeBluetoothGattCharacteristic != null && mBluetoothLeService != null) {
            writeBluetoothGattCharacteristic.setValue(datas);
            return mBluetoothLeService.writeCharacteristic(writeBluetoothGattCharacteristic);
        }
        return false;
    }

    /**
     * Writes to any characteristic the caller supplies, such as a name characteristic, without
     * needing the stored write characteristic.
     */
    public boolean write(byte[] datas, BluetoothGattCharacteristic blGattChara) {
        if (blGattChara != null && mBluetoothLeService != null) {
            blGattChara.setValue(datas);
            return mBluetoothLeService.writeCharacteristic(blGattChara);
        }
        return false;
    }

    /**
     * Classic discovery strategy; found devices reach the list through the broadcast receiver, not
     * through a callback here.
     */
    public class ScanBroadcast implements ScanHelp {
        @Override
        @SuppressWarnings("deprecation")
        public void startScan() {
            final BluetoothAdapter mAdapter = BluetoothAdapter.getDefaultAdapter();
            if (mAdapter != null) {
                // An ongoing discovery is cancelled and restarted 1000 ms later rather than left
                // to continue.
                if (mAdapter.isDiscovering()) {
                    mAdapter.cancelDiscovery();
                    HandlerUtil.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mAdapter.startDiscovery();
                        }
                    }, 1000);
                } else {
                    mAdapter.startDiscovery();
                }
            }
        }

        @Override
        public void stopScan() {
            final BluetoothAdapter mAdapter = BluetoothAdapter.getDefaultAdapter();
            if (mAdapter != null && mAdapter.isDiscovering()) {
                mAdapter.cancelDiscovery();
            }
        }

    }

    /**
     * Strategy using the older startLeScan callback; its private constructor means only this class
     * can create it.
     */
    @TargetApi(18)
    public class Scan4 implements ScanHelp {
        @SuppressWarnings("deprecation")
        private final BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
            @Override
            public void onLeScan(final BluetoothDevice device, final int rssi, final byte[] scanRecord) {
                addScanDevice(device, scanRecord, rssi);
            }
        };

        private Scan4() {
        }

        @Override
        public void startScan() {
            BluetoothAdapter bl = BluetoothAdapter.getDefaultAdapter();
            if (bl != null) bl.startLeScan(mLeScanCallback);
        }

        @SuppressWarnings("deprecation")
        @Override
        public void stopScan() {
            BluetoothAdapter bl = BluetoothAdapter.getDefaultAdapter();
            if (bl != null) bl.stopLeScan(mLeScanCallback);
        }

    }

    @TargetApi(21)
    public class Scan5 implements ScanHelp {
        /**
         * Passes each result's device, raw advertisement bytes and RSSI into addScanDevice.
         */
        private final ScanCallback scanCallback = new ScanCallback() {

            @Override
            public void onScanFailed(int errorCode) {
                super.onScanFailed(errorCode);
                LogUtil.printLogE("onScanFailed==>",String.valueOf(errorCode));

                // On a failure the timer is removed and the stop step runs at once, so the
                // listener gets onStop without waiting for the timeout.
                if (getHandler(BluetoothLeUtil.this) != null) getHandler(BluetoothLeUtil.this).removeCallbacks(getStopScanRunnable(BluetoothLeUtil.this));
                getStopScanRunnable(BluetoothLeUtil.this).run();
            }

            @SuppressLint("NewApi")
            @Override
            public void onScanResult(int callbackType, ScanResult result) {
                super.onScanResult(callbackType, result);
                ScanRecord scanRecord = result.getScanRecord();
                addScanDevice(result.getDevice(), scanRecord == null ? null : scanRecord.getBytes(), result.getRssi());
            }
        };
        private final ScanSettings settings;
        private final List<ScanFilter> filters;

        /**
         * Uses low-latency mode, and a null filter list, so every advertisement is reported.
         */
        public Scan5() {
            // 初始化ScanSettings
            ScanSettings.Builder controler = new ScanSettings.Builder();
            controler.setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY);
            settings = controler.build();
            filters = null;
        }

        /**
         * Returns null when BluetoothAdapterUtil.isEnable reports false, in which case start and
         * stop do nothing.
         */
        private BluetoothLeScanner getScanner() {
            if (!BluetoothAdapterUtil.isEnable()) {
                return null;
            }
            BluetoothAdapter bl = BluetoothAdapter.getDefaultAdapter();
            return bl != null ? bl.getBluetoothLeScanner() : null;
        }

        @Override
        public void startScan() {
            BluetoothLeScanner scanner = getScanner();
            if (scanner != null) scanner.startScan(filters, settings, scanCallback);
        }

        @Override
        public void stopScan() {
            BluetoothLeScanner scanner = getScanner();
            if (scanner != null) {
                try {
                    scanner.stopScan(scanCallback);
                } catch (Exception e) {
                }
            }
        }

    }

    public interface ScanHelp {
        void startScan();

        void stopScan();
    }

    /**
     * Handles classic discovery broadcasts and reaches shared state only through the static
     * accessors.
     */
    public static class ScanBroadcastReceiver extends BroadcastReceiver {
        @SuppressLint("MissingPermission")
        @SuppressWarnings("deprecation")
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action == null) return;
            switch (action) {
                // Discovery start maps to onScan and discovery finish maps to onStop; each gets a
                // snapshot taken under the list lock.
                case BluetoothAdapter.ACTION_DISCOVERY_STARTED:
                    if (getOnScanResult() != null) {
                        synchronized (getScanDevices()) {
                            getOnScanResult().onScan(new ArrayList<>(getScanDevices()));
                        }
                    }
                    break;
                case BluetoothAdapter.ACTION_DISCOVERY_FINISHED:
                    if (getOnScanResult() != null) {
                        synchronized (getScanDevices()) {
                            getOnScanResult().onStop(new ArrayList<>(getScanDevices()));
                        }
                    }
                    break;
                // Devices with no cached name are skipped. A missing RSSI extra becomes -120, and
                // since 120 > 99, addScanDevice never adds such a device.
                case BluetoothDevice.ACTION_FOUND:
                    BluetoothDevice btDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    if (btDevice == null) break;
                    String name = btDevice.getName();
                    if (name == null) break;
                    Bundle bundle = intent.getExtras();
                    addFoundDevice(btDevice, null, bundle == null ? -120 : bundle.getShort(BluetoothDevice.EXTRA_RSSI, (short) -120));
                    break;
            }
        }
    }

    /**
     * Sends an externally found device through the same filtering, eviction and notification steps
     * as scan results.
     */
    public static void addFoundDevice(BluetoothDevice bluetoothDevice, byte[] rec, int rssi) {
        addScanDevice(bluetoothDevice, rec, rssi);
    }
}
