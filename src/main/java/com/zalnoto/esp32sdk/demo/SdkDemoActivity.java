/*
 * Drives one camera device through an SDK session: it connects by IP, shows the device's status
 * and settings, captures photos, and opens the Wi-Fi provisioning and OTA screens. connectDevice
 * creates a CameraConnector session, and that session's listener switches the UI between
 * connecting, connected and disconnected states. Once connected, the camera settings are read back
 * into the controls, and the updatingSettings flag stops the switch and spinner listeners from
 * sending those same values back to the device. A capture sets photoPending, so the next non-empty
 * photo callback also writes a copy into the cache directory on a single background thread.
 * Results from the provisioning screen (request code 1001) and the OTA screen (request code 1002)
 * arrive in onActivityResult, which reconnects or restarts the session.
 */
package com.zalnoto.esp32sdk.demo;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.zalnoto.esp32sdk.model.CameraSettings;
import com.zalnoto.esp32sdk.model.DeviceInfo;

import com.zalnoto.esp32sdk.ConnectionWatcher;

import com.zalnoto.esp32sdk.CameraClient;
import com.zalnoto.esp32sdk.CameraConnector;
import com.zalnoto.esp32sdk.ProvisionInfo;
import com.zalnoto.esp32sdk.ProvisionPrefs;
import com.zalnoto.esp32sdk.R;
import com.zalnoto.esp32sdk.ResultCallback;
import com.zalnoto.esp32sdk.ui.DialogHelper;
import com.zalnoto.esp32sdk.ui.OtaUpdateActivity;
import com.zalnoto.esp32sdk.ui.WifiProvisionActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * SDK 统一演示页：连接（自动重连）、取图、设置、WIFI配网、OTA
 */
public class SdkDemoActivity extends AppCompatActivity {

    // UI
    private EditText ipAddressInput;
    private ProgressBar videoProgress;
    private Spinner frameSizeSpinner;
    private SeekBar qualitySeekBar;
    private ImageView videoImage;

    private Button connectButton;
    private Button clearIpButton;
    private Button captureButton;
    private Button disconnectButton;
    private Button restartCameraButton;
    private Button restartDeviceButton;
    private Button provisionButton;
    private Button otaButton;

    private TextView connectionStatusText;
    private TextView qualityValueText;

    private TextView wifiSsidText;
    private TextView wifiRssiText;
    private TextView firmwareVersionText;
    private TextView batteryText;
    private TextView freeHeapText;
    private TextView minFreeHeapText;
    private TextView uptimeText;
    private TextView frameSizeText;
    private TextView fbCountText;
    private TextView jpegQualityText;
    private TextView internalRamText;
    private TextView psramText;

    // Preview card
    private ImageView previewImage;
    private FrameLayout previewFrame;
    private TextView previewTimestampText;

    private Switch hMirrorSwitch;
    private Switch vFlipSwitch;

    // Connection & event handling
    private ConnectionWatcher watcher;
    /**
     * Null when no session exists. connectDevice replaces it, and disconnect and
     * handleProvisionResult set it back to null after disconnecting it.
     */
    private CameraConnector.SessionHandle session;

    // State flags
    private boolean photoPending = false;
    /**
     * Every delayed UI task runs through this main-thread handler: hiding the progress bar,
     * showing toasts from the background save, and the delayed reconnect. onDestroy removes all of
     * its pending callbacks.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * A single thread, so photo saves run one at a time off the main thread. onDestroy shuts it
     * down, which drops queued saves.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * True only while applySettings is writing device values into the controls. The switch and
     * spinner listeners check it so a programmatic change is not sent back to the device.
     */
    private boolean updatingSettings = false;

    // Frame size mapping
    private static final String[] FRAME_SIZE_LABELS = {
            "QVGA 320x240", "VGA 640x480", "SVGA 800x600", "XGA 1024x768",
            "HD 1280x720", "SXGA 1280x1024", "UXGA 1600x1200"
    };
    /**
     * Parallel to FRAME_SIZE_LABELS, so a spinner position indexes both arrays. Position 1 shows
     * "VGA 640x480" and sends code 8. The two arrays must keep the same length and order.
     */
    private static final int[] FRAME_SIZE_CODES = {5, 8, 9, 10, 11, 12, 13};



