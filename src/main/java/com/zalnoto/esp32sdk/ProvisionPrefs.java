/*
 * Stores the three ProvisionInfo values under the keys ip, ssid and token in a private preferences
 * file used only by this class. Saving writes in the background with apply, loading rebuilds the
 * object, and clearing wipes the whole file.
 */
package com.zalnoto.esp32sdk;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the ProvisionInfo in the app's preferences.
 */
public class ProvisionPrefs {
    private static final String NAME = "esp32sdk_provision";

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static void saveProvision(Context context, ProvisionInfo info) {
        prefs(context).edit().putString("ip", info.getDeviceIp()).putString("ssid", info.getWifiSsid())
                .putString("token", info.getToken()).apply();
    }

    /** Null when nothing was saved. */
    public static ProvisionInfo loadProvision(Context context) {
        SharedPreferences p = prefs(context);
        // Only the ip key decides. Saving a null IP removes that key, because putString with null
        // acts as remove, so a later load returns null even if ssid and token were saved.
        if (!p.contains("ip")) return null;
        return new ProvisionInfo(p.getString("ip", null), p.getString("ssid", null), p.getString("token", null));
    }

    public static void clearProvision(Context context) {
        // Empties the whole file; since only this class uses it, nothing else is lost.
        prefs(context).edit().clear().apply();
    }
}
