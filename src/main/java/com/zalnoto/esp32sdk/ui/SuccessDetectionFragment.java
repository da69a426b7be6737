/*
 * Drives the last provisioning step after credentials are sent. It polls the device address until
 * the probe fails or 60 s pass, waits for the phone to be on the target WiFi, then scans the LAN
 * and returns the first device IP it finds to WifiProvisionActivity. The phase field is the state
 * every callback checks before acting, moving from INIT through WAITING_AP_CLOSE,
 * WAITING_NETWORK_MATCH and SCANNING to DONE. Blocking probes and scans run on plain threads and
 * hand results back through the main-thread handler, where isAdded and phase are checked again.
 * Dialogs for a network mismatch, a refused permission or no device found resume the flow, restart
 * the wizard or cancel it.
 */
package com.zalnoto.esp32sdk.ui;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.fragment.app.Fragment;

import com.zalnoto.esp32sdk.ConnectionWatcher;

import com.zalnoto.esp32sdk.DeviceDiscovery;
import com.zalnoto.esp32sdk.ProvisionInfo;
import com.zalnoto.esp32sdk.ProvisionPrefs;
import com.zalnoto.esp32sdk.R;

import androidx.core.content.ContextCompat;

import androidx.activity.result.contract.ActivityResultContracts;

import com.zalnoto.esp32sdk.model.DiscoveredDevice;

import java.net.InetAddress;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * 成功检测 Fragment — 配网后等待设备 AP 关闭，再扫描局域网中的设备
 *
 * 流程：
 *   1. 轮询设备 AP 地址，直到不可达或超过 60s
 *   2. 检查当前 WiFi 是否已切换到目标 SSID
 *   3. 扫描设备，找到后保存记录并回传结果
 */
public class SuccessDetectionFragment extends Fragment {

    /**
     * Lifecycle callbacks and posted results compare against these stages, so work that arrives
     * after the flow has moved on is dropped.
     */
    public enum Phase {
        INIT,
        WAITING_AP_CLOSE,
        WAITING_NETWORK_MATCH,
        SCANNING,
        DONE
    }

    // 状态管理
    public Phase phase = Phase.INIT;

    // Handler
    public final Handler handler = new Handler(Looper.getMainLooper());

    // 目标 SSID
    public String targetSsid;
    // 设备 IP
    public String deviceIp;
    // WiFi 监控
    public ConnectionWatcher wifiMonitor;

    // mismatch 对话框是否已显示
    public boolean mismatchShown = false;
    // notFound 对话框是否已显示
    public boolean notFoundShown = false;
    // 权限提示是否已显示
    public boolean permissionDialogShown = false;
    // 是否正在切换 WiFi
    public boolean switchingWifi = false;
    // mismatch 对话框
    public AlertDialog mismatchDialog;
    // FrameLayout 容器
    public FrameLayout container;

    /**
     * 权限结果 launcher
     */
    public final ActivityResultLauncher permissionLauncher = registerForActivityResult(
            new ActivityResultContracts.RequestMultiplePermissions(),
            result -> {
                // Results are ignored unless the fragment is still added.
                if (!SuccessDetectionFragment.this.isAdded()) return;
                String perm = SuccessDetectionFragment.this.getWifiPermission();
                boolean granted = false;
                // startScan only ever requests one permission, so any true value in the result map
                // counts as granted.
                for (Object v : result.values()) {
                    if (Boolean.TRUE.equals(v)) { granted = true; break; }
                }
                if (granted) {
                    // 已授权 → 继续扫描
                    if (SuccessDetectionFragment.this.phase == Phase.WAITING_NETWORK_MATCH) {
                        SuccessDetectionFragment.this.startScan();
                    }
                } else if (!androidx.core.app.ActivityCompat.shouldShowRequestPermissionRationale(
                        SuccessDetectionFragment.this.requireActivity(), perm)) {
                    // 永久拒绝
                    SuccessDetectionFragment.this.showPermissionRationale(perm);
                } else {
                    // 临时拒绝
                    if (SuccessDetectionFragment.this.phase == Phase.WAITING_NETWORK_MATCH) {
                        // A plain denial leaves the phase at WAITING_NETWORK_MATCH with a message,
                        // so a later SSID change or resume runs checkCurrentNetwork and asks
                        // again.
                        SuccessDetectionFragment.this.showProgress(
                                SuccessDetectionFragment.this.getString(R.string.sdk_msg_scan_permission_denied));
                    }
                }
            }
    );

