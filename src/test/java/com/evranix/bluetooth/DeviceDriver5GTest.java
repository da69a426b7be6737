/*
 * Runs DeviceDriver5G against a CheckDevice5G server that knows one device name and supplies a
 * host and port. connect joins the server, starts obtainAssessedData on its own thread, and then
 * asks for a device by name. The tests poll the states reported through the lost-connection
 * listener. One test binds the known device, reads its info and triggers a read; the other asks
 * for an unknown name and expects the check failure with its message.
 */
package com.evranix.bluetooth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.evranix.data.AssessItem;
import com.evranix.data.AssessedData;
import com.evranix.data.FingerSample;
import com.evranix.standin.CheckDevice5G;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

@RunWith(com.lanrazo.new_pedicure.AppRunner.class)
public class DeviceDriver5GTest {
    /**
     * Written by driver threads and read by the test thread, so it is a copy-on-write list.
     */
    private final List<Integer> states = new CopyOnWriteArrayList<>();
    private volatile ArrayList<AssessedData> result;

    /**
     * The order matters: connectionServer must succeed first, then obtainAssessedData is started,
     * then connectionDevice names the device to use.
     */
    private DeviceDriver5G connect(CheckDevice5G device, String name, List<AssessItem> items) {
        DeviceDriver5G driver = new DeviceDriver5G(RuntimeEnvironment.getApplication());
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
        assertTrue(driver.connectionServer(device.getHost(), device.getPort()));
        new Thread(() -> driver.obtainAssessedData(items)).start();
        driver.connectionDevice(name);
        return driver;
    }

    /**
     * Same polling as the other driver tests: at most 20 s, idling the main looper every 20 ms.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void bindsReadsInfoAndFillsEveryItem() throws Exception {
        List<AssessItem> items = Arrays.asList(new AssessItem(UUID.randomUUID(), "S1", 1),
                new AssessItem(UUID.randomUUID(), "S2", 2));
        // Try-with-resources closes the device server after each test, even when an assertion
        // fails.
        try (CheckDevice5G device = new CheckDevice5G("QLZ-5G-0001")) {
            DeviceDriver5G driver = connect(device, "QLZ-5G-0001", items);
            waitFor(() -> states.contains(DeviceDriver5G.msg_device_msg));
            // Once msg_device_msg has been reported, getDeviceInfo holds the battery percentage
            // the device sent, "80".
            assertEquals("80", driver.getDeviceInfo().data.batPercent);

            driver.sendRead();
            // After sendRead, the test waits for successData to deliver the result; a timeout
            // leaves result null and assertNotNull fails.
            waitFor(() -> result != null);
            assertTrue(states.contains(DeviceDriver5G.msg_device_ok));
            assertNotNull(result);
            assertEquals(2, result.size());
            for (int i = 0; i < 2; i++) {
                assertEquals(items.get(i).itemid, result.get(i).itemid);
                assertEquals(25, result.get(i).samples.size());
                for (FingerSample s : result.get(i).samples) {
                    for (int v : new int[]{s.one, s.two, s.three, s.four, s.five}) {
                        // Only the range of each finger value is checked, 18 to 42 inclusive, not
                        // exact values.
                        assertTrue("value " + v, v >= 18 && v <= 42);
                    }
                }
            }
            driver.exit();
        }
    }

    @Test
    public void unknownDeviceFailsTheCheckWithTheDevicesMessage() throws Exception {
        try (CheckDevice5G device = new CheckDevice5G("QLZ-5G-0001")) {
            DeviceDriver5G driver = connect(device, "QLZ-5G-9999",
                    Arrays.asList(new AssessItem(UUID.randomUUID(), "S1", 1)));
            waitFor(() -> states.contains(DeviceDriver5G.msg_device_check_fail));
            assertTrue(states.contains(DeviceDriver5G.msg_device_check_fail));
            // lastErrorMsg is static and holds the text the device sent with the failure.
            assertEquals("设备不存在", DeviceDriver5G.lastErrorMsg);
            driver.exit();
        }
    }
}
