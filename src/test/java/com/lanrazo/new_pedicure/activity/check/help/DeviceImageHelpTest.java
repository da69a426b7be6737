/*
 * Checks which mipmap is chosen for a device name. BM-E01 and BM-M01 get their own v2 images,
 * BM100 gets v3 and an unmatched name falls back to v1. With the rotated flag true, a name that
 * would otherwise map to v2 gets v3.
 */
package com.lanrazo.new_pedicure.activity.check.help;

import static org.junit.Assert.assertEquals;

import com.lanrazo.new_pedicure.check.R;

import org.junit.Test;

/** The device picture the check screens show for a device name. */
public class DeviceImageHelpTest {

    @Test
    public void longerPrefixesWinAndRotatedDevicesShowV3() {
        assertEquals(R.mipmap.device_img_v2_black, DeviceImageHelp.getDeviceImage("BM-E01", false));
        assertEquals(R.mipmap.device_img_v2_big_white, DeviceImageHelp.getDeviceImageBig("BM-M01", false));
        assertEquals(R.mipmap.device_img_v3, DeviceImageHelp.getDeviceImage("BM100", false));
        assertEquals(R.mipmap.device_img_v1, DeviceImageHelp.getDeviceImage("Other", false));
        assertEquals(R.mipmap.device_img_v3, DeviceImageHelp.getDeviceImage("BM-E01", true));
    }
}
