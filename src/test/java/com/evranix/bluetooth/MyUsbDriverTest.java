/*
 * Tests MyUsbDriver and the api UsbDevice and SerialDevice classes without hardware. Adapter
 * extends UsbDeviceConnection to record each control transfer and to hand out queued bytes on bulk
 * reads. device builds a UsbDevice with one vendor-class interface and two bulk endpoints, and
 * manager returns a UsbManager that lists that device and opens it as the Adapter. The baud-rate
 * tests check the last control transfer sent; the data tests check that bytes read from the
 * connection or from a stream reach a DeviceListener built by dataTo.
 */
package com.evranix.bluetooth;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;

import com.evranix.bluetooth.api.DeviceListener;
import com.evranix.bluetooth.api.SerialDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** A USB serial adapter is played by a connection that keeps the control transfers it is sent. */
@RunWith(com.lanrazo.new_pedicure.AppRunner.class)
public class MyUsbDriverTest {
    private static final class Adapter extends UsbDeviceConnection {
        /**
         * Each control transfer is kept as requestType, request, value and index; the buffer
         * contents are not kept.
         */
        final List<int[]> transfers = new ArrayList<>();
        /**
         * Bytes for the next bulk read; volatile because a reading thread may read the field while
         * the test thread sets it.
         */
        volatile byte[] incoming = new byte[0];

        Adapter(UsbDevice device) {
            super(device);
        }

        @Override
        public int controlTransfer(int requestType, int request, int value, int index, byte[] buffer, int length, int timeout) {
            transfers.add(new int[]{requestType, request, value, index});
            return 0;
        }

        @Override
        public int bulkTransfer(UsbEndpoint endpoint, byte[] buffer, int length, int timeout) {
            // Copies all the queued bytes at once and clears the queue, so each byte is delivered
            // once; an empty queue returns -1, the value a failed or timed-out read gives.
            int len = incoming.length;
            System.arraycopy(incoming, 0, buffer, 0, len);
            incoming = new byte[0];
            return len > 0 ? len : -1;
        }
    }

    private static UsbDevice device(int vendorId) {
        // Interface 0 with class 255, the USB vendor-specific class, and no name.
        UsbInterface intf = new UsbInterface(0, 0, null, 255, 0, 0);
        // 0x81 has bit 7 set, so it is an IN endpoint; 0x01 is an OUT endpoint; both are bulk with
        // 64-byte packets.
        intf.setEndpoints(new UsbEndpoint[]{new UsbEndpoint(0x81, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0),
                new UsbEndpoint(0x01, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0)});
        UsbConfiguration config = new UsbConfiguration(1, null, 0, 0);
        config.setInterfaces(new UsbInterface[]{intf});
        // Vendor id comes from the caller and product id is 0x6001; the serial reader stub gives
        // back the same serial, "A1".
        return new UsbDevice.Builder("/dev/bus/usb/001/002", vendorId, 0x6001, 0, 0, 0, null, null, "1.0",
                new UsbConfiguration[]{config}, "A1", false, false, false, false, false).build(new IUsbSerialReader.Stub() {
                    @Override
                    public String getSerial(String packageName) {
                        return "A1";
                    }
                });
    }

    /** A manager with the one adapter attached. */
    private static UsbManager manager(UsbDevice device, Adapter adapter) {
        // Only getDeviceList and openDevice are overridden; the list maps the device's path name
        // to the device, and opening it always returns the given adapter.
        return new UsbManager(RuntimeEnvironment.getApplication(), null) {
            @Override
            public HashMap<String, UsbDevice> getDeviceList() {
                HashMap<String, UsbDevice> list = new HashMap<>();
                list.put(device.getDeviceName(), device);
                return list;
            }

            @Override
            public UsbDeviceConnection openDevice(UsbDevice device) {
                return adapter;
            }
        };
    }

