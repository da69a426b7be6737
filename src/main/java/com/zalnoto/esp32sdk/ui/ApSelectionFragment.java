/*
 * Finds nearby camera hotspots and sends the user to the system Wi-Fi settings to join one, then
 * checks on return whether the phone really joined it. On view creation it checks the scan
 * permission (NEARBY_WIFI_DEVICES from API 33, fine location below that) and asks for it through
 * the result launcher if needed; only after that does a scan start. Results are read ten seconds
 * later on the main-thread handler, filtered with DeviceConstants.isCameraSsid and shown as a
 * list. Picking a hotspot stores it in pendingSsid before leaving for settings; onResume compares
 * it with the connected SSID and, on a match, hands it to WifiProvisionActivity and opens the
 * Wi-Fi picker. Every screen is built by swapping the contents of one container.
 */
package com.zalnoto.esp32sdk.ui;

import android.Manifest;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.fragment.app.Fragment;

import androidx.core.app.ActivityCompat;

import com.zalnoto.esp32sdk.R;
import com.zalnoto.esp32sdk.DeviceConstants;

import androidx.activity.result.contract.ActivityResultContracts;

import java.util.ArrayList;
import java.util.List;

/**
 * 扫描附近的摄像头热点，引导用户在系统设置中连接所选热点。
 */
public class ApSelectionFragment extends Fragment {

    /**
     * Obtained in onViewCreated from the application context; when it is null, startWifiScan goes
     * to the empty state and loadScanResults reads an empty list.
     */
    public WifiManager wifiManager;
    /**
     * Single host view; showProgress, showEmptyState and showNetworkList each clear it and add one
     * child, so only one state is visible at a time.
     */
    public FrameLayout container;
    /**
     * Runs the delayed loadScanResults on the main thread; onDestroyView drops every pending
     * message so no scan result is read after the view is gone.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Camera hotspots from the last scan, rebuilt in place by loadScanResults; the list adapter
     * and the select button read this same list, and the button uses its first entry.
     */
    public final List scanResults = new ArrayList();
    /**
     * Hotspot the user chose before leaving for system settings; set only in the connect dialog,
     * cleared on a confirmed match or when settings cannot be opened, and checked by onResume.
     */
    public String pendingSsid;

