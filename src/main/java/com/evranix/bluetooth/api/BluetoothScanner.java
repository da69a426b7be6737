/*
 * Wraps BLE scanning and the device list from BluetoothAdapterUtil behind one process-wide
 * singleton, and filters both by device-name prefixes. initialize must run once with a Context
 * before start. It keeps the application context and gets the BluetoothLeUtil helper, and later
 * initialize calls are ignored. start installs a callback that passes each batch of scan results
 * through applyFilter to the current ScanListener, and clears the scanning flag when the helper
 * reports a stop. setFilter stores the prefixes here and also hands them to BluetoothAdapterUtil.
 */
package com.evranix.bluetooth.api;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import com.evranix.bluetooth.BluetoothAdapterUtil;
import com.evranix.bluetooth.BluetoothLeUtil;
import com.evranix.bluetooth.MyBluetoothDevice;

import java.util.ArrayList;
import java.util.List;

public final class BluetoothScanner {
    public static final class Holder {
        /**
         * The JVM builds INSTANCE the first time Holder is touched, which getInstance triggers,
         * and class initialization makes that happen once.
         */
        static final BluetoothScanner INSTANCE = new BluetoothScanner();

        private Holder() {}
    }

    private Context appContext;
    private BluetoothLeUtil bleHelp;
    private boolean scanning;
    private String[] nameFilter;
    /**
     * Volatile so a listener written by start is visible to whichever thread runs the scan
     * callbacks.
     */
    private volatile ScanListener listener;

    private BluetoothScanner() {}

    public static BluetoothScanner getInstance() {
        return Holder.INSTANCE;
    }

    public static synchronized void initialize(Context ctx) {
        Holder.INSTANCE.bind(ctx.getApplicationContext());
    }

    private synchronized void bind(Context appCtx) {
        // Only the first Context is kept; a second initialize, even with a different Context,
        // changes nothing.
        if (this.appContext != null) {
            return;
        }
        this.appContext = appCtx;
        this.bleHelp = BluetoothLeUtil.getBluetoothLeUtil(appCtx);
    }

    private void ensureInitialized() {
        if (this.appContext == null || this.bleHelp == null) {
            throw new IllegalStateException("BluetoothScanner.initialize(context) must be called first");
        }
    }

    public void setFilter(String[] names) {
        this.nameFilter = names;
        BluetoothAdapterUtil.setFilter(names);
    }

    public void start(ScanListener listener) {
        ensureInitialized();
        this.listener = listener;
        BluetoothLeUtil.OnScanResult cb = new BluetoothLeUtil.OnScanResult() {
            @Override
            public void onScan(ArrayList<MyBluetoothDevice> mBluetoothDeviceList) {
                ScanListener l = getListener();
                if (l != null && mBluetoothDeviceList != null) {
                    // Each batch is filtered with the prefixes current when the callback runs, not
                    // those set when start was called.
                    l.onDevicesFound(applyFilter(mBluetoothDeviceList));
                }
            }
            @Override
            public void onStop(ArrayList<MyBluetoothDevice> mBluetoothDeviceList) {
                scanning = false;
                ScanListener l = getListener();
                if (l != null) {
                    l.onScanStopped();
                }
            }
        };
        // Set before scanLeDevice so that a stop reported during the call stays false; setting
        // true afterwards would overwrite it.
        scanning = true;
        bleHelp.scanLeDevice(true, cb, false);
    }

    public List<MyBluetoothDevice> getPairedDevices() {
        ArrayList<BluetoothDevice> raw = BluetoothAdapterUtil.getDeviceList();
        List<MyBluetoothDevice> out = new ArrayList<>(raw.size());
        for (BluetoothDevice d : raw) {
            String n = d.getName();
            // Devices with a null or empty name are dropped even when no filter is set.
            if (n == null || n.isEmpty()) {
                continue;
            }
            // With filter {"HR"}, the name "HR-12" is kept and "XHR" is skipped.
            if (matchesFilter(n)) {
                out.add(new MyBluetoothDevice(d));
            }
        }
        return out;
    }

    public void stop() {
        // Before initialize, stop returns quietly, whereas start throws.
        if (bleHelp == null) {
            return;
        }
        bleHelp.scanLeDevice(false, null, false);
        scanning = false;
    }

    public boolean isScanning() {
        return scanning;
    }

    public boolean is5GDevice(MyBluetoothDevice device) {
        return device != null && device.is5G();
    }

    public boolean is5GDevice(String name, String macAddress) {
        return MyBluetoothDevice.is5G(name, macAddress);
    }

    private ScanListener getListener() {
        return listener;
    }

    private List<MyBluetoothDevice> applyFilter(List<MyBluetoothDevice> in) {
        // With no prefixes the same list object is returned as is, including devices with null
        // names, which getPairedDevices would drop.
        if (nameFilter == null || nameFilter.length == 0) {
            return in;
        }
        List<MyBluetoothDevice> out = new ArrayList<>(in.size());
        for (MyBluetoothDevice d : in) {
            if (matchesFilter(d.getName())) {
                out.add(d);
            }
        }
        return out;
    }

    /**
     * A null name never matches. An empty or null filter matches any non-null name. Otherwise the
     * first prefix the name starts with wins, and an empty-string prefix matches every name.
     */
    private boolean matchesFilter(String name) {
        if (name == null) {
            return false;
        }
        if (nameFilter == null || nameFilter.length == 0) {
            return true;
        }
        for (String prefix : nameFilter) {
            if (name.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

}
