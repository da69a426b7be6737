/*
 * Runs a camera firmware update as a state machine kept in the state field. The user picks a local
 * file or downloads one from the given URL, the bytes are uploaded to the camera, and the screen
 * then polls the camera's status until it answers and compares its version with the target. Each
 * transition sets state and then calls refreshViews, which redraws every group from that one
 * field. The camera client is handed over through InstanceHolder: launch stores it, onCreate reads
 * it back, and onDestroy clears it, so the activity has to be started through launch.
 */
package com.zalnoto.esp32sdk.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.zalnoto.esp32sdk.CameraClient;
import com.zalnoto.esp32sdk.FirmwareDownloader;
import com.zalnoto.esp32sdk.R;
import com.zalnoto.esp32sdk.ResultCallback;

import androidx.activity.result.contract.ActivityResultContracts;
import com.zalnoto.esp32sdk.model.DeviceInfo;
import com.zalnoto.esp32sdk.VersionChecker;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

/**
 * OTA firmware update screen.
 *
 * Launch via {@link #launch(Context, CameraClient, String, String, int)}.
 *
 * Lifecycle:
 *   onCreate  -> parse intent, init views/state, load version info
 *   onDestroy -> release resources (downloader, camera client)
 */
public class OtaUpdateActivity extends AppCompatActivity {

    /**
     * Equals 4,194,304 bytes. It is checked only for locally picked files, both against the size
     * the provider reports and against the bytes actually read.
     */
    private static final long MAX_FIRMWARE_SIZE = 4 * 1024 * 1024; // 4 MB
    private static final int POLL_INTERVAL_MS = 2000;
    /**
     * Measured from the moment pollForReboot starts. With 2 s between attempts, this allows
     * roughly 15 status attempts, fewer if each status call is slow.
     */
    private static final int POLL_TIMEOUT_MS = 30_000;

    // ---- State ----

    public enum State {
        /**
         * IDLE means a source has not been chosen yet. READY_LOCAL and READY_NETWORK mean firmware
         * is in hand. DOWNLOADING through VERIFYING are busy states. DONE and ERROR show their own
         * result panels.
         */
        IDLE, READY_LOCAL, READY_NETWORK, DOWNLOADING,
        UPLOADING, WAITING_FOR_REBOOT, VERIFYING, DONE, ERROR
    }

    /**
     * This is the single source for what the screen shows. Any code that changes it must call
     * refreshViews afterwards, or the views go stale.
     */
    public State state = State.IDLE;

    // ---- Dependencies ----

    public CameraClient camera;
    /**
     * Comes from an intent extra and may be null. When it is null or empty, the network option
     * stays hidden.
     */
    public String firmwareUrl;
    /**
     * May be null. When it is null or empty, the version check after reboot is skipped and any
     * reported version counts as done.
     */
    public String targetVersion;
    /**
     * Shut down in onDestroy.
     */
    public final FirmwareDownloader downloader = new FirmwareDownloader();
    /**
     * Runs the reboot poll on the main thread. onDestroy removes all of its pending callbacks so a
     * poll cannot run after the screen is gone.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());

    // ---- Firmware data ----

    public byte[] firmwareBytes;
    /**
     * Set by DownloadCallback and deleted in onDestroy. firmwareBytes, by contrast, holds only
     * locally picked firmware.
     */
    public File firmwareFile;

    // ---- File picker ----

    public final ActivityResultLauncher<String> firmwarePicker =
            registerForActivityResult(new ActivityResultContracts.GetContent(), this::loadFirmware);

    // ---- Views ----

    public Toolbar toolbar;
    public View versionCard;
    public TextView currentVersionText;
    public TextView targetVersionText;
    public Button localButton;
    public Button networkButton;
    public View localInfoGroup;
    public View networkUrlGroup;
    public TextView localFileNameText;
    public TextView localFileSizeText;
    public TextView networkUrlText;
    public Button startButton;
    public Button reselectButton;
    public View progressGroup;
    public TextView progressText;
    public View doneGroup;
    public TextView doneVersionText;
    public Button doneButton;
    public View errorGroup;
    public TextView errorText;
    public Button retryButton;
    public Button cancelButton;
    public TextView statusText;

    // ---- Launch ----

