/*
 * Lets the user pick the Wi-Fi network the camera should join and sends it to the device through a
 * ProvisioningClient built from the activity's base URL while the phone is on the camera hotspot.
 * startScan first asks the device for its saved networks and deletes them, then asks it for a
 * scan, guarded by a 12 s timeout on the main-thread handler. The scan result feeds a list, a tap
 * opens a password form, and Connect calls saveWifi, after which the activity's success page opens
 * or an error state is shown. The client and the pending timeout live in fields shared by these
 * steps and are released in onDestroyView; startScan builds a new client whenever the field is
 * null. Every screen replaces the contents of one container.
 */
package com.zalnoto.esp32sdk.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.zalnoto.esp32sdk.model.WifiNetworkItem;

import com.zalnoto.esp32sdk.R;
import com.zalnoto.esp32sdk.ResultCallback;
import com.zalnoto.esp32sdk.ProvisioningClient;

import java.util.List;

/**
 * 通过已连接的摄像头 AP 扫描 Wi-Fi 列表，选择 SSID 并输入密码后下发配网。
 */
public class SsidProvisionFragment extends Fragment {

    /**
     * Single host view; each state method clears it and adds one view, so only one screen shows at
     * a time.
     */
    public FrameLayout mContainer;
    /**
     * Set to null in onDestroyView and after any saveWifi answer; startScan recreates it when it
     * is null.
     */
    public ProvisioningClient mProvisioner;
    /**
     * Last scan result; the adapter, item clicks and the password form's Cancel all use this same
     * list, so Cancel shows the same networks without a new scan.
     */
    public List mLastNetworks;

    /**
     * Only the scan timeout is posted here, so clearing all its messages is how that timeout is
     * cancelled.
     */
    public final Handler mHandler = new Handler(Looper.getMainLooper());

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(
                R.layout.sdk_fragment_ssid_provision, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mContainer = view.findViewById(R.id.sdk_ssid_prov_container);

        // The base URL comes from the hosting activity, so this fragment must sit in
        // WifiProvisionActivity for the cast to succeed.
        WifiProvisionActivity activity = (WifiProvisionActivity) requireActivity();
        mProvisioner = new ProvisioningClient(activity.getBaseUrl());

        startScan();
    }

    @Override
    public void onDestroyView() {
        // Cancels a pending timeout and shuts the client down; setting the field to null makes a
        // later startScan build a fresh one.
        mHandler.removeCallbacksAndMessages(null);
        if (mProvisioner != null) {
            mProvisioner.shutdown();
            mProvisioner = null;
        }
        super.onDestroyView();
    }

    // ==================== 扫描 ====================

    public final void startScan() {
        if (mProvisioner == null) {
            mProvisioner = new ProvisioningClient(
                    ((WifiProvisionActivity) requireActivity()).getBaseUrl());
        }
        showProgress(R.string.sdk_msg_wifi_scanning);
        
        // 设置 12 秒超时保护
        mHandler.postDelayed(() -> {
            if (!isAdded()) return;
            showError(getString(R.string.sdk_msg_wifi_scan_failed, "timeout"));
        }, 12000);

        // 在获取扫描结果前，先尝试获取并清理已保存的网络
        mProvisioner.getWifiList(new ResultCallback<List>() {
            @Override
            public void onSuccess(List saved) {
                if (saved != null && !saved.isEmpty()) {
                    mProvisioner.deleteWifiNetworks(saved, null);
                }
            }

            @Override
            public void onError(String message) {
                // 忽略获取列表失败，继续获取扫描结果
            }
        });

        mProvisioner.scanWifi(new ResultCallback<List>() {
            @Override
            public void onSuccess(List networks) {
                // Clears every message on the handler, which cancels the 12 s timeout once the
                // device has answered.
                mHandler.removeCallbacksAndMessages(null);
                if (!isAdded()) return;
                
                // 如果扫描结果为空，直接提示重试
                if (networks == null || networks.isEmpty()) {
                    showEmptyState();
                    return;
                }

                listNetworks(networks);
            }

            @Override
            public void onError(String message) {
                mHandler.removeCallbacksAndMessages(null);
                if (!isAdded()) return;
                // The device's message is inserted into the scan-failed text.
                SsidProvisionFragment.this.showError(getString(R.string.sdk_msg_wifi_scan_failed, message));
            }
        });
    }

