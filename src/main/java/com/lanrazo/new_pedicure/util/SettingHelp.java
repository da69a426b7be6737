/*
 * Decides display and performance modes from total memory, screen size and the LogUtil.isTV flag.
 * It also opens system settings screens: app details, location and Bluetooth.
 */
package com.lanrazo.new_pedicure.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.comm.androidutil.AndroidUtil;
import com.comm.androidutil.LogUtil;
import com.comm.androidutil.SharedPreferencesUtil;

public class SettingHelp {
    public static boolean isMemLow4G() {
        long mem = AndroidUtil.getAllMem();
        // An unknown or failed memory reading (zero or negative) counts as not low. Only values
        // from 1 to 3999 return true.
        return mem > 0 && mem < 4000;
    }

    public static boolean isOldAnim(Context context) {
        long mem = AndroidUtil.getAllMem();

        boolean isPad = AndroidUtil.isPad(context);
        boolean isScrV = AndroidUtil.isDevScrV(context);

        // 51 * 40 is 2040, so the result is true for a memory reading in 1..2039. It is also true
        // whenever isDevScrV reports false, whatever the memory.
        return mem > 0 && mem < 51 * 40
                || (!isScrV);
    }

    public static boolean isLayoutPort(Context context) {
        // Depends only on the TV flag, so every non-TV device gets a portrait layout.
        return !LogUtil.isTV;
    }

    public static void setLayoutPort(Context context, final boolean isPort) {
        SharedPreferencesUtil.save(context, "SettingHelp.isLayoutPort", isPort);
    }

    public static boolean isPhoneMode(Context context) {
        if (LogUtil.isTV) {
            return false;
        }
        int[] screenDP = AndroidUtil.getScreenDP(context);
        // Phone mode if either screen dimension is under 460 dp. A 411 x 891 screen is a phone,
        // while 600 x 960 is not. On TV the result is always false.
        return screenDP[0] < 460 || screenDP[1] < 460;
    }

    public static void openAppInfo(Context context) {
        Intent intent = new Intent();
        // NEW_TASK lets a non-Activity context, such as the application, start the settings
        // screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The "package" URI scheme with this app's package name makes the details screen show this
        // app.
        intent.setData(Uri.fromParts("package", context.getPackageName(), null));

        context.startActivity(intent);
    }

    public static void goLocationSetting(Activity context) {
        // 9999 is passed along as the request code for the location settings screen.
        AndroidUtil.goLocationSetting(context, 9999);
    }

    public static void goSystemBluethoothSetting(Context context) {
        // Any failure, such as no activity handling the Bluetooth settings action, is swallowed,
        // so the call then does nothing.
        try {
            Intent intent = new Intent(Settings.ACTION_BLUETOOTH_SETTINGS);
            context.startActivity(intent);
        } catch (Exception e) {
        }
    }
}