    public static void launch(Context context, CameraClient camera, String firmwareUrl, String targetVersion,
                              int requestCode) {
        // If the camera is missing or not ready, nothing is launched. If the caller is an
        // AppCompatActivity, the caller itself is finished with RESULT_CANCELED.
        if (camera == null || !camera.isReady()) {
            Toast.makeText(context, R.string.sdk_msg_camera_not_connected, Toast.LENGTH_SHORT).show();
            if (context instanceof AppCompatActivity) {
                ((AppCompatActivity) context).setResult(RESULT_CANCELED);
                ((AppCompatActivity) context).finish();
            }
            return;
        }
        // The client travels through the static holder rather than the intent, and onCreate picks
        // it up from there.
        InstanceHolder.setInstance(camera);
        Intent intent = new Intent(context, OtaUpdateActivity.class);
        intent.putExtra("firmware_url", firmwareUrl);
        intent.putExtra("target_version", targetVersion);
        // Only an Activity caller gets a result back through requestCode. Any other context needs
        // FLAG_ACTIVITY_NEW_TASK, and no result is delivered to it.
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    // ---- Lifecycle ----

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locking the current orientation keeps a rotation from recreating the activity. A
        // recreation would reset state and lose the callbacks of an update in progress.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
        setContentView(R.layout.sdk_activity_ota);

        // Parse intent
        Intent intent = getIntent();
        firmwareUrl = intent.getStringExtra("firmware_url");
        targetVersion = intent.getStringExtra("target_version");

        // Bind views
        bindViews();
        setupToolbar();
        bindClickListeners();

        // Initialize camera
        camera = InstanceHolder.getInstance();
        // The client is null when the activity was started without launch or after the holder was
        // cleared.
        if (camera == null) {
            Toast.makeText(this, R.string.sdk_msg_camera_not_connected, Toast.LENGTH_SHORT).show();
            setResult(RESULT_CANCELED);
            finish();
            return;
        }

        // The current version arrives asynchronously. refreshViews shows the IDLE choices right
        // away.
        loadVersionInfo();
        refreshViews();
    }

    @Override
    public void onBackPressed() {
        // In busy states, back only shows a toast. DONE and ERROR have no case here, so back does
        // nothing in them, and super.onBackPressed is never called in any state.
        switch (state) {
            case DOWNLOADING:
            case UPLOADING:
            case WAITING_FOR_REBOOT:
            case VERIFYING:
                Toast.makeText(this, R.string.sdk_msg_upgrading, Toast.LENGTH_SHORT).show();
                break;
            case IDLE:
            case READY_LOCAL:
            case READY_NETWORK:
                cancelUpdate();
                break;
        }
    }

    @Override
    public void onDestroy() {
        // Cleanup runs in this order: stop the downloader, drop pending poll runnables, delete the
        // cached download, then release the shared camera client.
        downloader.shutdown();
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
        if (firmwareFile != null) {
            //noinspection ResultOfMethodCallIgnored
            firmwareFile.delete();
        }
        InstanceHolder.clearInstance();
    }

    // ---- UI binding ----

    public final void bindViews() {
        // These lookups only succeed after setContentView has installed the layout, which is why
        // onCreate calls this after setContentView.
        toolbar = findViewById(R.id.sdk_ota_toolbar);
        versionCard = findViewById(R.id.sdk_ota_version_card);
        localButton = findViewById(R.id.sdk_ota_btn_local);
        networkButton = findViewById(R.id.sdk_ota_btn_network);
        localInfoGroup = findViewById(R.id.sdk_ota_local_info);
        networkUrlGroup = findViewById(R.id.sdk_ota_network_url);
        progressGroup = findViewById(R.id.sdk_ota_progress_group);
        doneGroup = findViewById(R.id.sdk_ota_done_group);
        errorGroup = findViewById(R.id.sdk_ota_error_group);

        currentVersionText = findViewById(R.id.sdk_ota_current_version);
        targetVersionText = findViewById(R.id.sdk_ota_target_version);
        localFileNameText = findViewById(R.id.sdk_ota_local_filename);
        localFileSizeText = findViewById(R.id.sdk_ota_local_filesize);
        networkUrlText = findViewById(R.id.sdk_ota_network_url);
        progressText = findViewById(R.id.sdk_ota_progress_text);
        doneVersionText = findViewById(R.id.sdk_ota_done_version);
        errorText = findViewById(R.id.sdk_ota_error_text);
        statusText = findViewById(R.id.sdk_ota_status_text);

        startButton = findViewById(R.id.sdk_ota_btn_start);
        reselectButton = findViewById(R.id.sdk_ota_btn_reselect);
        doneButton = findViewById(R.id.sdk_ota_btn_done);
        retryButton = findViewById(R.id.sdk_ota_btn_retry);
        cancelButton = findViewById(R.id.sdk_ota_btn_cancel);
    }

