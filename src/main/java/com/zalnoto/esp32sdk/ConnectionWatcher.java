/*
 * Reports the phone's Wi-Fi SSID to one listener each time it changes. start records the current
 * SSID and registers a receiver for network-state broadcasts. On each broadcast the receiver reads
 * the SSID again and calls the listener only if it differs from the last one seen. stop
 * unregisters the receiver, and both start and stop do nothing when repeated.
 */
package com.zalnoto.esp32sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.Build;

/**
 * Tells its listener the SSID of the Wi-Fi the phone is on whenever it changes (null when off
 * Wi-Fi).
 */
public class ConnectionWatcher {
    public interface SsidListener {
        void onSsidChanged(String ssid);
    }

    private final Context context;
    private SsidListener listener;
    private BroadcastReceiver receiver;
    /**
     * Last SSID seen, null meaning not on Wi-Fi. It is set by start, so the SSID present at start
     * is never reported as a change.
     */
    private String lastSsid;

    public ConnectionWatcher(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setSsidListener(SsidListener listener) {
        this.listener = listener;
    }

    @SuppressWarnings("deprecation")
    public String getCurrentSsid() {
        WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        if (wm == null || wm.getConnectionInfo() == null) return null;
        String raw = wm.getConnectionInfo().getSSID();
        if (raw == null) return null;
        // Strips the surrounding double quotes the platform may add, so "home" becomes home. The
        // length check keeps a lone quote as it is.
        if (raw.startsWith("\"") && raw.endsWith("\"") && raw.length() >= 2) raw = raw.substring(1, raw.length() - 1);
        // An empty name and these placeholders, compared ignoring case, count as having no
        // readable SSID and are returned as null.
        if (raw.isEmpty() || "<unknown ssid>".equalsIgnoreCase(raw) || "0x".equalsIgnoreCase(raw)) return null;
        return raw;
    }

    public void start() {
        // Ignored while already registered, so the receiver is never registered twice.
        if (receiver != null) return;
        lastSsid = getCurrentSsid();
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                String ssid = getCurrentSsid();
                // Null-aware comparison: going from a network to null counts as a change, but null
                // followed by null does not.
                boolean changed = ssid == null ? lastSsid != null : !ssid.equals(lastSsid);
                lastSsid = ssid;
                if (changed && listener != null) listener.onSsidChanged(ssid);
            }
        };
        IntentFilter filter = new IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        // The flag form of registerReceiver is used from API 33; NOT_EXPORTED stops other apps
        // from sending this receiver broadcasts.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
    }

    public void stop() {
        if (receiver == null) return;
        try {
            context.unregisterReceiver(receiver);
        } catch (IllegalArgumentException e) {
            // already gone
        }
        // Cleared even when unregistering threw, so a later start can register again.
        receiver = null;
    }
}
