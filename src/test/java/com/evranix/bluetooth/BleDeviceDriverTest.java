/*
 * Drives the Bluetooth LE code through Robolectric's Bluetooth shadows. The first test checks that
 * BluetoothScanner keeps only devices whose name starts with a filter prefix, in scan results and
 * in the bonded list. The second test connects DeviceDriverNew to a shadow GATT server and waits
 * for the connected state. For each assess item it then waits for the item's signal to be written
 * and answers with notification frames, and at the end it checks the samples passed to
 * successData. Driver work runs on other threads, so the test idles the main looper while it
 * polls.
 */
package com.evranix.bluetooth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Looper;

import com.evranix.bluetooth.api.BluetoothScanner;
import com.evranix.bluetooth.api.ScanListener;
import com.evranix.data.AssessItem;
import com.evranix.data.AssessedData;
import com.evranix.data.FingerSample;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * The Bluetooth LE device is played through Robolectric's Bluetooth shadows: the test answers
 * the driver's commands with notification frames ("01FC41", length, finger key/value pairs).
 */
@RunWith(com.lanrazo.new_pedicure.AppRunner.class)
public class BleDeviceDriverTest {
    /**
     * Address of the bonded "QLZ-1001" device that the second test connects to.
     */
    private static final String MAC = "00:11:22:33:AA:BB";
    /**
     * States reported through the driver's lost-connection listener; it is copy-on-write because
     * driver threads add to it while the test thread reads it.
     */
    private final List<Integer> states = new CopyOnWriteArrayList<>();
    /**
     * Set by successData on a driver thread; it is volatile so the polling test thread sees the
     * write.
     */
    private volatile ArrayList<AssessedData> result;

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Waits at most 20 s; on timeout it just returns, and the assertion that follows fails.
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            // Each pass runs the work driver threads have posted to the main looper, because
            // callbacks delivered there would otherwise never run.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // One last idle runs anything posted just before the condition became true.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static BluetoothDevice pairedDevice(String mac, String name) {
        // A shadow device lets the test give it a name, which is what the name filter checks.
        BluetoothDevice device = ShadowBluetoothDevice.newInstance(mac);
        shadowOf(device).setName(name);
        return device;
    }

    @Test
    public void scanAndPairedListKeepOnlyDevicesWhoseNameHasAPrefix() {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .setLocationEnabled(true);
        // Of these two bonded devices, only "QLZ-1001" begins with one of the filter prefixes.
        shadowOf(adapter).setBondedDevices(new HashSet<>(Arrays.asList(pairedDevice(MAC, "QLZ-1001"),
                pairedDevice("00:11:22:33:AA:BC", "Headset"))));
        BluetoothScanner scanner = BluetoothScanner.getInstance();
        BluetoothScanner.initialize(RuntimeEnvironment.getApplication());
        scanner.setFilter(new String[]{"QLZ-", "HC-05"});
        List<String> seen = new ArrayList<>();
        scanner.start(new ScanListener() {
            @Override
            public void onDevicesFound(List<MyBluetoothDevice> devices) {
                // seen is cleared on each callback, so it holds only the latest list delivered.
                seen.clear();
                for (MyBluetoothDevice d : devices) seen.add(d.getAddress());
            }

            @Override
            public void onScanStopped() {
            }
        });
        // The shadow LE scanner keeps the callbacks passed to it, so the test takes the scanner's
        // callback and feeds it results by hand.
        ScanCallback callback = shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks().iterator().next();
        // ScanResult takes the device, no scan record, RSSI -50 and timestamp 0; "QLZ-2002" passes
        // the filter and "Speaker" does not.
        callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES,
                new ScanResult(pairedDevice("00:11:22:33:AA:C0", "QLZ-2002"), null, -50, 0));
        callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES,
                new ScanResult(pairedDevice("00:11:22:33:AA:C1", "Speaker"), null, -40, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("00:11:22:33:AA:C0"), seen);

        List<MyBluetoothDevice> paired = scanner.getPairedDevices();
        assertEquals(1, paired.size());
        assertEquals(MAC, paired.get(0).getAddress());
    }

    @Test
    public void connectsSendsEachItemsSignalAndFillsItsSamples() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        DeviceDriverNew driver = new DeviceDriverNew(RuntimeEnvironment.getApplication(), false);
        driver.setLostBluetoothContectedListener(states::add);
        driver.setReadDataListener(new DataDriver.ReadDataListener() {
            @Override
            public void successData(ArrayList<AssessedData> data) {
                result = data;
            }

            @Override
            public void readProgress(int index) {
            }
        });
        // connectDevice must return true; the GATT it opens is then fetched from the shadow
        // device.
        assertTrue(driver.connectDevice(MAC, "QLZ-1001"));

        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(MAC);
        BluetoothGatt gatt = shadowOf(device).getBluetoothGatts().get(0);
        // The service UUID comes from BluetoothLeUtil.getUuid for the device name, and the notify
        // characteristic uses BluetoothLeUtil.readuuid. The write characteristic's UUID ends in
        // ff01.
        BluetoothGattService service = new BluetoothGattService(BluetoothLeUtil.getUuid("QLZ-1001"),
                BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic write = new BluetoothGattCharacteristic(
                UUID.fromString("0000ff01-0000-1000-8000-00805f9b34fb"), BluetoothGattCharacteristic.PROPERTY_WRITE,
                BluetoothGattCharacteristic.PERMISSION_WRITE);
        BluetoothGattCharacteristic notice = new BluetoothGattCharacteristic(BluetoothLeUtil.readuuid,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        service.addCharacteristic(write);
        service.addCharacteristic(notice);
        // The service is added before the connection change, so service discovery after connecting
        // finds it.
        shadowOf(gatt).addDiscoverableService(service);
        shadowOf(device).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
        // 220 is the state the test treats as connected, as the assertion message below says.
        waitFor(() -> states.contains(220));
        assertTrue("connected", states.contains(220));

        List<AssessItem> items = Arrays.asList(new AssessItem(UUID.randomUUID(), "AT+S1", 1),
                new AssessItem(UUID.randomUUID(), "AT+S2", 2));
        // obtainAssessedData runs on its own thread because the test must feed it frames while it
        // runs.
        new Thread(() -> driver.obtainAssessedData(items)).start();
        for (int item = 0; item < 2; item++) {
            // Each item's signal is written with CR LF appended, for example "AT+S1\r\n".
            String signal = items.get(item).signal + "\r\n";
            waitFor(() -> signal.equals(written(gatt)));
            // Entering and leaving the driver's monitor makes the test wait until the driver
            // thread releases that lock.
            synchronized (driver) { // the driver's thread takes the item's sample list under this lock, after the write
            }
            assertEquals(signal, written(gatt));
            // One chunk that is dropped after the reset, then 25 rounds of five fingers.
            for (int round = 0; round <= 25; round++) {
                // For item 0 the format gives "220A" "2314" "241E" "2528", so the frame is 01FC41,
                // length 0A, then key/value pairs 21:01, 22:0A, 23:14, 24:1E, 25:28. That is 1,
                // 10, 20, 30, 40 for fingers one to five.
                byte[] frame = ASCIIEncoding.hexStringToBytes("01FC410A2101" + String.format("22%02X23%02X24%02X25%02X",
                        10 + item, 20, 30, 40));
                notice.setValue(frame);
                // The GATT callback's onCharacteristicChanged is called directly, just as a device
                // notification would arrive.
                shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, notice);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        waitFor(() -> result != null);
        assertNotNull(result);
        // One AssessedData per item, in the same order as the items list.
        assertEquals(2, result.size());
        for (int item = 0; item < 2; item++) {
            assertEquals(items.get(item).itemid, result.get(item).itemid);
            // Index 24 is the 25th stored round, the last one kept after the first chunk is
            // dropped.
            FingerSample s = result.get(item).samples.get(24);
            assertEquals(Arrays.asList(1, 10 + item, 20, 30, 40), Arrays.asList(s.one, s.two, s.three, s.four, s.five));
        }
    }

    private static String written(BluetoothGatt gatt) {
        // getLatestWrittenBytes gives null before any write, which written passes on as null.
        byte[] b = shadowOf(gatt).getLatestWrittenBytes();
        return b == null ? null : new String(b, StandardCharsets.US_ASCII);
    }
}
