/*
 * Maps a device name and a rotation flag to drawable resource IDs for the small and large device
 * pictures, and picks an icon by connection type.
 */
package com.lanrazo.new_pedicure.activity.check.help;

import com.lanrazo.new_pedicure.check.R;

public class DeviceImageHelp {
    //通用左右图片
    public static int getDeviceImage(String deviceName, boolean isRotate) {
        if (isRotate) {
            return R.mipmap.device_img_v3;
        }
        // "BM-E" and "BM-M" are tested before the plain "BM" prefix, which would also match them.
        // For example, "BM-E1" gives v2_black, "BM-X" and "CMB2" give v3, and any other name gives
        // v1. deviceName must be non-null unless isRotate is true.
        if (deviceName.startsWith("BM-E")) {
            return R.mipmap.device_img_v2_black;
        } else if (deviceName.startsWith("BM-M")) {
            return R.mipmap.device_img_v2_white;
        } else if (deviceName.startsWith("BM") || deviceName.startsWith("CMB")) {
            return R.mipmap.device_img_v3;
        } else {
            return R.mipmap.device_img_v1;
        }
    }

    //通用大图
    public static int getDeviceImageBig(String deviceName, boolean isRotate) {
        if (isRotate) {
            return R.mipmap.device_img_v3_big;
        }
        if (deviceName.startsWith("BM-E")) {
            return R.mipmap.device_img_v2_big;
        } else if (deviceName.startsWith("BM-M")) {
            return R.mipmap.device_img_v2_big_white;
        } else if (deviceName.startsWith("BM") || deviceName.startsWith("CMB")) {
            return R.mipmap.device_img_v3_big;
        } else {
            return R.mipmap.device_img_v1_big;
        }
    }

    public static int getDeviceTypeImage(boolean isWifi) {
        if (isWifi) {
            return R.mipmap.img_check_scan_ico_wifi;
        }
        return R.mipmap.img_check_scan_ico_blue;
    }

}
