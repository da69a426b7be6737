package com.evranix.bluetooth;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.evranix.data.FingerSample;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(com.lanrazo.new_pedicure.AppRunner.class)
public class DeviceFrameParsersTest {
    private static byte[] bytes(int... v) {
        byte[] b = new byte[v.length];
        for (int i = 0; i < v.length; i++) b[i] = (byte) v[i];
        return b;
    }

    @Test
    public void dataDriverStoresOnlyWholeRoundsInFingerOrder() {
        DataDriver driver = new DataDriver(null);
        List<FingerSample> samples = new ArrayList<>(Arrays.asList(new FingerSample(), new FingerSample()));
        driver.setFingerSampleList(samples);
        driver.openRead();
        // The first chunk after a reset is decoded but not stored.
        driver.onData(bytes(0x21, 1, 0x22, 2, 0x23, 3, 0x24, 4, 0x25, 5), 10);
        // Key bytes keep their low 6 bits only: 0x61 is finger one.
        driver.onData(bytes(0x61, 10, 0x22, 11, 0x23, 12, 0x24, 13, 0x25, 14), 10);
        // Finger two is missing, so this round is dropped.
        driver.onData(bytes(0x21, 20, 0x23, 22, 0x24, 23, 0x25, 24), 8);
        driver.onData(bytes(0x21, 30, 0x22, 31, 0x23, 32, 0x24, 33, 0x25, 34), 10);
        assertEquals(Arrays.asList(10, 11, 12, 13, 14), values(samples.get(0)));
        assertEquals(Arrays.asList(30, 31, 32, 33, 34), values(samples.get(1)));
    }

    private static List<Integer> values(FingerSample s) {
        return Arrays.asList(s.one, s.two, s.three, s.four, s.five);
    }

    @Test
    public void readPackStripsDataHeadsAndReadsDeviceMessages() {
        List<byte[]> data = new ArrayList<>();
        List<Integer> states = new ArrayList<>();
        DeviceDriverNew.ReadPack pack = new DeviceDriverNew.ReadPack() {
            @Override
            public void onData(byte[] datas, int len) {
                data.add(Arrays.copyOf(datas, len));
            }
        };
        pack.deviceChangeListener = new BLEServerHelp.DeviceChangeListener() {
            @Override
            public void onConnect(int state) {
                states.add(state);
            }

            @Override
            public void onReadData(byte[] d) {
            }
        };
        pack.read(bytes(0x01, 0xFC, 0x41, 0x04, 0x21, 0x05, 0x22, 0x06));
        pack.read(bytes(0x21, 0x07));
        byte[] bat = "\u0001\u00FCC\u0006BAT=55".getBytes(java.nio.charset.StandardCharsets.ISO_8859_1);
        pack.read(bat);
        assertArrayEquals(bytes(0x21, 0x05, 0x22, 0x06), data.get(0));
        assertArrayEquals(bytes(0x21, 0x07), data.get(1));
        assertEquals(2, data.size());
        assertEquals(Arrays.asList(240), states);
        assertEquals(55, pack.powerValue);
    }

    @Test
    public void readPackTakesTheDevicesOkReplyAsAnAcknowledgement() {
        List<byte[]> data = new ArrayList<>();
        DeviceDriverNew.ReadPack pack = new DeviceDriverNew.ReadPack() {
            @Override
            public void onData(byte[] datas, int len) {
                data.add(Arrays.copyOf(datas, len));
            }
        };
        pack.read(ASCIIEncoding.getBytes("OK"));
        pack.read(bytes(0x21, 0x07));
        assertEquals(1, data.size());
        assertArrayEquals(bytes(0x21, 0x07), data.get(0));
    }

    @Test
    public void fiveGFrameCarriesCommandAndBigEndianLength() {
        byte[] frame = ASCIIEncoding.get5GWrite(DeviceDriver5G.s5G_ver, DeviceDriver5G.s5G_cmd_bind, "{\"deviceId\":\"A1\"}");
        assertArrayEquals(bytes(0, 0, 0x0F, 0, 0, 0, 17), Arrays.copyOf(frame, 7));
        assertEquals(17, DeviceDriver5G.bytesToInt(frame, 3));
        assertEquals("{\"deviceId\":\"A1\"}", new String(frame, 7, 17, java.nio.charset.StandardCharsets.UTF_8));
    }
}