    /**
     * The navigation arrow cancels in every state, busy ones included, unlike onBackPressed.
     */
    public final void setupToolbar() {
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.sdk_title_ota);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        toolbar.setNavigationOnClickListener(v -> cancelUpdate());
    }

    private void bindClickListeners() {
        // Accepts any MIME type. The chosen Uri goes to loadFirmware, which receives null if the
        // user backs out of the picker.
        localButton.setOnClickListener(v -> firmwarePicker.launch("*/*"));

        networkButton.setOnClickListener(v -> {
            // Repeats the visibility rule from refreshViews, so a click can never start a download
            // without a URL.
            if (firmwareUrl == null || firmwareUrl.isEmpty()) return;
            state = State.DOWNLOADING;
            refreshViews();
            // DownloadCallback moves the screen to READY_NETWORK or to ERROR when the download
            // finishes.
            downloader.download(this, firmwareUrl, new DownloadCallback(this));
        });

        // uploadFirmware does nothing unless state is READY_LOCAL or READY_NETWORK.
        startButton.setOnClickListener(v -> uploadFirmware());

        reselectButton.setOnClickListener(v -> firmwarePicker.launch("*/*"));

        doneButton.setOnClickListener(v -> finishWithSuccess());

        // Retry only returns to IDLE. Previously loaded firmwareBytes and firmwareFile are kept,
        // but the user has to choose a source again.
        retryButton.setOnClickListener(v -> {
            state = State.IDLE;
            refreshViews();
        });

        cancelButton.setOnClickListener(v -> cancelUpdate());
    }

    // ---- Version info ----

    public final void loadVersionInfo() {
        // The status request is asynchronous. The current version text is filled in when it
        // answers, while the target text below is set immediately.
        camera.getStatus(new ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                DeviceInfo info = (DeviceInfo) result;
                currentVersionText.setText(info.version != null
                        ? info.version : getString(R.string.sdk_label_unknown));
            }
            @Override
            public void onError(String message) {
                currentVersionText.setText(R.string.sdk_label_unknown);
            }
        });

        targetVersionText.setText(targetVersion != null
                ? targetVersion : getString(R.string.sdk_label_unknown));
    }

    // ---- Firmware loading ----

    public final void loadFirmware(Uri uri) {
        // A null Uri means the picker was cancelled, so the current state is left unchanged.
        if (uri == null) return;
        try {
            // Stays -1 when the provider reports no size. In that case only the read loop below
            // enforces the limit.
            long size = -1;
            try (Cursor cursor = getContentResolver().query(uri,
                    new String[]{android.provider.OpenableColumns.SIZE}, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    int idx = cursor.getColumnIndex(android.provider.OpenableColumns.SIZE);
                    if (idx >= 0) size = cursor.getLong(idx);
                }
            }
            // For example, a reported size of 5,242,880 is above 4,194,304, so the file is
            // rejected without being read.
            if (size > MAX_FIRMWARE_SIZE) {
                showError(getString(R.string.sdk_msg_firmware_too_large));
                return;
            }

            try (InputStream is = getContentResolver().openInputStream(uri)) {
                if (is == null) {
                    showError(getString(R.string.sdk_msg_firmware_read_failed));
                    return;
                }
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                byte[] buf = new byte[8 * 1024];
                long total = 0;
                int read;
                while ((read = is.read(buf)) != -1) {
                    baos.write(buf, 0, read);
                    total += read;
                    // Reading stops as soon as the running total passes the limit, so at most one
                    // 8 KiB buffer beyond it is read. A file of exactly 4,194,304 bytes passes.
                    if (total > MAX_FIRMWARE_SIZE) {
                        showError(getString(R.string.sdk_msg_firmware_too_large));
                        return;
                    }
                }
                // firmwareBytes is replaced only after a complete, in-limit read. Rejected files
                // leave the previous bytes in place.
                firmwareBytes = baos.toByteArray();
            }

            // The label is the Uri's last path segment, falling back to "firmware.bin".
            localFileNameText.setText(uri.getLastPathSegment() != null
                    ? uri.getLastPathSegment() : "firmware.bin");
            localFileSizeText.setText(firmwareBytes.length + " bytes");
            state = State.READY_LOCAL;
            refreshViews();

        } catch (Exception e) {
            // Any failure while querying or reading, such as an IOException or SecurityException,
            // ends in the read-failed error.
            showError(getString(R.string.sdk_msg_firmware_read_failed));
        }
    }

    // ---- View switching ----

    public final void refreshViews() {
        // Every group and button is hidden first, then the switch reveals the ones for the current
        // state. Dropping this reset would leave panels from the previous state on screen.
        versionCard.setVisibility(View.VISIBLE);

        // Hide all state-specific groups
        localInfoGroup.setVisibility(View.GONE);
        networkUrlGroup.setVisibility(View.GONE);
        progressGroup.setVisibility(View.GONE);
        doneGroup.setVisibility(View.GONE);
        errorGroup.setVisibility(View.GONE);

        // Hide all action groups
        localButton.setVisibility(View.GONE);
        networkButton.setVisibility(View.GONE);
        startButton.setVisibility(View.GONE);
        reselectButton.setVisibility(View.GONE);

        statusText.setVisibility(View.VISIBLE);

        switch (state) {
            case IDLE:
                localButton.setVisibility(View.VISIBLE);
                // The network button is both shown and enabled only when the URL is non-empty.
                networkButton.setVisibility(firmwareUrl != null && !firmwareUrl.isEmpty() ? View.VISIBLE : View.GONE);
                networkButton.setEnabled(firmwareUrl != null && !firmwareUrl.isEmpty());
                statusText.setText(R.string.sdk_status_ready);
                break;

            // statusText stays visible here but keeps whatever text was last set on it.
            case READY_LOCAL:
                localInfoGroup.setVisibility(View.VISIBLE);
                startButton.setVisibility(View.VISIBLE);
                reselectButton.setVisibility(View.VISIBLE);
                break;

            // There is no reselect button for network firmware. Leaving this state means using
            // cancel or the navigation arrow.
            case READY_NETWORK:
                networkUrlGroup.setVisibility(View.VISIBLE);
                networkUrlText.setText(firmwareUrl);
                startButton.setVisibility(View.VISIBLE);
                break;

            case DOWNLOADING:
                progressGroup.setVisibility(View.VISIBLE);
                progressText.setText(R.string.sdk_status_downloading);
                break;

            case UPLOADING:
                progressGroup.setVisibility(View.VISIBLE);
                progressText.setText(R.string.sdk_status_uploading);
                break;

            case WAITING_FOR_REBOOT:
                progressGroup.setVisibility(View.VISIBLE);
                progressText.setText(R.string.sdk_status_waiting_reboot);
                break;

            case VERIFYING:
                progressGroup.setVisibility(View.VISIBLE);
                progressText.setText(R.string.sdk_status_verifying);
                break;

            // DONE and ERROR hide the status line and rely on their own panels.
            case DONE:
                doneGroup.setVisibility(View.VISIBLE);
                statusText.setVisibility(View.GONE);
                break;

            case ERROR:
                errorGroup.setVisibility(View.VISIBLE);
                statusText.setVisibility(View.GONE);
                break;
        }
    }

    // ---- Upload flow ----

    public final void uploadFirmware() {
        // The upload data is chosen by state. Local firmware is already in memory, while
        // downloaded firmware is read fully from the cached file here.
        byte[] data;
        if (state == State.READY_LOCAL) {
            data = firmwareBytes;
        } else if (state == State.READY_NETWORK) {
            // Read the downloaded cached file
            try (FileInputStream fis = new FileInputStream(firmwareFile)) {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                byte[] buf = new byte[8 * 1024];
                int read;
                while ((read = fis.read(buf)) != -1) {
                    baos.write(buf, 0, read);
                }
                data = baos.toByteArray();
            } catch (Exception e) {
                showError(getString(R.string.sdk_msg_firmware_read_failed));
                return;
            }
        } else {
            // Any other state is a no-op, so a click while the screen is busy starts nothing.
            return;
        }

        // State switches to UPLOADING before the asynchronous call, so the progress panel is
        // showing while the upload runs.
        state = State.UPLOADING;
        refreshViews();

        camera.uploadFirmware(data, new ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                // The camera must answer with a Boolean, where false means it refused the image.
                boolean accepted = (Boolean) result;
                if (!accepted) {
                    showError(getString(R.string.sdk_msg_upload_rejected));
                    return;
                }
                camera.stop();
                pollForReboot();
            }
            @Override
            public void onError(String message) {
                showError(getString(R.string.sdk_msg_upload_failed, message));
            }
        });
    }

    // ---- Poll for reboot ----

    public final void pollForReboot() {
        // The state is set before scheduling because every poll run checks it and stops once it
        // changes.
        state = State.WAITING_FOR_REBOOT;
        refreshViews();

        long startTime = System.currentTimeMillis();
        // The one-element array lets the runnable reach itself from inside the nested status
        // callback so it can reschedule itself.
        Runnable[] pollHolder = new Runnable[1];
        pollHolder[0] = new Runnable() {
            @Override
            public void run() {
                // Leaving WAITING_FOR_REBOOT, for example after an error, ends the loop without
                // rescheduling.
                if (state != State.WAITING_FOR_REBOOT) return;

                long elapsed = System.currentTimeMillis() - startTime;
                // For example, a run at 30,500 ms after the start shows the timeout error, while a
                // run at 29,900 ms still queries the camera.
                if (elapsed > POLL_TIMEOUT_MS) {
                    showError(getString(R.string.sdk_msg_reboot_timeout));
                    return;
                }

                // Query the camera's status; retry later while it is unreachable
                camera.getStatus(new ResultCallback() {
                    @Override
                    public void onSuccess(Object result) {
                        // A late answer that arrives after the state has changed is ignored.
                        if (state != State.WAITING_FOR_REBOOT) return;
                        DeviceInfo info = (DeviceInfo) result;
                        // With no target version, the first successful status counts as done and
                        // shows whatever version the camera reports.
                        if (targetVersion == null || targetVersion.isEmpty()) {
                            // No target to verify, consider it done
                            state = State.DONE;
                            doneVersionText.setText(info.version != null
                                    ? info.version : getString(R.string.sdk_label_unknown));
                            refreshViews();
                            return;
                        }
                        // The comparison is synchronous, so VERIFYING is replaced by DONE or ERROR
                        // within this same callback.
                        state = State.VERIFYING;
                        refreshViews();
                        if (VersionChecker.matchesVersion(info.version, targetVersion)) {
                            state = State.DONE;
                            doneVersionText.setText(info.version);
                            refreshViews();
                        } else {
                            // A null version on either side is shown as "?" in the message.
                            showError(getString(R.string.sdk_msg_version_mismatch,
                                    info.version != null ? info.version : "?",
                                    targetVersion != null ? targetVersion : "?"));
                        }
                    }
                    @Override
                    public void onError(String message) {
                        // Only a failed status reschedules the poll. The first success ends the
                        // loop in either DONE or ERROR.
                        handler.postDelayed(pollHolder[0], POLL_INTERVAL_MS);
                    }
                });
            }
        };
        // The first attempt waits one full interval after the upload is accepted.
        handler.postDelayed(pollHolder[0], POLL_INTERVAL_MS);
    }

    // ---- Helpers ----

    public final void showError(String message) {
        // Callable from any state, so any step can end the flow here. The retry button returns to
        // IDLE.
        state = State.ERROR;
        errorText.setText(message);
        refreshViews();
    }

    /**
     * Callers read the "ota_result" extra. finish leads to onDestroy, which deletes the download
     * and releases the camera client.
     */
    private void cancelUpdate() {
        Intent result = new Intent();
        result.putExtra("ota_result", "cancelled");
        setResult(RESULT_CANCELED, result);
        finish();
    }

    /**
     * Reached only from the done button, so RESULT_OK is returned only after reaching DONE.
     */
    private void finishWithSuccess() {
        Intent result = new Intent();
        result.putExtra("ota_result", "success");
        setResult(RESULT_OK, result);
        finish();
    }
}