    @Test
    public void anFtdiAdapterIsSetToTheBaudRateAskedFor() {
        UsbDevice ftdi = device(0x0403);
        Adapter adapter = new Adapter(ftdi);
        MyUsbDriver driver = new MyUsbDriver(manager(ftdi, adapter), RuntimeEnvironment.getApplication(), () -> {});
        driver.init();
        // setDevice must return true, and the last control transfer is then the baud-rate request,
        // with request type 0x40 (vendor, host to device).
        assertTrue(driver.setDevice(ftdi, 115200));
        // Request 3 sets the baud rate: 3 MHz / 26 is 115200 within 0.2 %.
        assertArrayEquals(new int[]{64, 3, 26, 0}, adapter.transfers.get(adapter.transfers.size() - 1));
    }

    @Test
    public void aCh340AdapterIsSetToTheBaudRateAskedFor() {
        UsbDevice ch340 = device(0x1a86);
        Adapter adapter = new Adapter(ch340);
        MyUsbDriver driver = new MyUsbDriver(manager(ch340, adapter), RuntimeEnvironment.getApplication(), () -> {});
        driver.init();
        // The same check for vendor id 0x1a86, whose baud-rate request uses request 0x9a and packs
        // the divisor byte 0xcc into the high byte of the index.
        assertTrue(driver.setDevice(ch340, 115200));
        // Prescaler 3 and divisor 52 (256 - 52 is 0xcc): 48 MHz / 8 / 52 is 115200 within 0.2 %.
        assertArrayEquals(new int[]{0x40, 0x9a, 0x1312, 0xccb3}, adapter.transfers.get(adapter.transfers.size() - 1));
    }

    @Test
    public void theBytesAUsbDeviceSendsReachTheListener() throws Exception {
        UsbDevice ftdi = device(0x0403);
        Adapter adapter = new Adapter(ftdi);
        // Bytes queued before connecting are returned by the first bulk read.
        adapter.incoming = new byte[]{0x55, 0x01, 0x0d};
        BlockingQueue<byte[]> got = new LinkedBlockingQueue<>();
        com.evranix.bluetooth.api.UsbDevice usb = com.evranix.bluetooth.api.UsbDevice.getInstance();
        // The manager built above is what connect uses, so it lists and opens the Adapter.
        usb.setUsbManager(manager(ftdi, adapter), () -> {});
        usb.setListener(dataTo(got));
        assertTrue(usb.connect(ftdi, 9600));
        usb.read();
        // The bytes arrive off the test thread, so poll waits up to 2 s; it gives null if nothing
        // came, which then fails the array check.
        byte[] data = got.poll(2, TimeUnit.SECONDS);
        // exit is called before the assertion, so reading stops whatever the data turned out to
        // be.
        usb.exit();
        assertArrayEquals(new byte[]{0x55, 0x01, 0x0d}, data);
    }

    @Test
    public void theBytesASerialDeviceSendsReachTheListener() throws Exception {
        BlockingQueue<byte[]> got = new LinkedBlockingQueue<>();
        SerialDevice.initialize(RuntimeEnvironment.getApplication());
        SerialDevice serial = SerialDevice.getInstance();
        serial.setListener(dataTo(got));
        // The input stream holds the two bytes the device sends; the output stream takes whatever
        // is written to the device.
        serial.setStream(new ByteArrayInputStream(new byte[]{0x55, 0x02}), new ByteArrayOutputStream());
        byte[] data = got.poll(2, TimeUnit.SECONDS);
        serial.exit();
        assertArrayEquals(new byte[]{0x55, 0x02}, data);
    }

    private static DeviceListener dataTo(BlockingQueue<byte[]> got) {
        // A dynamic proxy implements DeviceListener; only onData calls are recorded, and every
        // other listener call is ignored and returns null.
        return (DeviceListener) Proxy.newProxyInstance(DeviceListener.class.getClassLoader(), new Class<?>[]{DeviceListener.class},
                (p, m, a) -> {
                    if (m.getName().equals("onData")) got.add((byte[]) a[0]);
                    return null;
                });
    }
}