    // ==================== 列表 ====================

    public final void listNetworks(List networks) {
        if (!isAdded()) return;
        // Stored before the list is built so item clicks and the password form's Cancel read the
        // same data.
        mLastNetworks = networks;
        mContainer.removeAllViews();

        ListView listView = new ListView(requireContext());

        listView.setAdapter(new ArrayAdapter(requireContext(), R.layout.sdk_item_wifi, R.id.sdk_item_ssid, mLastNetworks) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View v = super.getView(position, convertView, parent);
                // Each row shows the SSID and signal, e.g. rssi -55 as -55dBm; the saved label is
                // visible only for items marked saved.
                WifiNetworkItem item = (WifiNetworkItem) getItem(position);
                
                TextView tvSsid = v.findViewById(R.id.sdk_item_ssid);
                TextView tvSaved = v.findViewById(R.id.sdk_item_saved);
                TextView tvRssi = v.findViewById(R.id.sdk_item_rssi);
                
                if (item != null) {
                    tvSsid.setText(item.ssid);
                    tvRssi.setText(item.rssi + "dBm");
                    tvSaved.setText("已保存");
                    tvSaved.setVisibility(item.saved ? View.VISIBLE : View.GONE);
                }
                return v;
            }
        });

        listView.setOnItemClickListener((parent, view, position, id) -> {
            // Reads from mLastNetworks by position, which matches the adapter because both hold
            // the same list.
            WifiNetworkItem item = (WifiNetworkItem) mLastNetworks.get(position);
            if (item != null) {
                showPasswordInput(item.ssid);
            }
        });
        mContainer.addView(listView);
    }
    // ==================== 密码输入 ====================

    public final void showPasswordInput(final String ssid) {
        if (!isAdded()) return;
        mContainer.removeAllViews();

        View v = LayoutInflater.from(requireContext()).inflate(
                R.layout.sdk_password_input, mContainer, false);

        TextView tvSsid = v.findViewById(R.id.sdk_pw_ssid);
        EditText etPw = v.findViewById(R.id.sdk_pw_input);
        ImageButton btnToggle = v.findViewById(R.id.sdk_pw_toggle_visibility);
        Button btnConnect = v.findViewById(R.id.sdk_pw_btn_connect);
        Button btnCancel = v.findViewById(R.id.sdk_pw_btn_cancel);

        tvSsid.setText(ssid);

        // 切换显示/隐藏密码
        btnToggle.setOnClickListener(view -> {
            // Treats the field as showing the password only when every bit of this mask is set in
            // its input type, then switches to the other of the two variations.
            boolean isVisible = (etPw.getInputType() & 0x00000090) == 0x00000090;
            etPw.setInputType(isVisible ?
                    (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD) :
                    (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD));
            // 移动光标到末尾
            etPw.setSelection(etPw.getText() != null ? etPw.getText().length() : 0);
            // 更新图标
            btnToggle.setImageResource(isVisible ? R.drawable.sdk_ic_visibility : R.drawable.sdk_ic_visibility_off);
            btnToggle.setContentDescription(getString(isVisible ? R.string.sdk_msg_show_password : R.string.sdk_msg_hide_password));
        });

        btnConnect.setOnClickListener(view -> {
            // An empty password is refused here; any non-empty text is sent as typed, without
            // trimming.
            String pw = etPw.getText().toString();
            if (pw.isEmpty()) {
                Toast.makeText(requireContext(), "密码不能为空",
                        Toast.LENGTH_SHORT).show();
                return;
            }
            provisionDevice(ssid, pw);
        });

        btnCancel.setOnClickListener(view -> {
            // Returns to the last list without a new scan; nothing happens if no list was stored.
            if (mLastNetworks != null) {
                listNetworks(mLastNetworks);
            }
        });

        mContainer.addView(v);
        // Focus is requested before the keyboard so the keyboard opens on the password field.
        etPw.requestFocus();

        InputMethodManager imm = (InputMethodManager)
                requireContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(etPw, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    // ==================== 配网 ====================

    public final void provisionDevice(final String ssid, String password) {
        // The progress view stays until saveWifi answers; no handler timeout is posted for this
        // step.
        showProgress(R.string.sdk_msg_provision_waiting_device);

        mProvisioner.saveWifi(ssid, password, new ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean success) {
                // The client is shut down as soon as the device answers, before the isAdded()
                // check, so it is released even if the view is already gone. After this point,
                // Retry from the error view makes startScan() create a new client.
                if (mProvisioner != null) {
                    mProvisioner.shutdown();
                    mProvisioner = null;
                }
                if (!isAdded()) return;
                // A false answer shows the save-failed error with the fixed reason rejected; its
                // Retry runs startScan, which builds a new client because this one was just
                // released.
                if (success) {
                    WifiProvisionActivity a =
                            (WifiProvisionActivity) requireActivity();
                    // The SSID is stored on the activity first, so it is already set when the
                    // success page opens.
                    a.setTargetSsid(ssid);
                    a.openSuccessPage();
                } else {
                    SsidProvisionFragment.this.showError(getString(R.string.sdk_msg_save_wifi_failed, "rejected"));
                }
            }

            @Override
            public void onError(String message) {
                // Released the same way as in onSuccess, before the isAdded check.
                if (mProvisioner != null) {
                    mProvisioner.shutdown();
                    mProvisioner = null;
                }
                if (!isAdded()) return;
                WifiProvisionActivity a =
                        (WifiProvisionActivity) requireActivity();
                a.setTargetSsid(ssid);
                a.openSuccessPage();
            }
        });
    }

    // ==================== 状态页 ====================

    private void showProgress(int messageRes) {
        // Like every state view here, it returns early once the fragment is detached, since
        // requireContext would then fail.
        if (!isAdded()) return;
        mContainer.removeAllViews();
        View v = LayoutInflater.from(requireContext()).inflate(
                R.layout.sdk_progress_state, mContainer, false);
        TextView tv = v.findViewById(R.id.sdk_prog_text);
        tv.setText(messageRes);
        mContainer.addView(v);
    }

    private void showEmptyState() {
        if (!isAdded()) return;
        mContainer.removeAllViews();
        View v = LayoutInflater.from(requireContext()).inflate(
                R.layout.sdk_empty_state, mContainer, false);
        TextView tvEmpty = v.findViewById(R.id.sdk_empty_text);
        Button btnRetry = v.findViewById(R.id.sdk_empty_btn_retry);

        tvEmpty.setText(R.string.sdk_msg_wifi_scan_empty);
        // Retry reruns the whole scan, including the saved-network cleanup and a new 12 s timeout.
        btnRetry.setOnClickListener(view -> startScan());
        mContainer.addView(v);
    }

    public final void showError(String message) {
        if (!isAdded()) return;
        mContainer.removeAllViews();
        View v = LayoutInflater.from(requireContext()).inflate(
                R.layout.sdk_error_state, mContainer, false);
        TextView tvErr = v.findViewById(R.id.sdk_err_text);
        Button btnRetry = v.findViewById(R.id.sdk_err_btn_retry);
        Button btnCancel = v.findViewById(R.id.sdk_err_btn_cancel);

        tvErr.setText(message);
        // Retry reruns startScan, which recreates the client if provisioning already released it;
        // Cancel ends the provisioning flow in the activity.
        btnRetry.setOnClickListener(view -> startScan());
        btnCancel.setOnClickListener(view ->
                ((WifiProvisionActivity) requireActivity()).cancelProvisioning());
        mContainer.addView(v);
    }
}