    // =================== 生命周期 ===================

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sdk_demo_main);

        // 可选：从 Intent 设置标题
        String title = getIntent().getStringExtra("sdk_demo_title");
        if (title != null && !title.isEmpty()) {
            setTitle(title);
        }
        // bindViews must run before setupFrameSizeSpinner and bindListeners, because both of them
        // dereference the view fields it assigns.
        bindViews();
        setupFrameSizeSpinner();
        bindListeners();
        // Preview bind
        bindPreview();

        // Restore cached device IP
        ProvisionInfo info = ProvisionPrefs.loadProvision(this);
        // A cached IP is copied into the input only when it is non-empty. An empty input later
        // makes connectDevice pass null instead of an IP.
        if (info != null &&
                info.getDeviceIp() != null &&
                !info.getDeviceIp().isEmpty()) {
            ipAddressInput.setText(info.getDeviceIp());
        }

        // Watch network changes; on change -> reconnect
        watcher = new ConnectionWatcher(this);
        // Each SSID change reported by the watcher goes to onNetworkChanged, which acts only while
        // a session is connected.
        watcher.setSsidListener(ssid -> onNetworkChanged(ssid));
        watcher.start();

        // Deletes photos saved in an earlier run, so the cache only ever holds captures from the
        // current activity instance.
        clearCachedPhotos();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (watcher != null) watcher.stop();
        // Removes pending delayed tasks, such as the 2000 ms reconnect or the 3000 ms progress
        // hide, so they cannot run against a destroyed activity.
        mainHandler.removeCallbacksAndMessages(null);
        if (session != null) session.disconnect();
        // shutdownNow is called before clearCachedPhotos, so queued saves are discarded rather
        // than writing new files after the cleanup.
        executor.shutdownNow();
        clearCachedPhotos();
    }

    // =================== View & Listener ===================

    private void bindViews() {
        ipAddressInput = findViewById(R.id.edit_ip_address);
        videoProgress = findViewById(R.id.progress_video);
        frameSizeSpinner = findViewById(R.id.spinner_framesize);
        qualitySeekBar = findViewById(R.id.seekbar_quality);
        videoImage = findViewById(R.id.image_video_stream);

        connectButton = findViewById(R.id.btn_connect);
        clearIpButton = findViewById(R.id.btn_clear_cached_ip);
        captureButton = findViewById(R.id.btn_capture);
        disconnectButton = findViewById(R.id.btn_disconnect);
        restartCameraButton = findViewById(R.id.btn_restart_camera);
        restartDeviceButton = findViewById(R.id.btn_restart_device);
        provisionButton = findViewById(R.id.btn_provision);
        otaButton = findViewById(R.id.btn_ota_upgrade);

        connectionStatusText = findViewById(R.id.text_connection_status);
        qualityValueText = findViewById(R.id.text_quality_value);

        wifiSsidText = findViewById(R.id.text_wifi_ssid);
        wifiRssiText = findViewById(R.id.text_wifi_rssi);
        firmwareVersionText = findViewById(R.id.text_firmware_version);
        batteryText = findViewById(R.id.text_battery);
        freeHeapText = findViewById(R.id.text_free_heap);
        minFreeHeapText = findViewById(R.id.text_min_free_heap);
        uptimeText = findViewById(R.id.text_uptime);
        frameSizeText = findViewById(R.id.text_frame_size);
        fbCountText = findViewById(R.id.text_fb_count);
        jpegQualityText = findViewById(R.id.text_jpeg_quality);
        internalRamText = findViewById(R.id.text_internal_ram);
        psramText = findViewById(R.id.text_psram);

        hMirrorSwitch = findViewById(R.id.switch_hmirror);
        vFlipSwitch = findViewById(R.id.switch_vflip);

        // Starts in the disconnected state with the device controls disabled, until onConnected
        // enables them.
        connectionStatusText.setText(R.string.sdk_lbl_disconnected);
        setControlsEnabled(false);
    }

    private void bindListeners() {
        connectButton.setOnClickListener(
                v -> connectDevice());

        captureButton.setOnClickListener(
                v -> capturePhoto());

        provisionButton.setOnClickListener(
                v -> openProvision());

        disconnectButton.setOnClickListener(
                v -> disconnect());

        restartCameraButton.setOnClickListener(
                v -> restartCamera());

        restartDeviceButton.setOnClickListener(
                v -> confirmRestartDevice());

        otaButton.setOnClickListener(
                v -> openOtaUpdate());

        clearIpButton.setOnClickListener(v -> {
            ProvisionPrefs.clearProvision(this);
            ipAddressInput.setText("");
            Toast.makeText(this, R.string.sdk_msg_cached_ip_cleared, Toast.LENGTH_SHORT).show();
        });

        qualitySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The seek bar position is offset by 4 from the JPEG quality: progress 0 means
                // quality 4, and progress 6 means quality 10. applySettings subtracts the same 4.
                // This listener uses fromUser rather than updatingSettings, because applySettings'
                // setProgress call reports fromUser as false.
                int quality = progress + 4;
                qualityValueText.setText(String.valueOf(quality));
                if (fromUser) setSetting("quality", quality);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        hMirrorSwitch.setOnCheckedChangeListener(
                (buttonView, isChecked) -> {
                    // Sends 1 when checked and 0 when not, matching the hMirror == 1 test in
                    // applySettings.
                    if (!updatingSettings) setSetting("hmirror", isChecked ? 1 : 0);
                });

        vFlipSwitch.setOnCheckedChangeListener(
                (buttonView, isChecked) -> {
                    if (!updatingSettings) setSetting("vflip", isChecked ? 1 : 0);
                });

        frameSizeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (!updatingSettings) {
                    // If this fires before any session exists, such as for the spinner's initial
                    // selection, setSetting returns without sending anything.
                    setSetting("framesize", FRAME_SIZE_CODES[position]);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    private void setupFrameSizeSpinner() {
        ArrayAdapter<String> adapter =
                new ArrayAdapter<>(this,
                        android.R.layout.simple_spinner_item,
                        FRAME_SIZE_LABELS);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        frameSizeSpinner.setAdapter(adapter);
    }

    /**
     * 绑定预览浮层控件
     */
    private void bindPreview() {
        previewImage = findViewById(R.id.img_pre);
        previewFrame = findViewById(R.id.frame_preview);
        previewTimestampText = findViewById(R.id.text_preview_timestamp);
        // The overlay stays hidden until showPreview decodes a photo. Tapping it hides it again.
        previewFrame.setVisibility(View.GONE);

        // 点击浮层收回
        previewFrame.setOnClickListener(v -> previewFrame.setVisibility(View.GONE));
    }

    // =================== 连接 / 断开 ===================

    private void openOtaUpdate() {
        // OTA needs a camera client from the current session. Request code 1002 is the one
        // onActivityResult checks for the OTA result.
        if (session == null || session.getCamera() == null) {
            Toast.makeText(this, "未连接设备", Toast.LENGTH_SHORT).show();
            return;
        }
        OtaUpdateActivity.launch(this,
                session.getCamera(),
                null,
                null,
                1002
        );
    }

    /**
     * 主动断开连接：关闭流与资源，重置 UI 与控件
     */
    private void disconnect() {
        // With no session this does nothing. Otherwise the session is closed and dropped before
        // the UI is reset, so later button handlers see null.
        if (session == null) return;

        session.disconnect();
        session = null;
        showDisconnectedState();
    }

    /**
     * 调用 SDK 连接；作为回调接收连接信息和 JPEG 照片。
     * 已连接时沿用当前会话，否则按输入的 IP 新建会话
     */
    private void connectDevice() {
        // With a connected session, the IP in the input box is ignored and the same session is
        // kept (restart does nothing while connected). A session that is not connected is closed
        // and a new one is created.
        if (session != null && session.isConnected()) {
            // A connected session is restarted as it is, and the typed IP is ignored.
            session.restart();
            return;
        }
        // A session that exists but is not connected is closed first, so two sessions never exist
        // at once.
        if (session != null) {
            session.disconnect();
            session = null;
        }
        String ip = ipAddressInput.getText().toString().trim();
        // The listener callbacks below are the only place the UI moves between the connecting,
        // connected, failed and disconnected states.
        session = CameraConnector.connect(
                this,
                videoImage,
                ip.isEmpty() ? null : ip,
                new CameraConnector.ConnectListener() {

                    @Override
                    public void onConnecting(@NonNull String ip) {
                        // Shows the IP being tried and the progress bar, which onConnected,
                        // onDisconnected, onConnectFailed or onCancelled hides again.
                        connectionStatusText.setText(getString(R.string.sdk_msg_loading) + " " + ip);
                        videoProgress.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onConnected(@NonNull DeviceInfo deviceInfo) {
                        showConnectedState(deviceInfo);
                    }

                    @Override
                    public void onDisconnected() {
                        showDisconnectedState();
                    }

                    @Override
                    public void onConnectFailed(@NonNull String error) {
                        showError("连接失败: " + error);
                    }

                    @Override
                    public void onProvisionSuccess(@NonNull String ip, @Nullable String ssid) {
                        // Puts the IP reported after provisioning into the input, so a later
                        // connect uses it.
                        ipAddressInput.setText(ip);
                    }

                    @Override
                    public void onPhoto(@Nullable byte[] jpeg, @Nullable String timestamp) {
                        handlePhoto(jpeg, timestamp);
                    }

                    // Treated like a disconnect: the status is reset and the controls are
                    // disabled.
                    @Override
                    public void onCancelled() {
                        // 连接尝试被中断
                        showDisconnectedState();
                    }
                }
        );
    }

    private void showConnectedState(DeviceInfo deviceInfo) {
        connectionStatusText.setText(R.string.sdk_lbl_connected);
        connectionStatusText.setTextColor(getResources().getColor(android.R.color.holo_green_dark));
        videoProgress.setVisibility(View.GONE);
        // The value from getConnectedSsid replaces the input text only when it is non-empty.
        String ip = (session != null) ? session.getConnectedSsid() : null;

        if (ip != null && !ip.isEmpty()) {
            ipAddressInput.setText(ip);
        }
        showDeviceInfo(deviceInfo);
        CameraClient client = session.getCamera();

        if (client != null) {
            // onSuccess casts the result to CameraSettings and passes it through onSettingsLoaded
            // to applySettings. onError only logs, so the controls keep their current values.
            client.getSettings(new ResultCallback() {
                public void onSettingsLoaded(CameraSettings settings) {
                    applySettings(settings);
                }

                @Override
                public void onError(String error) {
                    Log.e("SdkDemoActivity", "loadSettings error: " + error);
                }

                @Override
                public void onSuccess(Object result) {
                    onSettingsLoaded((CameraSettings) result);
                }
            });
        }
        // The controls are enabled right after the settings request is made, not inside its
        // callback.
        setControlsEnabled(true);
    }

    private void showDisconnectedState() {
        connectionStatusText.setText(R.string.sdk_lbl_disconnected);
        connectionStatusText.setTextColor(getResources().getColor(R.color.sdk_color_error));
        videoProgress.setVisibility(View.GONE);
        setControlsEnabled(false);
    }

    /**
     * Unlike showDisconnectedState, this leaves the controls and the session as they are, and only
     * reports the message in the status line and a toast.
     */
    private void showError(String message) {
        connectionStatusText.setText(message);
        connectionStatusText.setTextColor(getResources().getColor(R.color.sdk_color_error));
        videoProgress.setVisibility(View.GONE);
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * 处理拍照回调
     */
    private void handlePhoto(@Nullable byte[] jpeg, @Nullable String timestamp) {
        // A null or empty photo is ignored and photoPending stays set, so the next valid photo is
        // still saved.
        if (jpeg == null || jpeg.length == 0) return;
        //  弹窗预览
        showPreview(jpeg, timestamp);
        if (photoPending) {
            photoPending = false;
            // The executor gets its own copy, so the saved bytes do not depend on what the caller
            // later does with its buffer. Clearing photoPending first means only one photo is
            // saved per capture request.
            final byte[] copy = jpeg.clone();
            executor.execute(() -> saveJpegToCache(copy));
        }
    }

    /**
     * 显示预览卡片并提示“新照片抵达”。
     */
    private void showPreview(@NonNull byte[] jpeg, @Nullable String timestamp) {
        if (previewFrame == null) return;
        // If decoding fails, no preview is shown, but handlePhoto still saves the bytes when a
        // capture is pending.
        Bitmap bmp = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        if (bmp == null) return;

        previewImage.setImageBitmap(bmp);
        previewTimestampText.setText(timestamp == null ? "" : timestamp);
        previewFrame.setVisibility(View.VISIBLE);

        // 轻提示
        Toast.makeText(this, R.string.sdk_msg_new_photo_arrived, Toast.LENGTH_SHORT).show();
    }

    private void onNetworkChanged(@Nullable String ssid) {
        // 已连接时网络发生变化，进行重连
        if (session != null && session.isConnected()) {
            session.restart();
        }
    }

    // =================== 操作：拍照 / 设置 ===================

    private void capturePhoto() {
        if (session == null || !session.isConnected()) {
            Toast.makeText(this, "未连接设备", Toast.LENGTH_SHORT).show();
            return;
        }
        // The progress bar is hidden after a fixed 3000 ms whether or not a photo has arrived. The
        // pending flag stays set until a non-empty photo comes.
        photoPending = true;
        videoProgress.setVisibility(View.VISIBLE);
        session.capture();
        mainHandler.postDelayed(() -> videoProgress.setVisibility(View.GONE), 3000);
    }

    private void setSetting(String name, int value) {
        // Without a session or camera client, the change is silently dropped and the control keeps
        // the user's value.
        if (session == null || session.getCamera() == null) return;
        session.getCamera().setSetting(name, value, new ResultCallback() {
            // The boolean result is discarded; only errors are logged.
            public void onSetResult(Boolean success) {
            }

            @Override
            public void onError(@NonNull String error) {
                Log.e("SdkDemoActivity", "setSetting " + name + " error: " + error);
            }

            @Override
            public void onSuccess(Object result) {
                onSetResult((Boolean) result);
            }
        });
    }

    private void applySettings(CameraSettings settings) {
        // If the device's frameSize matches none of FRAME_SIZE_CODES, the loop selects nothing and
        // the spinner keeps its previous position. Quality 10 becomes progress 6, and a switch
        // counts as on only when its value is exactly 1.
        updatingSettings = true;
        for (int i = 0; i < FRAME_SIZE_CODES.length; i++) {
            if (FRAME_SIZE_CODES[i] == settings.frameSize) {
                frameSizeSpinner.setSelection(i);
                break;
            }
        }
        qualitySeekBar.setProgress(settings.quality - 4);
        qualityValueText.setText(String.valueOf(settings.quality));
        hMirrorSwitch.setChecked(settings.hMirror == 1);
        vFlipSwitch.setChecked(settings.vFlip == 1);
        updatingSettings = false;
    }

    private void showDeviceInfo(DeviceInfo info) {
        // Null or empty text fields show the placeholder "- -". Numeric fields are always printed
        // as they are.
        wifiSsidText.setText((info.ssid != null && !info.ssid.isEmpty()) ? info.ssid : "- -");
        wifiRssiText.setText(info.rssi + " dBm");
        firmwareVersionText.setText((info.firmwareVersion != null && !info.firmwareVersion.isEmpty()) ? info.firmwareVersion : "- -");
        batteryText.setText(formatBattery(info.batteryMv, info.batteryPercent));
        freeHeapText.setText(formatBytes(info.freeHeap));
        minFreeHeapText.setText(formatBytes(info.minFreeHeap));
        uptimeText.setText(formatUptime(info.uptimeSeconds));
        frameSizeText.setText(info.frameSizeLabel + " (" + info.frameWidth + "x" + info.frameHeight + ")");
        fbCountText.setText(String.valueOf(info.fbCount));
        jpegQualityText.setText(String.valueOf(info.jpegQuality));
        internalRamText.setText(formatBytes(info.internalFree) + " / " + formatBytes(info.internalMin));
        psramText.setText(formatBytes(info.psramFree) + " / " + formatBytes(info.psramMin));
    }

    private String formatBytes(int bytes) {
        // Values of 1048576 and above are shown in MB, and smaller ones in KB, both to one decimal
        // place. For example, 1572864 gives "1.5 MB" and 524288 gives "512.0 KB".
        if (bytes >= 1048576) {
            return String.format(Locale.US, "%.1f MB", bytes / 1048576.0);
        }
        return String.format(Locale.US, "%.1f KB", bytes / 1024.0);
    }

    private String formatUptime(int seconds) {
        // Hours do not wrap at a day. 3725 gives "01:02:05", and 90000 gives "25:00:00".
        int h = seconds / 3600;
        int m = (seconds % 3600) / 60;
        int s = seconds % 60;
        return String.format(Locale.US, "%02d:%02d:%02d", h, m, s);
    }

    private String formatBattery(int mv, int percent) {
        // "- -" appears only when both values are non-positive. A positive percent adds it after
        // the voltage, as in "3700 mV (85%)", even when mv is 0. Otherwise only the voltage is
        // shown.
        if (mv <= 0 && percent <= 0) return "- -";
        if (percent > 0) return String.format(Locale.US, "%d mV (%d%%)", mv, percent);
        return String.format(Locale.US, "%d mV", mv);
    }

    // =================== WIFI 配网 ===================

    private void openProvision() {

        // The trimmed input, or null when it is empty, is passed to the provisioning screen.
        // Request code 1001 routes its result to handleProvisionResult.
        String ip = ipAddressInput.getText().toString().trim();
        WifiProvisionActivity.start(
                this,
                ip.isEmpty() ? null : ip,
                1001);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Code 1001 comes from both openProvision and DeviceRestartCallback. Code 1002 comes from
        // openOtaUpdate, and only a RESULT_OK from it restarts the existing session.
        if (requestCode == 1001) {
            handleProvisionResult(resultCode, data);

        } else if (requestCode == 1002) {
            if (resultCode == RESULT_OK) {
                Toast.makeText(this, "OTA 完成，正在等待设备重新上线...",
                        Toast.LENGTH_SHORT).show();

                if (session != null) {
                    session.restart();
                }
            }
        }
    }

    private void handleProvisionResult(int resultCode, @Nullable Intent data) {
        // Nothing changes unless the provisioning screen returned OK with data that includes a
        // non-empty device_ip extra.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        String ip = data.getStringExtra("device_ip");
        String ssid = data.getStringExtra("provision_ssid");

        if (ip == null || ip.isEmpty()) return;

        // 缓存设备 IP
        ProvisionPrefs.saveProvision(this, new ProvisionInfo(ip, ssid, null));
        ipAddressInput.setText(ip);

        // 自动重连
        Toast.makeText(this, R.string.sdk_msg_provision_returned_retry_2, Toast.LENGTH_SHORT).show();
        // The old session is dropped before the delayed call, so connectDevice takes its
        // new-session path with the IP just written to the input. The 2000 ms reconnect is removed
        // if the activity is destroyed first.
        if (session != null) {
            session.disconnect();
            session = null;
        }
        mainHandler.postDelayed(this::connectDevice, 2000);
    }

    // =================== 硬件控制相关 ===================

    private void restartCamera() {
        // Without a session or camera client, this returns without showing progress or a toast.
        if (session == null) return;
        CameraClient client = session.getCamera();
        if (client == null) return;

        videoProgress.setVisibility(View.VISIBLE);
        Toast.makeText(this, R.string.sdk_msg_restarting, Toast.LENGTH_SHORT).show();

        // The callback holds this activity and uses mainHandler to update the progress bar and
        // show toasts.
        client.restartCamera(new CameraRestartCallback(this));
    }

    private void confirmRestartDevice() {
        // Button index 0, the first label, runs restartDevice. The other button, or dismissing the
        // dialog, does nothing.
        DialogHelper.showDialog(
                this,
                R.string.sdk_btn_restart_device,
                getString(R.string.sdk_msg_wifi_clear_confirm),
                new String[]{getString(R.string.sdk_btn_provision_short),
                        getString(R.string.sdk_btn_cancel_short)},
                (dialog, which) -> {
                    if (which == 0) {
                        restartDevice();
                    }
                }
        );
    }

    private void restartDevice() {
        if (session == null) return;
        CameraClient client = session.getCamera();
        if (client == null) return;

        Toast.makeText(this, R.string.sdk_msg_restarting, Toast.LENGTH_SHORT).show();
        // The device restart goes through wifiClear. DeviceRestartCallback then clears the cached
        // provisioning and reopens Wi-Fi provisioning.
        client.wifiClear(new DeviceRestartCallback(this));
    }

    // =================== 文件 ===================

    private void saveJpegToCache(byte[] jpeg) {
        try {
            // The name has one-second resolution, so two saves within the same second write to the
            // same file, and the later one overwrites the earlier.
            String ts = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
            String name = "TONGUE_" + ts + ".jpg";
            File file = new File(getCacheDir(), name);
            try (FileOutputStream fos = new FileOutputStream(file)) {
                fos.write(jpeg);
                fos.flush();
            }
            // This runs on the executor thread, so both toasts are posted to the main thread.
            mainHandler.post(() -> Toast.makeText(
                    this,
                    getString(R.string.sdk_msg_capture_success) + ": " + name,
                    Toast.LENGTH_LONG
            ).show());
        } catch (IOException e) {
            Log.e("SdkDemoActivity", "saveJpegToCache error", e);
            mainHandler.post(() -> Toast.makeText(this,
                    R.string.sdk_msg_capture_failed,
                    Toast.LENGTH_SHORT
            ).show());
        }
    }

    /**
     * The connect, clear-IP and provisioning buttons are not included here, so they stay usable
     * while disconnected.
     */
    private void setControlsEnabled(boolean enabled) {
        captureButton.setEnabled(enabled);
        frameSizeSpinner.setEnabled(enabled);
        qualitySeekBar.setEnabled(enabled);
        hMirrorSwitch.setEnabled(enabled);
        vFlipSwitch.setEnabled(enabled);
        restartCameraButton.setEnabled(enabled);
        restartDeviceButton.setEnabled(enabled);
        disconnectButton.setEnabled(enabled);
        otaButton.setEnabled(enabled);
    }

    /**
     * 清理缓存目录中已保存的拍摄照片。
     */
    private void clearCachedPhotos() {
        File directory = getCacheDir();
        // The filter matches the TONGUE_*.jpg names written by saveJpegToCache. listFiles returns
        // null when the directory cannot be listed, and the method then returns without deleting
        // anything.
        File[] files = directory.listFiles((dir, name) ->
                name != null && name.startsWith("TONGUE_") && name.endsWith(".jpg"));
        if (files == null) return;

        for (File file : files) {
            file.delete();
        }
    }
    /**
     * A static nested class, so it reaches the activity only through its explicit field. On
     * success, the progress bar is hidden 3000 ms later. On error, it is hidden at once and a
     * toast is shown.
     */
    private static class CameraRestartCallback implements ResultCallback {
        private final SdkDemoActivity activity;

        CameraRestartCallback(SdkDemoActivity activity) {
            this.activity = activity;
        }

        public void onRestartCameraResult(Boolean success) {
            // The success value is not checked; any result hides the progress bar after the delay.
            activity.mainHandler.postDelayed(() -> activity.videoProgress.setVisibility(View.GONE), 3000);
        }

        @Override
        public void onError(@NonNull String error) {
            activity.mainHandler.post(() -> {
                activity.videoProgress.setVisibility(View.GONE);
                Toast.makeText(activity, "重启失败: " + error, Toast.LENGTH_SHORT).show();
            });
        }

        @Override
        public void onSuccess(Object result) {
            onRestartCameraResult((Boolean) result);
        }
    }

    /**
     * On a true result, it clears the cached provisioning and the IP input, shows DialogHelper's
     * reboot dialog, and then opens Wi-Fi provisioning with no IP.
     */
    private static class DeviceRestartCallback implements ResultCallback {
        private final SdkDemoActivity activity;

        DeviceRestartCallback(SdkDemoActivity activity) {
            this.activity = activity;
        }

        public void onClearWifiResult(Boolean success) {
            activity.mainHandler.post(() -> {
                // The result is handled on the main thread and skipped if the activity is
                // finishing or destroyed by then.
                if (activity.isFinishing() || activity.isDestroyed()) {
                    return;
                }
                // Both null and false count as failure.
                if (!Boolean.TRUE.equals(success)) {
                    Toast.makeText(activity, "重启失败", Toast.LENGTH_SHORT).show();
                    return;
                }
                Toast.makeText(activity, R.string.sdk_msg_wifi_cleared, Toast.LENGTH_SHORT).show();
                // Clearing both the saved provisioning and the input means the next onCreate and
                // the provisioning screen start with no IP.
                ProvisionPrefs.clearProvision(activity);
                activity.ipAddressInput.setText("");
                DialogHelper.showRebootDialog(activity, 10000, () -> {
                    if (activity.isFinishing() || activity.isDestroyed()) {
                        return;
                    }
                    // Request code 1001 sends the provisioning result to handleProvisionResult,
                    // which saves the new IP and reconnects.
                    WifiProvisionActivity.start(activity, null, 1001);
                });
            });
        }

        @Override
        public void onError(@NonNull String error) {
            // Only a toast is shown; the cached provisioning and the IP input are left unchanged.
            activity.mainHandler.post(() -> Toast.makeText(activity, "重启失败: " + error, Toast.LENGTH_SHORT).show());
        }

        @Override
        public void onSuccess(Object result) {
            onClearWifiResult((Boolean) result);
        }
    }
}
