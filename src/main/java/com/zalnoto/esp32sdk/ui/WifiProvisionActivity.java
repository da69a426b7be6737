/*
 * Hosts the provisioning wizard in a single fragment container and holds the state its pages
 * share: the mode from the launch intent, the AP SSID the phone joined and the target SSID. On
 * first creation it reads the current WiFi SSID and starts either on the AP list or directly on
 * the WiFi picker. Later pages are swapped in with replace and pushed on the back stack only when
 * an earlier page exists. Back presses pop that stack or cancel, and the flow ends through
 * finishWithSuccess or cancelProvisioning, each of which sets a result before finishing.
 */
package com.zalnoto.esp32sdk.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.zalnoto.esp32sdk.DeviceConstants;
import com.zalnoto.esp32sdk.R;

/**
 * WiFi 配网主 Activity — 子页面切换入口
 *
 * Fragment 切换逻辑：
 * - 先检查当前 WiFi，匹配摄像头 SSID -> 直接进入 SsidProvisionFragment
 * - 否则显示 ApSelectionFragment
 * - 选择 AP 后切换到 SsidProvisionFragment（输入本机 WiFi）
 * - 配网提交后切换到 SuccessDetectionFragment（轮询检测）
 */
public class WifiProvisionActivity extends AppCompatActivity {

    /**
     * Intent extra key for the device IP, and a non-empty value selects STATION mode in onCreate.
     */
    private static final String EXTRA_DEVICE_IP = "device_ip";

    public enum Mode {
        AP,       // 热点模式
        STATION   // 局域网模式
    }

    // 当前模式
    public Mode mode;
    // Intent 传入的设备 IP
    public String deviceIp;
    // 用户选择的 SSID
    public String selectedSsid;
    // 目标 SSID
    public String targetSsid;
    // 主描述 TextView
    public TextView description;

    /**
     * 启动配网向导
     */
    public static void start(Context context, String deviceIp, int requestCode) {
        // The context must be an AppCompatActivity or the cast below fails. The caller receives
        // the result for requestCode.
        Intent intent = new Intent(context, WifiProvisionActivity.class);
        intent.putExtra(EXTRA_DEVICE_IP, deviceIp);
        ((AppCompatActivity) context).startActivityForResult(intent, requestCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setRequestedOrientation(SCREEN_ORIENTATION_LOCKED)
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
        setContentView(R.layout.sdk_activity_provision);

        // getStringExtra(EXTRA_DEVICE_IP)
        this.deviceIp = getIntent().getStringExtra(EXTRA_DEVICE_IP);

        // determine mode: 热点模式 vs 局域网模式（有 IP 就切 station）
        if (this.deviceIp == null || this.deviceIp.isEmpty()) {
            // A missing or empty IP means the device is reached over its own hotspot, and any IP
            // given switches to STATION mode.
            this.mode = Mode.AP;
        } else {
            this.mode = Mode.STATION;
        }

        // bind toolbar + description
        Toolbar toolbar = findViewById(R.id.sdk_prov_toolbar);
        this.description = findViewById(R.id.sdk_prov_description);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.sdk_title_provision);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // 导航按钮返回
        toolbar.setNavigationOnClickListener(v -> WifiProvisionActivity.this.onBackRequested());

        // Runs only on first creation, because after recreation the FragmentManager restores the
        // current page itself.
        if (savedInstanceState == null) {
            // 自动检测 WiFi -> 决定起始页
            autoDetectSsid();
        }

        // register OnBackPressedCallback
        registerBackHandler();
    }