    // 轮询 Runnable
    public final Runnable pollTask = new Runnable() {
        @Override
        public void run() {
            // The loop ends as soon as the fragment is detached or the phase has left
            // WAITING_AP_CLOSE.
            if (!SuccessDetectionFragment.this.isAdded()) return;
            if (SuccessDetectionFragment.this.phase != Phase.WAITING_AP_CLOSE) return;

            // The lookup and probe block for up to 2 s, so they run on their own thread and the
            // answer is taken back on the main thread, where the view and phase are checked again.
            final String ip = SuccessDetectionFragment.this.deviceIp;
            // A new thread is started for each poll cycle, and the IP is read on the main thread
            // before it starts.
            new Thread(() -> {
                final boolean unreachable = SuccessDetectionFragment.this.isHostUnreachable(ip);
                // Inside these lambdas this still refers to the pollTask Runnable, so the delayed
                // repost below schedules the same task again.
                SuccessDetectionFragment.this.handler.post(() -> {
                    if (!SuccessDetectionFragment.this.isAdded()) return;
                    if (SuccessDetectionFragment.this.phase != Phase.WAITING_AP_CLOSE) return;

                    // 检查设备是否不可达
                    if (unreachable) {
                        String ssid = SuccessDetectionFragment.this.deviceIp;
                        // A failed probe is taken to mean the device has left AP mode, so the flow
                        // moves on to checking which WiFi the phone is on.
                        SuccessDetectionFragment.this.phase = Phase.WAITING_NETWORK_MATCH;
                        // 检查当前WiFi是否匹配
                        SuccessDetectionFragment.this.checkCurrentNetwork();
                        return;
                    }

                    // 60s 超时
                    if (System.currentTimeMillis() - SuccessDetectionFragment.this.startTime > 60000L) {
                        // After 60 s of the device still answering, the flow moves on anyway. Each
                        // cycle takes up to a 2 s probe plus a 2 s delay, so roughly 15 to 30
                        // polls fit before this fires.
                        SuccessDetectionFragment.this.phase = Phase.WAITING_NETWORK_MATCH;
                        SuccessDetectionFragment.this.checkCurrentNetwork();
                        return;
                    }

                    // 2s 后继续轮询
                    SuccessDetectionFragment.this.handler.postDelayed(this, 2000L);
                });
            }).start();
        }
    };

    // 开始时间
    public long startTime;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.sdk_fragment_success_detection, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.container = view.findViewById(R.id.sdk_success_det_container);
        // onResume starts this watcher and onPause stops it, and checkCurrentNetwork reads the
        // current SSID from it.
        this.wifiMonitor = new ConnectionWatcher(requireContext());

