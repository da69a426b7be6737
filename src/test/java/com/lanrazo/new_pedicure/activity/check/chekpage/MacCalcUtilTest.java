package com.lanrazo.new_pedicure.activity.check.chekpage;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The Bluetooth address the Wi-Fi provisioning screen derives from the device's BSSID. */
public class MacCalcUtilTest {

    @Test
    public void lastByteGetsTwoAndCarriesOnlyFromFF() {
        assertEquals("00:11:22:33:44:57", MacCalcUtil.calcMacAddr("001122334455"));
        assertEquals("00:11:22:33:45:01", MacCalcUtil.calcMacAddr("0011223344FF"));
        assertEquals("00:11:22:34:00:01", MacCalcUtil.calcMacAddr("00112233FFFF"));
    }
}
