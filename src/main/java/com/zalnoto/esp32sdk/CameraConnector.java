/*
 * Runs an Android flow that obtains Wi-Fi scan permissions, chooses a camera target, connects a
 * CameraClient to it and passes photos to the caller. The target comes from a preset, from stored
 * provisioning data checked against the current Wi-Fi, or from a network scan shown in a dialog.
 * connect builds an InternalSession, which holds all state, and attaches a headless
 * ConnectorFragment that carries permission and provisioning results back to it. The session then
 * runs dialogs, a DeviceDiscovery scan feeding DeviceAdapter, and connectTo, which races a status
 * request against a 5 s timeout. On success it starts a photo stream and a one-second poll chain.
 * Work is posted to one main-thread Handler and guarded by the released flag, and the lifecycle
 * observer reacts to returns from settings screens and to activity destruction.
 */
package com.zalnoto.esp32sdk;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalnoto.esp32sdk.model.DeviceInfo;
import com.zalnoto.esp32sdk.model.DiscoveredDevice;

import com.zalnoto.esp32sdk.ui.DialogHelper;
import com.zalnoto.esp32sdk.ui.WifiProvisionActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Camera connection tools.
 * Call {@link #connect} to start a connection.
 * The SDK scans for devices, connects to the camera, and displays photos automatically.
 */
public abstract class CameraConnector {

    /**
     * Connection result listener.
     */
    public interface ConnectListener {
        /** Connection to the given target has started. */
        void onConnecting(String targetSsid);

        /** Connection succeeded. Camera connection information is provided. */
        void onConnected(DeviceInfo info);

        /** Connection failed or timed out. */
        void onConnectFailed(String reason);

        /** A photo is available. */
        void onPhoto(byte[] photoBytes, String format);

        /**
         * The user cancelled the connection. This is not a connection failure.
         */
        void onCancelled();

        /**
         * The connection is closed, either by {@link SessionHandle#disconnect} or because the
         * camera connection dropped.
         */
        void onDisconnected();

        /**
         * Provisioning finished; the SDK now connects to the provisioned device.
         */
        void onProvisionSuccess(String deviceIp, String wifiSsid);
    }

    /**
     * Connect to the camera. A connector dialog is shown for scanning or provisioning, and
     * photos are displayed after the connection succeeds.
     *
     * @param activity Host Activity (FragmentActivity).
     * @param imageView Target ImageView for photo output.
     * @param presetSsid Preset device to connect to directly. null means default.
     * @param listener Connection result listener.
     * @return SessionHandle used to disconnect.
     */
    public static SessionHandle connect(FragmentActivity activity,
                                        ImageView imageView,
                                        String presetSsid,
                                        ConnectListener listener) {
        // Delegates with a null config, which the InternalSession constructor replaces with a
        // default ConfigValues.
        return connect(activity, imageView, presetSsid, listener, null);
    }

    /**
     * Connect to the camera with SDK configuration values.
     *
     * @param activity Host Activity (FragmentActivity).
     * @param imageView Target ImageView for photo output.
     * @param presetSsid Preset device to connect to directly. null means default.
     * @param listener Connection result listener.
     * @param config SDK configuration values, or null to use defaults.
     * @return SessionHandle used to disconnect.
     */
    public static SessionHandle connect(FragmentActivity activity,
                                        ImageView imageView,
                                        String presetSsid,
                                        ConnectListener listener,
                                        ConfigValues config) {
        InternalSession session = new InternalSession(activity, imageView, listener,
                presetSsid, config);
        // The fragment is attached before start so session.fragment is already set when start asks
        // for permissions; the fragment is added asynchronously, so that request is queued and
        // replayed in its onCreate.
        ConnectorFragment.attach(activity, session);
        session.start();
        return new SessionHandle(session);
    }

    /**
     * Session handle returned by {@link #connect}. Use it to manage the connection session.
     */
    public static final class SessionHandle {
        /**
         * Every handle method checks this for null and then does nothing or returns null or false.
         */
        public final InternalSession session;

        public SessionHandle(InternalSession session) {
            this.session = session;
        }

        /**
         * Close the connection and stop photo output. Calls onDisconnected once if the
         * session has not notified yet.
         */
        public void disconnect() {
            if (session != null) session.disconnect();
        }

        /**
         * Check whether the connection is still valid.
         */
        public boolean isConnected() {
            return session != null && session.isConnected();
        }

        /**
         * Get the underlying camera client.
         */
        public CameraClient getCamera() {
            // restart replaces the session's CameraClient, so a client obtained before a restart
            // is no longer the one the session uses.
            return session != null ? session.camera : null;
        }

        /**
         * Restart the connection after calling {@link #disconnect}. Ignored while connected.
         */
        public void restart() {
            if (session != null) session.restart();
        }

        /**
         * Trigger one photo capture. Silently ignored if the camera is not ready.
         */
        public void capture() {
            if (session != null) session.capture();
        }

        /**
         * Return the connected target. null means not connected.
         */
        public String getConnectedSsid() {
            return session != null ? session.connectedSsid : null;
        }
    }

    /**
     * Holds all state of one connection attempt and its dialogs; UI steps run on the main thread
     * through handler, and most entry points return at once when released is true.
     */
    public static final class InternalSession implements DefaultLifecycleObserver {
        public final Activity activity;
        public final ImageView imageView;
        public final ConnectListener listener;
        public final String presetSsid;
        public final ConfigValues config;
        public CameraClient camera;
        public ConnectorFragment fragment;
        /**
         * Set by release; camera, discovery, handler and receiver callbacks check it to drop work
         * after teardown, and restart clears it.
         */
        public boolean released = false;
        public boolean connected = false;
        public String connectedSsid = null;
        public DeviceInfo connectedInfo = null;
        /**
         * Set by the first of connectSucceeded or connectFailed for the current target, so a late
         * timeout or callback cannot report a second result; connectTo clears it for each new
         * attempt.
         */
        public boolean resultHandled = false;
        /**
         * Shared with cancelConnect and PhotoCallback.onDisconnect, so at most one of
         * onDisconnected and onCancelled reaches the listener until restart clears it.
         */
        public boolean notified = false;
        /**
         * Target of the latest connectTo; status replies and timeouts for any other target are
         * ignored by comparing against it.
         */
        public String pendingSsid;

        // Connection dialog state.
        public Dialog dialog;
        public boolean dialogShowing = false;
        public DeviceDiscovery discovery;
        public DeviceAdapter deviceAdapter;
        public TextView statusText;
        public ProgressBar progressBar;
        public RecyclerView recyclerView;
        public Button rescanButton;
        public Button cancelButton;
        public Button provisionButton;
        public Button switchWifiButton;
        public TextView wifiNameText;
        public boolean scanning = false;
        /**
         * True when the permission request came from start, so a grant runs the full
         * startConnecting flow instead of only a scan.
         */
        public boolean startAfterPermission = false;
        /**
         * Set while the user is sent to app settings after a permanent denial; onResume then
         * rechecks permissions.
         */
        public boolean awaitingSettings = false;
        /**
         * Set while the system Wi-Fi settings screen is open; onResume then runs checkProvision
         * after a short delay.
         */
        public boolean awaitingWifiSettings = false;
        public AlertDialog permissionDialog;
        /**
         * Holds the delayed checkProvision post so cancelTimeout can remove it.
         */
        public Runnable timeoutRunnable;
        /**
         * Last non-empty SSID seen by refreshWifiName, used to detect a network change.
         */
        public String lastWifiSsid;
        /**
         * Last decoded frame, reused by PhotoCallback as the decode target for the next photo;
         * release recycles it.
         */
        public Bitmap lastFrame;
        public BroadcastReceiver wifiReceiver;

        /**
         * Main-looper handler for posted work; connectSucceeded, connectFailed and release call
         * removeCallbacksAndMessages(null) on it, which drops every pending post, including the
         * connect timeout and queued polls.
         */
        public final Handler handler = new Handler(Looper.getMainLooper());
        /**
         * One shared Runnable instance, so removeCallbacks in cancelPoll removes every queued poll
         * at once.
         */
        public final Runnable pollRunnable = new PollTask(this);
        public final BitmapFactory.Options decodeOptions = new BitmapFactory.Options();

        public InternalSession(FragmentActivity activity, ImageView imageView,
                               ConnectListener listener, String presetSsid,
                               ConfigValues config) {
            this.activity = activity;
            this.imageView = imageView;
            this.listener = listener;
            this.camera = new CameraClient();
            // Blank presets become null, so a value of only spaces means no preset, and a padded
            // value is trimmed before use.
            this.presetSsid = (presetSsid != null && !presetSsid.trim().isEmpty())
                    ? presetSsid.trim() : null;
            this.config = config != null ? config : new ConfigValues();
            // BitmapFactory only accepts a mutable bitmap as inBitmap, so decoded frames are made
            // mutable to be reusable on the next decode.
            decodeOptions.inMutable = true;
            // Observing the activity lifecycle lets onResume react to returns from settings
            // screens and onDestroy tear the session down.
            activity.getLifecycle().addObserver(this);
        }

        @Override
        public void onStart(LifecycleOwner owner) {
        }

        @Override
        public void onResume(LifecycleOwner owner) {
            // Return from app settings: the waiting dialog is closed and permissions are
            // rechecked; if they are still missing the attempt is cancelled and the connector
            // dialog closed.
            if (awaitingSettings) {
                awaitingSettings = false;
                dismissPermissionDialog();
                if (hasPermissions()) {
                    if (startAfterPermission) {
                        startAfterPermission = false;
                        startConnecting();
                    } else {
                        startScan();
                    }
                } else {
                    cancelConnect();
                    try {
                        if (dialog != null && dialog.isShowing()) dialog.dismiss();
                    } catch (Exception e) { }
                    Toast.makeText(activity, R.string.sdk_msg_permission_denied_cancelled, Toast.LENGTH_SHORT).show();
                }
                return;
            }
            if (awaitingWifiSettings) {
                awaitingWifiSettings = false;
                cancelTimeout();
                // The Wi-Fi check runs 1.5 s after returning and is kept in timeoutRunnable so
                // cancelTimeout or restart can drop it.
                timeoutRunnable = () -> checkProvision();
                handler.postDelayed(timeoutRunnable, 1500L);
                return;
            }
            if (released || dialog == null || !dialog.isShowing()) return;
            // With the connector dialog open, the Wi-Fi label is refreshed, and a changed network
            // during an active scan triggers a rescan.
            boolean wifiChanged = refreshWifiName();
            if (wifiChanged && scanning && lastWifiSsid != null) {
                requestScan();
            }
        }

        @Override
        public void onPause(LifecycleOwner owner) {
        }

        @Override
        public void onStop(LifecycleOwner owner) {
        }

        @Override
        public void onDestroy(LifecycleOwner owner) {
            // Passing false releases resources without calling onDisconnected; the dialogs are
            // then closed so they do not outlive the activity.
            disconnect(false);
            try { if (dialog != null && dialog.isShowing()) dialog.dismiss(); }
            catch (Exception e) { }
            dismissPermissionDialog();
        }

        public void start() {
            if (released) return;
            // Without permissions the request goes through the fragment, and startAfterPermission
            // makes the result continue with startConnecting; with no fragment nothing is
            // requested.
            if (hasPermissions()) {
                startConnecting();
            } else {
                startAfterPermission = true;
                if (fragment != null) {
                    fragment.requestRuntimePermissions(requiredPermissions());
                }
            }
        }

        public void onPermissionResult(Map<String, Boolean> result) {
            if (released) return;
            boolean granted = true;
            boolean permanentlyDenied = false;
            // A permission missing from the map counts as denied, and a denied permission for
            // which the system would show no rationale marks a permanent denial. Example on API
            // 33+: both denied, one still allowing a rationale and one not, gives granted false
            // and permanentlyDenied true, so the settings prompt opens.
            for (String permission : requiredPermissions()) {
                Boolean isGranted = result.get(permission);
                if (isGranted == null || !isGranted) {
                    granted = false;
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                        permanentlyDenied = true;
                    }
                }
            }
            if (granted) {
                if (startAfterPermission) {
                    startAfterPermission = false;
                    startConnecting();
                } else {
                    startScan();
                }
            } else if (permanentlyDenied) {
                showPermissionDenied();
            } else {
                startAfterPermission = false;
                cancelConnect();
                try { if (dialog != null && dialog.isShowing()) dialog.dismiss(); }
                catch (Exception e) { }
                Toast.makeText(activity, R.string.sdk_msg_permission_denied_cancelled, Toast.LENGTH_SHORT).show();
            }
        }

        public void onProvisionResult(int resultCode, Intent data) {
            if (released) return;
            // A cancelled or failed provisioning returns to scanning: a rescan in the open dialog,
            // or a new scanning dialog.
            if (resultCode != Activity.RESULT_OK) {
                if (dialog != null && dialog.isShowing()) {
                    requestScan();
                } else {
                    showConnectorDialog(null);
                }
                return;
            }
            // On success the address stored by provisioning is read back; without one the flow
            // falls back to scanning.
            ProvisionInfo info = ProvisionPrefs.loadProvision(activity);
            String deviceIp = info != null ? info.getDeviceIp() : null;
            if (deviceIp != null && !deviceIp.isEmpty()) {
                if (dialog != null && dialog.isShowing()) {
                    deviceAdapter.clear();
                    recyclerView.setVisibility(View.GONE);
                    progressBar.setVisibility(View.VISIBLE);
                }
                Toast.makeText(activity, R.string.sdk_msg_provision_returned_retry, Toast.LENGTH_SHORT).show();
                String wifiSsid = info.getWifiSsid();
                // The listener hears onProvisionSuccess before onConnecting for the same address.
                try { listener.onProvisionSuccess(deviceIp, wifiSsid); } catch (Exception e) { }
                connectTo(deviceIp);
            } else {
                requestScan();
            }
        }

        public void disconnect() {
            disconnect(true);
        }

        public void disconnect(boolean notify) {
            if (released) return;
            // release runs before the callback, so the listener sees an already torn-down session;
            // connected and connectedSsid are cleared only when notifying.
            release();
            if (notify && !notified) {
                notified = true;
                connected = false;
                connectedSsid = null;
                try {
                    listener.onDisconnected();
                } catch (Exception e) { }
            }
        }

        public void cancelConnect() {
            if (released) return;
            // Same teardown as disconnect, but reports onCancelled, and connectedSsid is left
            // unchanged.
            release();
            if (!notified) {
                notified = true;
                connected = false;
                try {
                    listener.onCancelled();
                } catch (Exception e) { }
            }
        }

        public boolean isConnected() {
            return connected;
        }

        public void restart() {
            // Refused while connected; otherwise every flag is reset, the old client is stopped
            // and replaced, and start runs again with the same activity and listener.
            if (connected) return;
            released = false;
            notified = false;
            connected = false;
            connectedSsid = null;
            resultHandled = false;
            scanning = false;
            startAfterPermission = false;
            awaitingSettings = false;
            lastWifiSsid = null;
            pendingSsid = null;
            awaitingWifiSettings = false;
            cancelTimeout();
            lastFrame = null;
            try {
                camera.stopStreaming();
            } catch (Exception e) { }
            try {
                camera.stop();
            } catch (Exception e) { }
            try {
                camera.shutdown();
            } catch (Exception e) { }
            // Use a fresh CameraClient for the new connection.
            camera = new CameraClient();
            start();
        }

        public void capture() {
            // Photos arrive through deliverPhoto with a null format; empty results and errors
            // produce no callback.
            if (!camera.isReady()) return;
            camera.capture(new ResultCallback<byte[]>() {
                @Override
                public void onSuccess(byte[] photoBytes) {
                    if (photoBytes != null && photoBytes.length > 0) {
                        deliverPhoto(photoBytes);
                    }
                }

                @Override
                public void onError(String error) {
                    // Capture errors are ignored.
                }
            });
        }

        public void startConnecting() {
            // A preset bypasses stored provisioning and is connected to directly inside the
            // dialog.
            if (presetSsid != null) {
                showConnectorDialog(presetSsid);
                return;
            }

            // Use the remembered device when one exists.
            ProvisionInfo provision = ProvisionPrefs.loadProvision(activity);
            String savedIp = provision != null ? provision.getDeviceIp() : null;
            String savedWifiSsid = provision != null ? provision.getWifiSsid() : null;
            String currentSsid = currentWifiSsid();

            if (savedIp != null && !savedIp.isEmpty()) {
                // Example: stored Wi-Fi "HomeNet" and current "homenet" match ignoring case, so
                // case 1 applies; an unreadable current SSID (null) also falls into case 1.
                if (savedWifiSsid == null || savedWifiSsid.isEmpty()
                        || currentSsid == null || savedWifiSsid.equalsIgnoreCase(currentSsid)) {
                    // Case 1: the phone is on the remembered Wi-Fi, or no Wi-Fi was remembered.
                    showConnectorDialog(savedIp);
                } else if (DeviceConstants.isCameraSsid(currentSsid)) {
                    // Case 2: connected to a camera AP. Ask whether to switch Wi-Fi or connect now.
                    showApConnectedDialog(savedWifiSsid, currentSsid, savedIp);
                } else {
                    // Case 3: connected to another Wi-Fi. Search devices or provision.
                    showSsidMismatch(savedWifiSsid, currentSsid, savedIp);
                }
            } else {
                // With no stored address the dialog opens in scanning mode.
                showConnectorDialog(null);
            }
        }

        public void showApConnectedDialog(String savedSsid, String currentSsid,
                                          String savedIp) {
            DialogHelper.showDialogCancelable(activity,
                    R.string.sdk_msg_ap_connected_title,
                    activity.getString(R.string.sdk_msg_ap_connected_message, currentSsid),
                    new String[]{
                            activity.getString(R.string.sdk_btn_switch_wifi),
                            activity.getString(R.string.sdk_btn_use_directly),
                            activity.getString(R.string.sdk_btn_provision)
                    },
                    (dialogRef, index) -> {
                        // Index follows the button array: 0 opens system Wi-Fi settings and sets
                        // awaitingWifiSettings so onResume later calls checkProvision, connecting
                        // to the AP address instead if that screen cannot open; 1 connects to the
                        // AP address now; 2 opens provisioning.
                        switch (index) {
                            case 0:
                                awaitingWifiSettings = true;
                                try {
                                    activity.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                                } catch (Exception e) {
                                    awaitingWifiSettings = false;
                                    Toast.makeText(activity, R.string.sdk_prov_open_wifi_failed, Toast.LENGTH_SHORT).show();
                                    showConnectorDialog(DeviceConstants.getApIp());
                                }
                                break;
                            case 1:
                                showConnectorDialog(DeviceConstants.getApIp());
                                break;
                            case 2:
                                openProvision();
                                break;
                        }
                    }, false);
        }

        public void showSsidMismatch(String savedSsid, String currentSsid,
                                     String savedIp) {
            DialogHelper.showDialogCancelable(activity,
                    R.string.sdk_msg_ssid_mismatch_title,
                    activity.getString(R.string.sdk_msg_ssid_mismatch_message,
                            savedSsid, currentSsid),
                    new String[]{
                            activity.getString(R.string.sdk_btn_switch_wifi),
                            activity.getString(R.string.sdk_btn_search_devices),
                            activity.getString(R.string.sdk_btn_provision),
                            activity.getString(R.string.sdk_btn_cancel_connection)
                    },
                    (dialogRef, index) -> {
                        // 0 opens Wi-Fi settings, falling back to scanning if it cannot open; 1
                        // scans; 2 opens provisioning; 3 cancels with onCancelled.
                        switch (index) {
                            case 0:
                                awaitingWifiSettings = true;
                                try {
                                    activity.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                                } catch (Exception e) {
                                    awaitingWifiSettings = false;
                                    Toast.makeText(activity, R.string.sdk_prov_open_wifi_failed, Toast.LENGTH_SHORT).show();
                                    showConnectorDialog(null);
                                }
                                break;
                            case 1:
                                showConnectorDialog(null);
                                break;
                            case 2:
                                openProvision();
                                break;
                            case 3:
                                cancelConnect();
                                break;
                        }
                    }, false);
        }

        /**
         * The scan is cancelled, which also stops it, but not nulled.
         */
        public void openProvision() {
            if (released) return;
            // Stop the running scan before opening provisioning.
            if (discovery != null) {
                try { discovery.cancel(); } catch (Exception e) { }
            }

            // The provisioning result comes back through the fragment's launcher to
            // onProvisionResult; with no fragment attached nothing is launched.
            if (fragment != null) {
                fragment.launchProvision(new Intent(activity, WifiProvisionActivity.class));
            }
        }

        public void showWaitingPermission() {
            // Non-cancelable dialog shown while the user is in app settings; onResume dismisses
            // it, and its button aborts the attempt.
            if (permissionDialog != null && permissionDialog.isShowing()) return;
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(R.string.sdk_title_waiting_permission);
            builder.setMessage(R.string.sdk_msg_waiting_permission_body);
            builder.setCancelable(false);
            builder.setNegativeButton(R.string.sdk_btn_cancel_connection, (d, w) -> {
                awaitingSettings = false;
                startAfterPermission = false;
                cancelConnect();
                try { if (dialog != null && dialog.isShowing()) dialog.dismiss(); }
                catch (Exception e) { }
            });
            permissionDialog = builder.create();
            permissionDialog.show();
        }

        public void dismissPermissionDialog() {
            if (permissionDialog != null && permissionDialog.isShowing()) {
                try { permissionDialog.dismiss(); } catch (Exception e) { }
            }
            // Nulled even when not showing, so the next showWaitingPermission builds a fresh
            // dialog.
            permissionDialog = null;
        }

        public void checkProvision() {
            if (released) return;
            // This method runs as the timeoutRunnable itself, so the reference is cleared rather
            // than removed from the handler.
            timeoutRunnable = null;
            ProvisionInfo info = ProvisionPrefs.loadProvision(activity);
            String savedSsid = info != null ? info.getWifiSsid() : null;
            String savedIp = info != null ? info.getDeviceIp() : null;
            // Re-evaluates the network after the Wi-Fi settings screen, keyed on the stored Wi-Fi
            // name: no stored name scans, a match connects to the stored address or scans if none,
            // a camera AP asks again, and anything else shows the mismatch prompt, with null
            // values passed on as empty strings.
            if (savedSsid == null || savedSsid.isEmpty()) {
                showConnectorDialog(null);
                return;
            }
            String currentSsid = currentWifiSsid();
            if (currentSsid != null && currentSsid.equalsIgnoreCase(savedSsid)) {
                showConnectorDialog(savedIp != null && !savedIp.isEmpty() ? savedIp : null);
            } else if (currentSsid != null && DeviceConstants.isCameraSsid(currentSsid)) {
                showApConnectedDialog(savedSsid, currentSsid,
                        savedIp != null ? savedIp : "");
            } else {
                showSsidMismatch(savedSsid, currentSsid != null ? currentSsid : "",
                        savedIp != null ? savedIp : "");
            }
        }

        public void cancelTimeout() {
            if (timeoutRunnable != null) {
                handler.removeCallbacks(timeoutRunnable);
                timeoutRunnable = null;
            }
        }

        public void startPhotoStream() {
            camera.startStream(new PhotoCallback(this));
        }

        public void clearAndPoll() {
            // Cancelling first keeps a single poll chain; the first poll is posted 1 s after the
            // clear request finishes, whether it succeeded or failed, and PollCallback then posts
            // one poll per second.
            cancelPoll();
            camera.clearLastPhoto(new ResultCallback<Boolean>() {
                @Override
                public void onSuccess(Boolean result) {
                    schedulePoll();
                }

                @Override
                public void onError(String error) {
                    schedulePoll();
                }

                private void schedulePoll() {
                    handler.postDelayed(pollRunnable, 1000L);
                }
            });
        }

        public void cancelPoll() {
            handler.removeCallbacks(pollRunnable);
        }

        public void deliverPhoto(byte[] photoBytes) {
            try {
                // Capture and polling both report through here with a null format; exceptions
                // thrown by the listener are swallowed.
                listener.onPhoto(photoBytes, null);
            } catch (Exception e) { }
        }

        public void connectTo(String targetSsid) {
            if (released) return;
            // Scan is no longer needed after a target is chosen.
            scanning = false;
            // pendingSsid marks this as the current attempt; a later connectTo replaces it.
            pendingSsid = targetSsid;
            resultHandled = false;

            if (dialog != null && dialog.isShowing()) {
                progressBar.setVisibility(View.VISIBLE);
                statusText.setText(activity.getString(R.string.sdk_msg_connecting_format, targetSsid));
                if (rescanButton != null) rescanButton.setVisibility(View.GONE);
            }

            try {
                listener.onConnecting(targetSsid);
            } catch (Exception e) { }

            // The chosen target, an address from discovery, provisioning or the preset, becomes
            // the client's base URL before the status request.
            camera.setBaseUrl(targetSsid);
            // The 5 s timeout fires only if this target is still pending and no result arrived.
            // Example: tapping device A and then B within 5 s leaves pendingSsid at B, so A's
            // timeout and A's status reply are ignored.
            handler.postDelayed(() -> {
                if (targetSsid.equals(pendingSsid) && !released && !resultHandled && !connected) {
                    connectFailed("timeout");
                }
            }, 5000L);

            camera.getStatus(new ResultCallback<DeviceInfo>() {
                @Override
                public void onSuccess(DeviceInfo result) {
                    if (released || !targetSsid.equals(pendingSsid)) return;
                    connectSucceeded(result);
                }

                @Override
                public void onError(String error) {
                    if (released || !targetSsid.equals(pendingSsid)) return;
                    connectFailed(error);
                }
            });
        }

        public void connectSucceeded(DeviceInfo info) {
            // Guarded by resultHandled so a status reply racing the timeout is reported only once.
            if (resultHandled || released) return;
            resultHandled = true;
            connected = true;
            connectedSsid = pendingSsid;
            connectedInfo = info;
            // Clears the timeout and any other pending post before the stream and poll are
            // started.
            handler.removeCallbacksAndMessages(null);

            // Dismiss the connection dialog automatically when connection succeeds.
            try {
                if (dialog != null && dialog.isShowing()) dialog.dismiss();
            } catch (Exception e) { }

            if (imageView != null) {
                // The push stream needs an ImageView to draw into, while polling starts either way
                // and feeds onPhoto.
                startPhotoStream();
            }
            clearAndPoll();

            // Remember the connected device and the Wi-Fi SSID it reports.
            String connectedSsidInfo = info != null ? info.wifiSsid : null;
            // pendingSsid here is the address just connected; it is stored together with the Wi-Fi
            // name the device reports.
            saveProvisionIfNeeded(pendingSsid, connectedSsidInfo);

            // Finally call onConnected to notify the caller.
            try {
                listener.onConnected(info);
            } catch (Exception e) { }
        }

        public void connectFailed(String reason) {
            if (resultHandled || released) return;
            resultHandled = true;
            // Removes the timeout and every other pending post, as connectSucceeded does.
            handler.removeCallbacksAndMessages(null);

            try {
                listener.onConnectFailed(reason);
            } catch (Exception e) { }

            // If the dialog is still open, return to scan mode.
            if (released) return;
            if (dialog != null && dialog.isShowing()) {
                requestScan();
            } else {
                // Without an open dialog the failure ends the session, and the listener also
                // receives onDisconnected.
                disconnect();
            }
        }

        public void release() {
            // released is set first so callbacks arriving during teardown return early; the
            // ImageView is cleared before the reused frame is recycled, and the connector dialog
            // is left for callers to close.
            released = true;
            scanning = false;
            lastWifiSsid = null;
            cancelPoll();
            try {
                camera.stopStreaming();
            } catch (Exception e) { }
            camera.stop();
            camera.shutdown();
            if (discovery != null) {
                try { discovery.cancel(); discovery.stop(); } catch (Exception e) { }
                discovery = null;
            }
            unregisterWifiReceiver();
            handler.removeCallbacksAndMessages(null);
            dismissPermissionDialog();
            if (imageView != null) {
                try { imageView.setImageBitmap(null); } catch (Exception e) { }
            }
            if (lastFrame != null) {
                try { lastFrame.recycle(); } catch (Exception e) { }
                lastFrame = null;
            }
        }

        public void saveProvisionIfNeeded(String savedSsid, String connectedSsid) {
            // Nothing is stored for an empty target, and a device reporting a camera AP name is
            // never remembered.
            if (savedSsid == null || savedSsid.isEmpty()) return;
            if (connectedSsid != null && DeviceConstants.isCameraSsid(connectedSsid)) return;
            ProvisionInfo existing = ProvisionPrefs.loadProvision(activity);
            String existingSsid = existing != null ? existing.getDeviceIp() : null;
            String existingPassword = existing != null ? existing.getWifiSsid() : null;
            // The write is skipped when nothing changed: the same stored address plus a reported
            // Wi-Fi name equal ignoring case, or both names null. Example: stored (X, "HomeNet")
            // and a new connection to X reporting "homenet" leaves storage untouched.
            if (savedSsid.equals(existingSsid)
                    && ((connectedSsid == null && existingPassword == null)
                    || (connectedSsid != null && connectedSsid.equalsIgnoreCase(existingPassword)))) {
                return;
            }
            // The stored token is carried over so a new address or Wi-Fi name does not drop it.
            String tokenId = existing != null ? existing.getToken() : null;
            ProvisionPrefs.saveProvision(activity, new ProvisionInfo(savedSsid, connectedSsid, tokenId));
        }

        public void showConnectorDialog(String presetSsid) {
            if (released) return;

            // Each call builds a new dialog and rebinds every view field, so later UI updates
            // target the latest dialog.
            dialog = new Dialog(activity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.sdk_dialog_connector);
            // Back and outside taps cannot close it; the cancel button closes it and reports
            // onCancelled.
            dialog.setCancelable(false);
            dialog.setOnDismissListener(d -> dialogShowing = false);

            Window window = dialog.getWindow();
            if (window != null) {
                float density = activity.getResources().getDisplayMetrics().density;
                // Width is 420 dp capped at the screen width. Example: density 2.75 gives 1155 px,
                // so on a 1080 px wide screen the dialog is 1080 px wide.
                int maxW = (int) (420 * density);
                int screenW = activity.getResources().getDisplayMetrics().widthPixels;
                window.setLayout(Math.min(maxW, screenW), ViewGroup.LayoutParams.WRAP_CONTENT);
            }

            // View binding
            statusText = dialog.findViewById(R.id.sdk_conn_status);
            progressBar = dialog.findViewById(R.id.sdk_conn_progress);
            recyclerView = dialog.findViewById(R.id.sdk_conn_recycler);
            cancelButton = dialog.findViewById(R.id.sdk_conn_btn_cancel);
            provisionButton = dialog.findViewById(R.id.sdk_conn_btn_provision);
            rescanButton = dialog.findViewById(R.id.sdk_conn_btn_rescan);
            switchWifiButton = dialog.findViewById(R.id.sdk_conn_btn_switch_wifi);
            wifiNameText = dialog.findViewById(R.id.sdk_conn_wifi_name);
            refreshWifiName();

            // RecyclerView
            deviceAdapter = new DeviceAdapter(device -> {
                if (released) return;
                recyclerView.setVisibility(View.GONE);
                connectTo(device.ip);
            });
            recyclerView.setLayoutManager(new LinearLayoutManager(activity));
            recyclerView.setAdapter(deviceAdapter);
            recyclerView.setVisibility(View.GONE);

            // Buttons
            cancelButton.setOnClickListener(v -> {
                cancelConnect();
                try { if (dialog != null) dialog.dismiss(); } catch (Exception e) { }
            });
            provisionButton.setOnClickListener(v -> openProvision());
            if (rescanButton != null) {
                rescanButton.setOnClickListener(v -> {
                    if (released) return;
                    if (dialog != null && dialog.isShowing()) {
                        requestScan();
                    }
                });
            }
            if (switchWifiButton != null) {
                switchWifiButton.setOnClickListener(v -> {
                    if (!released && activity != null) {
                        try {
                            activity.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                        } catch (Exception e) {
                            Toast.makeText(activity, R.string.sdk_prov_open_wifi_failed, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }

            dialog.show();
            dialogShowing = true;
            // Registered after show so Wi-Fi changes are handled while a dialog exists; release
            // unregisters it.
            registerWifiReceiver();

            // The parameter, not the field, decides here: a given target connects at once, null
            // starts a scan.
            if (presetSsid != null) {
                connectTo(presetSsid);
            } else {
                requestScan();
            }
        }

        public boolean refreshWifiName() {
            if (wifiNameText == null) return false;
            String ssid = currentWifiSsid();
            String display = (ssid != null && !ssid.isEmpty()) ? ssid
                    : activity.getString(R.string.sdk_label_no_wifi);
            wifiNameText.setText(activity.getString(R.string.sdk_msg_current_wifi_format, display));
            // A change needs both a remembered and a current name; a drop to no Wi-Fi is not a
            // change and keeps the remembered name. Example: "HomeNet", then null, then "CamAP"
            // returns false and then true.
            boolean changed = lastWifiSsid != null && ssid != null && !lastWifiSsid.equalsIgnoreCase(ssid);
            lastWifiSsid = (ssid != null && !ssid.isEmpty()) ? ssid : lastWifiSsid;
            return changed;
        }

        public String currentWifiSsid() {
            try {
                WifiManager wm = (WifiManager) activity.getApplicationContext()
                        .getSystemService(Context.WIFI_SERVICE);
                if (wm == null) return null;
                @SuppressWarnings("deprecation")
                String raw = wm.getConnectionInfo().getSSID();
                if (raw == null) return null;
                String clean = raw;
                // WifiManager reports UTF-8 names wrapped in double quotes, which are stripped;
                // the placeholder values checked next count as no network, and any exception also
                // yields null.
                if (clean.startsWith("\"") && clean.endsWith("\"")) {
                    clean = clean.substring(1, clean.length() - 1);
                }
                if (clean.isEmpty()) return null;
                if ("<unknown ssid>".equalsIgnoreCase(clean) || "0x".equalsIgnoreCase(clean)) return null;
                return clean;
            } catch (Exception e) {
                return null;
            }
        }

        public void registerWifiReceiver() {
            if (wifiReceiver != null) return;
            wifiReceiver = new WifiStateReceiver(this);
            IntentFilter filter = new IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION);
            try {
                // API 33 and later take an export flag, and the receiver is registered as not
                // exported; on failure the field stays null so a later call can try again.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    activity.registerReceiver(wifiReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
                } else {
                    activity.registerReceiver(wifiReceiver, filter);
                }
            } catch (Exception e) {
                wifiReceiver = null;
            }
        }

        public void unregisterWifiReceiver() {
            if (wifiReceiver == null) return;
            try {
                activity.unregisterReceiver(wifiReceiver);
            } catch (Exception e) {
                // Receiver was not registered.
            }
            wifiReceiver = null;
        }

        public void requestScan() {
            if (released) return;
            // Without permissions the scan waits for the permission result, which calls startScan
            // unless startAfterPermission is set; without a fragment nothing happens.
            if (hasPermissions()) {
                startScan();
            } else if (fragment != null) {
                fragment.requestRuntimePermissions(requiredPermissions());
            }
        }

        public void startScan() {
            // Needs the dialog views, which exist only after showConnectorDialog has run.
            if (released || deviceAdapter == null) return;
            refreshWifiName();
            scanning = true;
            deviceAdapter.clear();
            recyclerView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.VISIBLE);
            statusText.setText(R.string.sdk_msg_scan_devices);
            if (rescanButton != null) rescanButton.setVisibility(View.GONE);

            // Stop the previous scan before starting a new one.
            if (discovery != null) {
                try { discovery.cancel(); } catch (Exception e) { }
                try { discovery.stop(); } catch (Exception e) { }
            }

            DeviceDiscovery.DiscoveryFilter discoveryFilter = new DeviceDiscovery.DiscoveryFilter(
                    Arrays.asList("qlz-cam-", "ESP32"),
                    Arrays.asList("qlz", "camera"));

            discovery = new DeviceDiscovery(activity, discoveryFilter);
            discovery.startScan(new ScanCallback2(this));
        }

        public boolean hasPermissions() {
            // Every listed permission must be granted; the first missing one returns false.
            for (String permission : requiredPermissions()) {
                if (ContextCompat.checkSelfPermission(activity, permission)
                        != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
            return true;
        }

        public String[] requiredPermissions() {
            // API 33 and later also require NEARBY_WIFI_DEVICES alongside fine location.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                return new String[]{
                        Manifest.permission.NEARBY_WIFI_DEVICES,
                        Manifest.permission.ACCESS_FINE_LOCATION
                };
            }
            return new String[]{Manifest.permission.ACCESS_FINE_LOCATION};
        }

        public void showPermissionDenied() {
            String appName = getAppLabel();
            // Captured now, so the cancel choice closes the dialog that was open when this prompt
            // appeared.
            Dialog connectorDialog = dialog;
            DialogHelper.showDialogCancelable(activity,
                    R.string.sdk_msg_wifi_scan_permission_title,
                    activity.getString(R.string.sdk_msg_scan_permission_required_format, appName),
                    new String[]{
                            activity.getString(R.string.sdk_msg_wifi_scan_permission_go_settings),
                            activity.getString(R.string.sdk_btn_cancel)
                    },
                    (dialogRef, index) -> {
                        // 0 sends the user to this app's settings behind a waiting dialog and lets
                        // onResume recheck, undoing the flag and waiting dialog if settings cannot
                        // open; 1 cancels the attempt and closes both dialogs.
                        if (index == 0) {
                            awaitingSettings = true;
                            showWaitingPermission();
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
                            try {
                                activity.startActivity(intent);
                            } catch (Exception e) {
                                awaitingSettings = false;
                                dismissPermissionDialog();
                                Toast.makeText(activity, R.string.sdk_msg_open_settings_failed, Toast.LENGTH_SHORT).show();
                            }
                        } else if (index == 1) {
                            try { if (dialogRef != null && dialogRef.isShowing()) dialogRef.dismiss(); }
                            catch (Exception e) { }
                            startAfterPermission = false;
                            cancelConnect();
                            try { if (connectorDialog != null && connectorDialog.isShowing()) connectorDialog.dismiss(); }
                            catch (Exception e) { }
                            Toast.makeText(activity, R.string.sdk_msg_connection_cancelled, Toast.LENGTH_SHORT).show();
                        }
                    }, false);
        }

        public String getAppLabel() {
            try {
                CharSequence label = activity.getApplicationInfo().loadLabel(activity.getPackageManager());
                if (label != null) {
                    String name = label.toString().trim();
                    if (!name.isEmpty()) return name;
                }
            } catch (Exception e) { }
            // Falls back to the package name when the label is missing, blank or unreadable.
            return activity.getPackageName();
        }
    }

    /**
     * Non-UI Fragment used only to receive Activity Result callbacks.
     */
    public static class ConnectorFragment extends Fragment {
        public InternalSession session;
        public ActivityResultLauncher provisionLauncher;
        /**
         * Provisioning intent queued until onCreate has registered the launcher.
         */
        public Intent pendingIntent;
        public ActivityResultLauncher permissionLauncher;
        /**
         * Requested permissions; it also marks a request as outstanding, because the result is
         * forwarded only while this is non-null.
         */
        public String[] pendingPermissions;

        /**
         * Each session gets its own headless fragment with a unique tag; the commit is
         * asynchronous and allows state loss, so the launchers exist only after onCreate.
         */
        public static void attach(FragmentActivity activity, InternalSession session) {
            ConnectorFragment fragment = new ConnectorFragment();
            fragment.session = session;
            // Linked here as well as in onCreate, so start can queue a permission request before
            // the fragment is created.
            if (session != null) session.fragment = fragment;
            activity.getSupportFragmentManager()
                    .beginTransaction()
                    .add(fragment, "sdk_connector_" + System.nanoTime())
                    .commitAllowingStateLoss();
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            provisionLauncher = registerForActivityResult(
                    new ActivityResultContracts.StartActivityForResult(),
                    result -> {
                        if (session != null) {
                            session.onProvisionResult(result.getResultCode(), result.getData());
                        }
                    });
            permissionLauncher = registerForActivityResult(
                    new ActivityResultContracts.RequestMultiplePermissions(),
                    result -> {
                        // Forwarded once per outstanding request; the field is cleared before the
                        // session reacts.
                        if (session != null && pendingPermissions != null) {
                            pendingPermissions = null;
                            session.onPermissionResult(result);
                        }
                    });
            // Let the session send permission and provision requests through this fragment.
            if (session != null) {
                session.fragment = this;
            }
            // Launch requests queued before the launcher was ready.
            if (pendingIntent != null) {
                Intent intent = pendingIntent;
                pendingIntent = null;
                provisionLauncher.launch(intent);
            }
            if (pendingPermissions != null) {
                // Queued permissions are launched without clearing the field, because the result
                // callback clears it.
                permissionLauncher.launch(pendingPermissions);
            }
        }

        public void launchProvision(Intent intent) {
            if (provisionLauncher != null) {
                provisionLauncher.launch(intent);
            } else {
                pendingIntent = intent;
            }
        }

        public void requestRuntimePermissions(String[] permissions) {
            // Stored before launching so the result callback accepts the answer, and so onCreate
            // can replay the request if the launcher is not ready yet.
            pendingPermissions = permissions;
            if (permissionLauncher != null) {
                permissionLauncher.launch(permissions);
            }
        }

        @Override
        public void onDetach() {
            super.onDetach();
            // Breaks both links, so later session requests find no fragment and are not sent.
            if (session != null) session.fragment = null;
            session = null;
        }
    }

    /**
     * Backs the scan list in the connector dialog; each row shows a device address and, when
     * present, its hostname.
     */
    public static final class DeviceAdapter extends RecyclerView.Adapter<DeviceAdapter.DeviceViewHolder> {
        public interface OnDeviceClickListener {
            void onDeviceClick(DiscoveredDevice device);
        }

        public final List<DiscoveredDevice> devices = new ArrayList<>();
        public final OnDeviceClickListener clickListener;

        public DeviceAdapter(OnDeviceClickListener clickListener) {
            this.clickListener = clickListener;
        }

        /**
         * Devices whose address is already listed are ignored, so repeated reports of one device
         * keep a single row.
         */
        public void addDevice(DiscoveredDevice device) {
            for (DiscoveredDevice existing : devices) {
                if (existing != null && existing.ip != null
                        && existing.ip.equals(device.ip)) {
                    return;
                }
            }
            devices.add(device);
            notifyItemInserted(devices.size() - 1);
        }

        public void clear() {
            devices.clear();
            // A full refresh, because every row is removed at once.
            notifyDataSetChanged();
        }

        @Override
        public DeviceAdapter.DeviceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.sdk_item_discovered_device, parent, false);
            return new DeviceViewHolder(view);
        }

        @Override
        public void onBindViewHolder(DeviceAdapter.DeviceViewHolder holder, int position) {
            holder.bind(devices.get(position), clickListener);
        }

        @Override
        public int getItemCount() {
            return devices.size();
        }

        public static final class DeviceViewHolder extends RecyclerView.ViewHolder {
            public final TextView ipText;
            public final TextView hostnameText;

            public DeviceViewHolder(View itemView) {
                super(itemView);
                ipText = itemView.findViewById(R.id.sdk_item_ip);
                hostnameText = itemView.findViewById(R.id.sdk_item_hostname);
            }

            public void bind(DiscoveredDevice device, OnDeviceClickListener clickListener) {
                ipText.setText(device.ip);
                if (device.hostname != null && !device.hostname.isEmpty()) {
                    hostnameText.setText(device.hostname);
                    hostnameText.setVisibility(View.VISIBLE);
                } else {
                    hostnameText.setVisibility(View.GONE);
                }
                // The listener is set on every bind, so a recycled row reports the device it now
                // shows.
                itemView.setOnClickListener(v -> clickListener.onDeviceClick(device));
            }
        }
    }
}