        // The cast requires this fragment to be hosted by WifiProvisionActivity.
        WifiProvisionActivity activity = (WifiProvisionActivity) requireActivity();
        // 从 baseUrl 提取 IP
        String baseUrl = activity.getBaseUrl();
        this.deviceIp = baseUrl.replaceFirst("^https?://", "");
        // If the activity never set a target, targetSsid is null and checkCurrentNetwork never
        // treats any network as a match.
        this.targetSsid = activity.getTargetSsid();
    }

    @Override
    public void onResume() {
        super.onResume();
        // phase = DONE 时不要重启流程
        if (this.phase == Phase.DONE) return;

        // 设置 WiFi 监听
        this.wifiMonitor.setSsidListener(newSsid -> onSsidChanged(newSsid));
        // The listener is set again on every resume because onPause clears it, and SSID changes
        // only trigger work in WAITING_NETWORK_MATCH.
        this.wifiMonitor.start();

        // WAITING_AP_CLOSE and SCANNING need no restart because onPause does not remove handler
        // callbacks, so the poll loop and pending scan results keep running. Returning from WiFi
        // settings lands in the WAITING_NETWORK_MATCH branch, which reads the SSID again.
        if (this.phase == Phase.INIT) {
            startDetection();
        } else if (this.phase == Phase.WAITING_NETWORK_MATCH) {
            checkCurrentNetwork();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (this.wifiMonitor != null) {
            this.wifiMonitor.setSsidListener(null);
            this.wifiMonitor.stop();
        }
    }

    @Override
    public void onDestroyView() {
        // Drops every queued poll and result callback on the main handler. Background threads that
        // post later still pass through the isAdded and phase checks.
        this.handler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    /**
     * 开始初始检测 — AP 是否断开
     */
    public final void startDetection() {
        // phase = WAITING_AP_CLOSE, showProgress(R.string.sdk_prov_detect_desc)
        this.phase = Phase.WAITING_AP_CLOSE;
        // startTime anchors the 60 s timeout checked by pollTask.
        this.startTime = System.currentTimeMillis();
        showProgress(getString(R.string.sdk_prov_detect_desc, this.targetSsid));
        // 开始轮询
        this.handler.post(this.pollTask);
    }

    /**
     * 检查当前网络
     */
    public final void checkCurrentNetwork() {
        if (!isAdded()) return;
        String currentSsid = this.wifiMonitor.getCurrentSsid();
        WifiProvisionActivity activity = (WifiProvisionActivity) requireActivity();
        String selectedSsid = activity.getSelectedSsid();

        // With no readable SSID the waiting message stays, and a later SSID change or resume
        // checks again.
        if (currentSsid == null) {
            showProgress(getString(R.string.sdk_prov_detect_desc, this.targetSsid));
            return;
        }

        // 匹配目标 SSID → 开始扫描
        if (this.targetSsid != null && currentSsid.equalsIgnoreCase(this.targetSsid)) {
            // The comparison ignores case, so a current SSID of homenet matches a target of
            // HomeNet and scanning starts.
            dismissMismatchDialog();
            startScan();
            return;
        }

        // 仍在选定的 AP → 继续等待
        if (selectedSsid != null && currentSsid.equalsIgnoreCase(selectedSsid)) {
            // The phone is still joined to the device AP picked earlier and has not switched yet,
            // so the flow keeps waiting.
            showProgress(getString(R.string.sdk_prov_detect_desc, this.targetSsid));
            return;
        }

        // 网络不匹配 → 显示对话框
        showNetworkMismatch(currentSsid);
    }

    /**
     * 开始扫描 — 获取权限 → DeviceDiscovery 扫描
     */
    private void startScan() {
        if (!isAdded()) return;

        // 关闭 mismatch 对话框
        dismissMismatchDialog();

        // 检查权限
        String wifiPerm = getWifiPermission();
        // Without the permission the request is launched and this method returns. The launcher
        // callback calls startScan again only if the phase is still WAITING_NETWORK_MATCH.
        if (ContextCompat.checkSelfPermission(requireContext(), wifiPerm)
                != PackageManager.PERMISSION_GRANTED) {
            permissionLauncher.launch(new String[]{wifiPerm});
            return;
        }

        // The phase becomes SCANNING only after the permission check, and the result posted back
        // below is accepted only while it stays SCANNING.
        this.phase = Phase.SCANNING;
        showProgress(getString(R.string.sdk_prov_detect_desc, this.targetSsid));

        // 在后台线程扫描
        final String[] foundSsid = {null};
        // The latch opens on whichever comes first: the first device with an IP, scan completion
        // or an error. The one-element array lets the callback hand the IP back to this thread.
        final CountDownLatch latch = new CountDownLatch(1);
        final DeviceDiscovery discovery = new DeviceDiscovery(requireContext());

        new Thread(() -> {
            try {
                discovery.startScan(new DeviceDiscovery.DiscoveryCallback() {
                    @Override
                    public void onDeviceFound(DiscoveredDevice device) {
                        // Only the first device with a non-null IP is kept, and later ones are
                        // ignored.
                        if (device != null && device.ip != null && foundSsid[0] == null) {
                            foundSsid[0] = device.ip;
                            latch.countDown();
                        }
                    }
                    @Override
                    public void onScanComplete(java.util.List devices) {
                        latch.countDown();
                    }
                    @Override
                    public void onError(String msg) {
                        latch.countDown();
                    }
                });
                // Waits at most 30 s. On a timeout the array is still null and the result is
                // reported as not found.
                latch.await(30000, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            } finally {
                // The discovery is cancelled and stopped whether the latch opened, timed out or
                // the wait was interrupted.
                discovery.cancel();
                discovery.stop();
            }

            // 扫描完成 → 回到主线程处理结果
            final String result = foundSsid[0];
            handler.post(() -> {
                // A null or empty IP counts as not found.
                if (!isAdded() || phase != Phase.SCANNING) return;
                if (result != null && !result.isEmpty()) {
                    onDeviceFound(result);
                } else {
                    // 未找到设备
                    notifyNotFound();
                }
            });
        }).start();
    }

    /**
     * 设备被扫描到 → 保存配网记录 → 回传结果并结束 Activity
     */
    public final void onDeviceFound(String ip) {
        // The phase is set to DONE before the added check, so a later onResume never restarts the
        // flow.
        this.phase = Phase.DONE;
        if (!isAdded()) return;

        WifiProvisionActivity activity = (WifiProvisionActivity) requireActivity();
        // 保存 SDK 内部状态
        String ssid = activity.getSelectedSsid();
        // The stored SSID falls back to targetSsid when no AP was selected.
        if (ssid == null || ssid.isEmpty()) ssid = this.targetSsid;
        // The record holds the device IP, targetSsid and the selected or fallback SSID, and it is
        // saved before the activity returns RESULT_OK and finishes.
        ProvisionPrefs.saveProvision(requireContext(),
                new ProvisionInfo(ip, this.targetSsid, ssid));

        // 回传配网结果
        activity.finishWithSuccess(ip, this.targetSsid);
    }

    /**
     * 设备未找到 — 显示询问对话框
     */
    public final void notifyNotFound() {
        if (!isAdded()) return;
        showNotFoundDialog();
    }

    /**
     * 网络不匹配对话框
     */
    public final void showNetworkMismatch(String currentSsid) {
        // show AlertDialog with message formatted with target and current
        if (!isAdded()) return;

        // 如果对话框已显示，更新消息
        if (this.mismatchDialog != null && this.mismatchDialog.isShowing()) {
            // A mismatch dialog already on screen only gets its message refreshed, so repeated
            // SSID changes never stack dialogs.
            this.mismatchDialog.setMessage(getString(R.string.sdk_prov_network_mismatch_message,
                    this.targetSsid, currentSsid));
            return;
        }

        this.mismatchShown = true;
        // switchingWifi is reset for each new dialog, so dismissing it without opening settings
        // runs the network check again.
        this.switchingWifi = false;

        // 按钮顺序: [取消配网] [立即切换]
        this.mismatchDialog = DialogHelper.showDialogWithDismissListener(
                requireContext(),
                R.string.sdk_prov_network_mismatch_title,
                getString(R.string.sdk_prov_network_mismatch_message, this.targetSsid, currentSsid),
                new String[]{
                        getString(R.string.sdk_prov_network_mismatch_cancel),
                        getString(R.string.sdk_prov_network_mismatch_switch)
                },
                (dialog, which) -> {
                    // Button index 0 cancels provisioning and index 1 opens the system WiFi
                    // settings.
                    if (which == 0) {
                        ((WifiProvisionActivity) requireActivity()).cancelProvisioning();
                    } else if (which == 1) {
                        if (!isAdded()) return;
                        // Setting this before leaving for settings makes the dismiss listener skip
                        // its recheck, and onResume runs the check on return instead.
                        SuccessDetectionFragment.this.switchingWifi = true;
                        try {
                            startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                        } catch (Exception e) {
                            // If the settings screen cannot be opened, only a toast is shown and
                            // the flow keeps waiting.
                            showToast(getString(R.string.sdk_prov_open_wifi_failed));
                        }
                    }
                },
                false,
                dialog -> {
                    // The listener clears both fields and, unless the user went to settings,
                    // checks the network again; if it still does not match, a fresh dialog
                    // appears.
                    mismatchShown = false;
                    mismatchDialog = null;
                    if (!switchingWifi && isAdded() && phase == Phase.WAITING_NETWORK_MATCH) {
                        checkCurrentNetwork();
                    }
                }
        );
    }

    /**
     * 关闭网络不匹配对话框
     */
    public final void dismissMismatchDialog() {
        // hide dialog if shown
        if (this.mismatchDialog != null && this.mismatchDialog.isShowing()) {
            // Errors from dismiss are swallowed, and the fields below are cleared either way.
            try {
                this.mismatchDialog.dismiss();
            } catch (Exception ignored) {
            }
        }
        this.mismatchDialog = null;
        this.mismatchShown = false;
    }

    /**
     * SSID 变化回调
     */
    private void onSsidChanged(String newSsid) {
        // SSID changes matter only while waiting for the network and are ignored in other phases.
        if (!isAdded()) return;
        if (this.phase == Phase.WAITING_NETWORK_MATCH) {
            checkCurrentNetwork();
        }
    }

    /**
     * 检查设备是否不可达，出错时视为不可达
     */
    public final boolean isHostUnreachable(String ip) {
        try {
            // A lookup or probe error returns true, so it is treated the same as the device having
            // gone away and the flow moves on.
            return !InetAddress.getByName(ip).isReachable(2000);
        } catch (Exception e) {
            return true;
        }
    }

    /**
     * 显示权限说明对话框：
     * 按钮: [去设置] [取消]
     */
    private void showPermissionRationale(String permission) {
        if (!isAdded()) return;
        // The dismiss listener clears this flag, so at most one rationale dialog is open at a
        // time.
        if (permissionDialogShown) return; // 去重

        // The message is chosen to match the permission from getWifiPermission and is formatted
        // with the app label.
        permissionDialogShown = true;

        // 消息按权限类型选择
        int msg = Manifest.permission.NEARBY_WIFI_DEVICES.equals(permission)
                ? R.string.sdk_msg_wifi_scan_permission_message_nearby
                : R.string.sdk_msg_wifi_scan_permission_message_location;

        String appName = getAppLabel();
        DialogHelper.showDialogWithDismissListener(
                requireContext(),
                R.string.sdk_msg_wifi_scan_permission_title,
                getString(msg, appName),
                new String[]{
                        getString(R.string.sdk_msg_wifi_scan_permission_go_settings),
                        getString(R.string.sdk_btn_cancel)
                },
                (dialog, which) -> {
                    // Index 0 opens this app's details page through a package URI, with any launch
                    // failure ignored, and index 1 cancels provisioning.
                    if (which == 0) {
                        // 跳转应用设置
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.setData(Uri.fromParts("package",
                                requireContext().getPackageName(), null));
                        try {
                            startActivity(intent);
                        } catch (Exception e) {
                            // Ignored
                        }
                    } else if (which == 1) {
                        ((WifiProvisionActivity) requireActivity()).cancelProvisioning();
                    }
                },
                true,
                dialog -> permissionDialogShown = false
        );
    }

    /**
     * 设备未找到询问对话框：
     * 按钮: [重新配网] [取消配网]
     */
    public final void showNotFoundDialog() {
        if (!isAdded()) return;
        notFoundShown = true;
        // Index 0 leads to the AP mode hint and any other index cancels, and notFoundShown is
        // reset when the dialog is dismissed.
        DialogHelper.showDialogWithDismissListener(
                requireContext(),
                R.string.sdk_prov_not_found_title,
                getString(R.string.sdk_prov_not_found_message, this.targetSsid),
                new String[]{
                        getString(R.string.sdk_prov_retry_reprovision),
                        getString(R.string.sdk_btn_cancel)
                },
                (dialog, which) -> {
                    if (which == 0) {
                        showApModeHint();
                    } else {
                        ((WifiProvisionActivity) requireActivity()).cancelProvisioning();
                    }
                },
                false,
                dialog -> notFoundShown = false
        );
    }

    /**
     * 显示 AP 模式提示对话框
     */
    public final void showApModeHint() {
        if (!isAdded()) return;
        DialogHelper.showDialog(
                requireContext(),
                R.string.sdk_prov_ap_mode_hint_title,
                getString(R.string.sdk_prov_ap_mode_hint_message),
                new String[]{
                        getString(R.string.sdk_btn_cancel),
                        getString(R.string.sdk_prov_ap_mode_hint_continue)
                },
                (dialog, which) -> {
                    // Index 1 resets the activity to its first page, and any other choice returns
                    // to the not-found dialog, so the user keeps choosing until they retry or
                    // cancel.
                    if (which == 1) {
                        if (!isAdded()) return;
                        ((WifiProvisionActivity) requireActivity()).reset();
                    } else {
                        showNotFoundDialog();
                    }
                }
        );
    }

    /**
     * 获取应用名称
     */
    private String getAppLabel() {
        // Falls back to the package name when the label is null, blank or cannot be loaded.
        try {
            CharSequence label = requireContext().getApplicationInfo()
                    .loadLabel(requireContext().getPackageManager());
            if (label != null) {
                String s = label.toString().trim();
                if (!s.isEmpty()) return s;
            }
        } catch (Exception e) {
            // Ignored
        }
        return requireContext().getPackageName();
    }

    /**
     * 根据系统版本选择正确的 WiFi 权限
     */
    private String getWifiPermission() {
        // Android 13 (API 33) and later use NEARBY_WIFI_DEVICES for WiFi scanning, and older
        // releases need fine location.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return Manifest.permission.NEARBY_WIFI_DEVICES;
        }
        return Manifest.permission.ACCESS_FINE_LOCATION;
    }

    /**
     * 显示进度状态
     */
    public final void showProgress(String text) {
        if (!isAdded()) return;
        // Each call replaces the container's content with a freshly inflated progress view.
        container.removeAllViews();
        View progView = LayoutInflater.from(requireContext())
                .inflate(R.layout.sdk_progress_state, container, false);
        TextView tv = progView.findViewById(R.id.sdk_prog_text);
        tv.setText(text);
        container.addView(progView);
    }

    /**
     * Toast 辅助
     */
    public final void showToast(String msg) {
        // requireContext throws if the fragment is not attached, so this must only be called while
        // it is added.
        Toast.makeText(requireContext(), msg, Toast.LENGTH_SHORT).show();
    }
}