    /**
     * 注册返回键回调
     */
    public final void registerBackHandler() {
        // The callback is enabled from the start, so system back always goes through
        // onBackRequested.
        OnBackPressedCallback callback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                WifiProvisionActivity.this.onBackRequested();
            }
        };
        getOnBackPressedDispatcher().addCallback(this, callback);
    }

    /**
     * 自动检测当前 WiFi SSID
     *
     * 读取当前 WiFi 连接，若匹配摄像头 SSID 模式则直接进入 WiFi 选择页；
     * 否则显示 AP 选择页
     */
    public final void autoDetectSsid() {
        // try read SSID from WifiManager
        String currentSsid = getCurrentWifiSsid();

        // if currentSsid != null && DeviceConstants.isCameraSsid(currentSsid)
        if (currentSsid != null && DeviceConstants.isCameraSsid(currentSsid)) {
            // switch to ssid selection
            this.selectedSsid = currentSsid;
            // 直接进入 WiFi 选择页
            showWifiPicker();
        } else {
            // replace with ApSelectionFragment, tag "sdk_prov_ap", 不 addToBackStack
            showApPicker();
        }
    }

    /**
     * 显示 AP 选择页
     */
    public final void showApPicker() {
        this.description.setText(R.string.sdk_msg_provision_pick_ap);
        // Flag 1 is POP_BACK_STACK_INCLUSIVE, and with a null name it empties the whole back
        // stack, so the AP list becomes the root page.
        FragmentManager fm = getSupportFragmentManager();
        // clear back stack 后替换
        fm.popBackStackImmediate(null, 1);
        ApSelectionFragment fragment = new ApSelectionFragment();
        fm.beginTransaction()
                .replace(R.id.sdk_prov_container, fragment, "sdk_prov_ap")
                .commit();
    }

    /**
     * 显示 WiFi 选择页
     */
    public final void showWifiPicker() {
        this.description.setText(R.string.sdk_msg_provision_pick_wifi);
        FragmentManager fm = getSupportFragmentManager();
        // find or create SsidProvisionFragment, 替换 AP fragment
        Fragment fragment = fm.findFragmentByTag("sdk_prov_ssid");
        // An existing picker is reused rather than recreated.
        if (fragment == null) {
            fragment = new SsidProvisionFragment();
        }
        // 如果有 AP fragment 在回退栈上，用 addToBackStack 保留
        FragmentTransaction tx = fm.beginTransaction()
                .replace(R.id.sdk_prov_container, fragment, "sdk_prov_ssid");
        // The picker is pushed on the back stack only when the AP page exists, so back returns to
        // it. When the wizard started on the picker, back finds an empty stack and cancels.
        if (fm.findFragmentByTag("sdk_prov_ap") != null) {
            tx.addToBackStack("sdk_prov_ssid");
        }
        tx.commit();
    }

    /**
     * 切换到 WiFi 选择页
     */
    public void openWifiPicker() {
        showWifiPicker();
    }

    /**
     * 切换到成功检测页
     */
    public void openSuccessPage() {
        showSuccessPage();
    }

    /**
     * 显示成功检测页（showSuccessPage）
     */
    public final void showSuccessPage() {
        this.description.setText(R.string.sdk_title_provision);
        FragmentManager fm = getSupportFragmentManager();
        Fragment fragment = fm.findFragmentByTag("sdk_prov_success");
        if (fragment == null) {
            fragment = new SuccessDetectionFragment();
        }
        // replace，WiFi 选择页存在时 addToBackStack
        FragmentTransaction tx = fm.beginTransaction()
                .replace(R.id.sdk_prov_container, fragment, "sdk_prov_success");
        // The detection page is likewise stacked only above an existing WiFi picker.
        if (fm.findFragmentByTag("sdk_prov_ssid") != null) {
            tx.addToBackStack("sdk_prov_success");
        }
        tx.commit();
    }

    /**
     * 配网成功后回传数据给上层，并结束本 Activity
     */
    public void finishWithSuccess(String ip, String ssid) {
        // The result carries provision_result "success", the device IP under device_ip and the
        // SSID under provision_ssid, with RESULT_OK.
        Intent result = new Intent();
        result.putExtra("provision_result", "success");
        result.putExtra("device_ip", ip);
        result.putExtra("provision_ssid", ssid);
        setResult(RESULT_OK, result);
        finish();
    }

    /**
     * 获取选择的 SSID
     */
    public String getSelectedSsid() {
        return this.selectedSsid;
    }

    /**
     * 获取目标 SSID
     */
    public String getTargetSsid() {
        return this.targetSsid;
    }

    /**
     * 获取设备 baseURL
     */
    public String getBaseUrl() {
        if (this.selectedSsid != null && !this.selectedSsid.isEmpty()) {
            return "http://" + DeviceConstants.getApIp();
        }
        if (this.mode == Mode.AP) {
            return "http://" + DeviceConstants.getApIp();
        }
        String host = (this.deviceIp != null && !this.deviceIp.isEmpty())
                ? this.deviceIp : DeviceConstants.getApIp();
        if (host.startsWith("http://") || host.startsWith("https://")) {
            return host;
        }
        return "http://" + host;
    }

    /**
     * 设置当前选择的 SSID
     */
    public void setSelectedSsid(String ssid) {
        this.selectedSsid = ssid;
    }

    /**
     * 设置目标 SSID
     */
    public void setTargetSsid(String ssid) {
        this.targetSsid = ssid;
    }

    /**
     * 返回键处理（onBackRequested）
     *
     * 检查 fragment back stack：
     * - stack > 0 → pop stack（回到前一个配网页）
     * - stack == 0 → 结束 Activity（配网失败）
     */
    public final void onBackRequested() {
        FragmentManager fm = getSupportFragmentManager();
        // Back pops one wizard page while any is stacked, and with none left it cancels
        // provisioning.
        if (fm.getBackStackEntryCount() > 0) {
            // pop back stack
            fm.popBackStack();
        } else {
            // stack empty -> 结束 Activity（配网失败，设备没连上）
            cancelProvisioning();
        }
    }

    /**
     * 取消配网（用户取消或流程异常退出）
     * 设置 result 让上层知道没成功，然后 finish
     */
    public void cancelProvisioning() {
        // Callers get RESULT_CANCELED with provision_result "cancelled", whether the back button
        // or a dialog ended the flow.
        Intent result = new Intent();
        result.putExtra("provision_result", "cancelled");
        setResult(RESULT_CANCELED, result);
        finish();
    }

    /**
     * 重置 — 清栈重来（"重新配网"按钮用）
     */
    public void reset() {
        FragmentManager fm = getSupportFragmentManager();
        // Empties the back stack and clears both SSIDs before detecting again, so getBaseUrl and
        // the next pages start from the mode-based defaults.
        fm.popBackStackImmediate(null, 1);
        this.selectedSsid = null;
        this.targetSsid = null;
        // 重新自动检测
        autoDetectSsid();
    }

    /**
     * 读当前连接的 WiFi SSID（WifiManager 用法）
     */
    public final String getCurrentWifiSsid() {
        try {
            WifiManager wm = (WifiManager) getApplicationContext()
                    .getSystemService(Context.WIFI_SERVICE);
            if (wm == null) return null;
            // getSSID wraps a known SSID in double quotes, and they are stripped so comparisons
            // with plain names work.
            String ssid = wm.getConnectionInfo().getSSID();
            if (ssid == null) return null;
            // strip leading/trailing quotes
            if (ssid.startsWith("\"") && ssid.endsWith("\"")) {
                ssid = ssid.substring(1, ssid.length() - 1);
            }
            // Empty, "<unknown ssid>" (what WifiManager reports when the SSID cannot be read) and
            // "0x" are all returned as null, as is any exception.
            if (ssid.isEmpty() || "<unknown ssid>".equalsIgnoreCase(ssid) || "0x".equalsIgnoreCase(ssid)) {
                return null;
            }
            return ssid;
        } catch (Exception e) {
            // Ignored
            return null;
        }
    }
}
