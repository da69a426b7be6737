/*
 * Reacts to NETWORK_STATE_CHANGED_ACTION broadcasts by posting to the session handler, where it
 * refreshes the Wi-Fi label of the showing dialog and requests a new scan if refreshWifiName
 * reports a different network while a scan is active.
 */
package com.zalnoto.esp32sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;

import com.zalnoto.esp32sdk.CameraConnector.InternalSession;

/**
 * 监听系统 WiFi 网络状态变更：{@code android.net.wifi.STATE_CHANGE}。
 * 弹框显示时刷新当前 SSID；若 SSID 变化且仍在扫描态，重新扫描。
 */
public class WifiStateReceiver extends BroadcastReceiver {
    public final InternalSession session;
    public WifiStateReceiver(InternalSession session) { this.session = session; }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(intent.getAction())) return;
        if (session.released) return;
        session.handler.post(() -> {
            if (session.released || session.dialog == null || !session.dialog.isShowing()) return;
            boolean changed = session.refreshWifiName();
            // A drop to no network is not a change, so no rescan happens until a named network
            // appears.
            if (changed && session.scanning) {
                session.requestScan();
            }
        });
    }
}
