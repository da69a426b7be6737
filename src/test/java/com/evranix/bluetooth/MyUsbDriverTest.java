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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** A USB serial adapter is played by a connection that keeps the control transfers it is sent. */
@RunWith(com.lanrazo.new_pedicure.AppRunner.class)
public class MyUsbDriverTest {
    private static final class Adapter extends UsbDeviceConnection {
        final List<int[]> transfers = new ArrayList<>();

        Adapter(UsbDevice device) {
            super(device);
        }

        @Override
        public int controlTransfer(int requestType, int request, int value, int index, byte[] buffer, int length, int timeout) {
            transfers.add(new int[]{requestType, request, value, index});
            return 0;
        }
    }

    private static UsbDevice device(int vendorId) {
        UsbInterface intf = new UsbInterface(0, 0, null, 255, 0, 0);
        intf.setEndpoints(new UsbEndpoint[]{new UsbEndpoint(0x81, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0),
                new UsbEndpoint(0x01, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0)});
        UsbConfiguration config = new UsbConfiguration(1, null, 0, 0);
        config.setInterfaces(new UsbInterface[]{intf});
        return new UsbDevice.Builder("/dev/bus/usb/001/002", vendorId, 0x6001, 0, 0, 0, null, null, "1.0",
                new UsbConfiguration[]{config}, "A1", false, false, false, false, false).build(new IUsbSerialReader.Stub() {
                    @Override
                    public String getSerial(String packageName) {
                        return "A1";
                    }
                });
    }

    @Test
    public void anFtdiAdapterIsSetToTheBaudRateAskedFor() {
        UsbDevice ftdi = device(0x0403);
        Adapter adapter = new Adapter(ftdi);
        UsbManager manager = new UsbManager(RuntimeEnvironment.getApplication(), null) {
            @Override
            public HashMap<String, UsbDevice> getDeviceList() {
                HashMap<String, UsbDevice> list = new HashMap<>();
                list.put(ftdi.getDeviceName(), ftdi);
                return list;
            }

            @Override
            public UsbDeviceConnection openDevice(UsbDevice device) {
                return adapter;
            }
        };
        MyUsbDriver driver = new MyUsbDriver(manager, RuntimeEnvironment.getApplication(), () -> {});
        driver.init();
        assertTrue(driver.setDevice(ftdi, 115200));
        // Request 3 sets the baud rate: 3 MHz / 26 is 115200 within 0.2 %.
        assertArrayEquals(new int[]{64, 3, 26, 0}, adapter.transfers.get(adapter.transfers.size() - 1));
    }
}