    /**
     * Registered while the fragment is constructed, as the Activity Result API requires
     * registration before the fragment starts. The request counts as granted if any returned value
     * is true. When it is denied and the system would show no rationale, such as after the user
     * chose not to be asked again, a dialog points to the app settings; otherwise the empty state
     * offers a retry.
     */
    public final ActivityResultLauncher permissionLauncher =
            registerForActivityResult(
                    new ActivityResultContracts.RequestMultiplePermissions(), result -> {
                        String permission = getNearbyWifiPermission();
                        boolean granted = false;
                        for (Boolean value : result.values()) {
                            if (value != null && value) {
                                granted = true;
                                break;
                            }
                        }
                        if (granted) {
                            startWifiScan();
                        } else if (!ActivityCompat.shouldShowRequestPermissionRationale(requireActivity(), permission)) {
                            showPermissionDialog(permission);
                        } else if (isAdded()) {
                            showEmptyState();
                        }
                    });

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.sdk_fragment_ap_selection, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.container = view.findViewById(R.id.sdk_ap_sel_container);
        wifiManager = (WifiManager) requireContext()
                .getApplicationContext()
                .getSystemService(WifiManager.class);
        // On first display the scan is reached only through this permission check.
        requestLocationPermission();
    }

    @Override
    public void onDestroyView() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Null on every resume that does not follow the connect dialog, such as the first one, so
        // nothing happens then.
        if (pendingSsid == null) {
            return;
        }

        String connectedSsid = getConnectedSsid();
        // Case-insensitive match: a pending Cam_01 also accepts a connected cam_01. The SSID is
        // handed to the activity before pendingSsid is cleared, and clearing it keeps a later
        // resume from opening the picker again.
        if (connectedSsid != null && connectedSsid.equalsIgnoreCase(pendingSsid)) {
            WifiProvisionActivity activity = (WifiProvisionActivity) requireActivity();
            activity.setSelectedSsid(pendingSsid);
            pendingSsid = null;
            activity.openWifiPicker();
            return;
        }

        // The phone is not on the chosen hotspot, so the user is reminded of it by name and the
        // last scan list is shown again; pendingSsid stays set, so the next return from settings
        // is checked again.
        Toast.makeText(requireContext(),
                getString(R.string.sdk_msg_provision_need_ap, pendingSsid),
                Toast.LENGTH_SHORT).show();
        showNetworkList();
    }

    public final void requestLocationPermission() {
        // The same permission string is used for the check, the request and the dialog text, so
        // all three agree on the platform level.
        String permission = getNearbyWifiPermission();
        if (androidx.core.content.ContextCompat.checkSelfPermission(requireContext(), permission)
                == android.content.pm.PackageManager.PERMISSION_GRANTED) {
            startWifiScan();
            return;
        }
        // Asks for this one permission only; the launcher callback continues with the scan or with
        // the denial handling.
        permissionLauncher.launch(new String[]{permission});
    }

    public final void startWifiScan() {
        // With Wi-Fi off no scan can run, so the empty state with its retry button is shown at
        // once.
        if (wifiManager == null || !wifiManager.isWifiEnabled()) {
            showEmptyState();
            return;
        }
        showProgress(R.string.sdk_msg_ap_scanning);
        // A failing startScan is ignored; the delayed read below still returns whatever results
        // the system already holds.
        try {
            wifiManager.startScan();
        } catch (Exception ignored) { }
        // Results are read after a fixed 10000 ms (10 s) wait rather than on a broadcast.
        handler.postDelayed(this::loadScanResults, 10000);
    }

    public final void loadScanResults() {
        // Guards against a run after the fragment left its host, since requireContext and the
        // container would then be unusable.
        if (!isAdded()) {
            return;
        }
        List results;
        try {
            // Any failure while reading results is treated like no results, which ends in the
            // empty state.
            results = wifiManager == null ? new ArrayList<ScanResult>()
                    : wifiManager.getScanResults();
        } catch (Exception ignored) {
            results = new ArrayList<ScanResult>();
        }
        // Clearing in place keeps the list object that existing adapters and the select button
        // refer to.
        scanResults.clear();
        for (Object r : results) {
            ScanResult scanResult = (ScanResult) r;
            // Keeps only entries with a non-null SSID that DeviceConstants.isCameraSsid accepts;
            // all other networks are dropped.
            if (scanResult != null && scanResult.SSID != null
                    && DeviceConstants.isCameraSsid(scanResult.SSID)) {
                scanResults.add(scanResult);
            }
        }
        if (scanResults.isEmpty()) {
            showEmptyState();
        } else {
            showNetworkList();
        }
    }

    public final void showNetworkList() {
        if (!isAdded()) {
            return;
        }
        container.removeAllViews();

        LinearLayout wrap = new LinearLayout(requireContext());
        wrap.setOrientation(LinearLayout.VERTICAL);

        ListView listView = new ListView(requireContext());
        // Height 0 with weight 1 lets the list take the space left after the button, so the button
        // stays visible below it.
        LinearLayout.LayoutParams listParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f);
        listView.setLayoutParams(listParams);

        // Uses the item layout's SSID view as the text target, then overwrites it with the SSID
        // and puts the signal level beside it, e.g. a level of -60 shows -60dBm; the saved marker
        // is always hidden in this list.
        ArrayAdapter adapter = new ArrayAdapter(requireContext(), R.layout.sdk_item_wifi, R.id.sdk_item_ssid, scanResults) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View v = super.getView(position, convertView, parent);
                ScanResult item = (ScanResult) getItem(position);

                TextView tvSsid = v.findViewById(R.id.sdk_item_ssid);
                TextView tvRssi = v.findViewById(R.id.sdk_item_rssi);
                TextView tvSaved = v.findViewById(R.id.sdk_item_saved);

                if (item != null) {
                    tvSsid.setText(item.SSID);
                    tvRssi.setText(item.level + "dBm");
                }
                tvSaved.setVisibility(View.GONE);
                return v;
            }
        };

        listView.setAdapter(adapter);
        // Tapping a row asks for confirmation before the app leaves for settings.
        listView.setOnItemClickListener((parent, view, position, id) -> {
            ScanResult item = (ScanResult) parent.getItemAtPosition(position);
            if (item != null) {
                showConnectApDialog(item.SSID);
            }
        });
        wrap.addView(listView);

        Button btnSelect = new Button(requireContext());
        btnSelect.setText(R.string.sdk_btn_open_system_wifi);
        LinearLayout.LayoutParams btnParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Converts 12 dp to pixels: at density 2.0 this gives 24 px, applied on every side.
        int margin = (int) (12 * getResources().getDisplayMetrics().density);
        btnParams.setMargins(margin, margin, margin, margin);
        btnSelect.setLayoutParams(btnParams);
        // Shortcut to the first hotspot in the scan list; it does nothing while the list is empty.
        btnSelect.setOnClickListener(v -> {
            if (!scanResults.isEmpty()) {
                showConnectApDialog(((ScanResult) scanResults.get(0)).SSID);
            }
        });
        wrap.addView(btnSelect);

        container.addView(wrap);
    }

    public final void showConnectApDialog(String ssid) {
        if (!isAdded()) {
            return;
        }
        DialogHelper.showDialog(requireContext(), 0,
                getString(R.string.sdk_msg_provision_connect_ap_hint, ssid),
                new String[]{
                        getString(R.string.sdk_btn_connect_ap),
                        getString(R.string.sdk_btn_cancel)
                },
                (d, which) -> {
                    // Which 0 matches the first label, connect. pendingSsid is set before the
                    // settings screen opens so onResume can check it on return.
                    if (which == 0) {
                        if (!isAdded()) {
                            return;
                        }
                        pendingSsid = ssid;
                        com.zalnoto.esp32sdk.ApConnectHelper.beforeConnect(requireContext());
                        try {
                            startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                        } catch (Exception e) {
                            // If no activity can handle the settings intent, the pending choice is
                            // dropped so onResume does nothing on the next return.
                            pendingSsid = null;
                            Toast.makeText(requireContext(),
                                    R.string.sdk_prov_open_wifi_failed, Toast.LENGTH_SHORT)
                                    .show();
                        }
                    }
                });
    }

    public final void showProgress(int messageRes) {
        if (!isAdded()) {
            return;
        }
        container.removeAllViews();
        View view = LayoutInflater.from(requireContext())
                .inflate(R.layout.sdk_progress_state, container, false);
        TextView text = view.findViewById(R.id.sdk_prog_text);
        text.setText(messageRes);
        container.addView(view);
    }

    public final void showEmptyState() {
        if (!isAdded()) {
            return;
        }
        container.removeAllViews();
        View view = LayoutInflater.from(requireContext())
                .inflate(R.layout.sdk_empty_state, container, false);
        TextView empty = view.findViewById(R.id.sdk_empty_text);
        Button retry = view.findViewById(R.id.sdk_empty_btn_retry);
        empty.setText(R.string.sdk_msg_ap_scan_empty);
        retry.setOnClickListener(v -> requestLocationPermission());
        container.addView(view);
    }

    /**
     * 扫描所需权限被拒绝时给出指引弹框，"前往设置"直接跳转到本应用详情页。
     */
    public final void showPermissionDialog(String permission) {
        if (!isAdded()) {
            return;
        }
        // The message matches the permission actually requested: the nearby-devices text on API 33
        // and up, the location text below that.
        int messageRes = Manifest.permission.NEARBY_WIFI_DEVICES.equals(permission)
                ? R.string.sdk_msg_ap_scan_permission_message_nearby
                : R.string.sdk_msg_ap_scan_permission_message_location;
        String appName = getAppLabel();
        DialogHelper.showDialog(requireContext(),
                R.string.sdk_msg_ap_scan_permission_title,
                getString(messageRes, appName),
                new String[]{
                        getString(R.string.sdk_msg_ap_scan_permission_go_settings),
                        getString(R.string.sdk_btn_cancel)
                },
                (d, which) -> {
                    if (which == 0) {
                        // Builds a package: URI from this app's package name so the details page
                        // for this app opens; a failure to launch it is ignored.
                        Intent i = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        i.setData(android.net.Uri.fromParts("package",
                                requireContext().getPackageName(), null));
                        try {
                            startActivity(i);
                        } catch (Exception ignored) { }
                    } else if (which == 1) {
                        ((WifiProvisionActivity) requireActivity()).cancelProvisioning();
                    }
                });
    }

    /**
     * 获取当前连接的 SSID（去引号），失败或未连接返回 null。
     */
    private String getConnectedSsid() {
        if (wifiManager == null) {
            return null;
        }
        try {
            WifiInfo info = wifiManager.getConnectionInfo();
            String ssid = info.getSSID();
            if (ssid == null) {
                return null;
            }
            // The platform wraps a readable SSID in double quotes, so a quoted Cam_01 becomes
            // Cam_01; a value without both quotes is kept as it is.
            if (ssid.startsWith("\"") && ssid.endsWith("\"")) {
                ssid = ssid.substring(1, ssid.length() - 1);
            }
            // An empty value, <unknown ssid> and 0x are all reported as not connected, as is any
            // exception while reading.
            if (ssid.isEmpty() || "<unknown ssid>".equalsIgnoreCase(ssid)
                    || "0x".equalsIgnoreCase(ssid)) {
                return null;
            }
            return ssid;
        } catch (Exception ignored) {
            return null;
        }
    }

    /**
     * Name inserted into the permission dialog text; a missing, blank or failing label falls back
     * to the package name.
     */
    public final String getAppLabel() {
        try {
            CharSequence label = requireContext().getApplicationInfo()
                    .loadLabel(requireContext().getPackageManager());
            if (label != null) {
                String text = label.toString().trim();
                if (!text.isEmpty()) {
                    return text;
                }
            }
        } catch (Exception ignored) { }
        return requireContext().getPackageName();
    }

    public final String getNearbyWifiPermission() {
        // TIRAMISU is API 33.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                ? Manifest.permission.NEARBY_WIFI_DEVICES
                : Manifest.permission.ACCESS_FINE_LOCATION;
    }
}
