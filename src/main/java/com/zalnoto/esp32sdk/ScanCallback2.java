/*
 * Applies DeviceDiscovery results to the connector dialog by posting each to the session's
 * main-thread handler. Each callback checks released before posting and again inside the post,
 * since the session may be released in between, and skips UI work when the dialog is not showing.
 * Found devices go to DeviceAdapter, which drops duplicate addresses; completion and errors hide
 * the progress bar, set the status text and show the rescan button.
 */
package com.zalnoto.esp32sdk;

import android.view.View;

import com.zalnoto.esp32sdk.CameraConnector.InternalSession;

import com.zalnoto.esp32sdk.model.DiscoveredDevice;

import java.util.List;

/**
 * 扫描回调。所有 UI 改动通过 handler.post 投递回主线程。
 *
 * 每发现一台目标设备 → 直接（addDevice）显示到 RecyclerView。
 */
public class ScanCallback2 implements DeviceDiscovery.DiscoveryCallback {
    public final InternalSession session;
    public ScanCallback2(InternalSession session) { this.session = session; }

    @Override
    public void onDeviceFound(DiscoveredDevice device) {
        if (session.released) return;
        session.handler.post(() -> {
            if (session.released ) return;
            if (session.dialog == null || !session.dialog.isShowing()) return;
            session.deviceAdapter.addDevice(device);
        });
    }

    @Override
    public void onScanComplete(List<DiscoveredDevice> all) {
        if (session.released) return;
        session.handler.post(() -> {
            if (session.released) return;
            if (session.dialog == null || !session.dialog.isShowing()) return;
            session.progressBar.setVisibility(View.GONE);
            int found = session.deviceAdapter.getItemCount();
            if (found == 0) {
                session.statusText.setText(R.string.sdk_msg_scan_no_devices);
            } else {
                // The count is the adapter's size after duplicates were dropped, so three reports
                // for two addresses show 2.
                session.statusText.setText("扫描完成，共发现 " + found + " 台设备");
            }
            if (session.rescanButton != null) session.rescanButton.setVisibility(View.VISIBLE);
        });
    }

    @Override
    public void onError(String message) {
        if (session.released) return;
        session.handler.post(() -> {
            if (session.released) return;
            if (session.dialog == null || !session.dialog.isShowing()) return;
            session.progressBar.setVisibility(View.GONE);
            session.statusText.setText(session.activity.getString(R.string.sdk_msg_scan_error_format, message));
            if (session.rescanButton != null) session.rescanButton.setVisibility(View.VISIBLE);
        });
    }
}
