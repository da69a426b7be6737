/*
 * Runs the ESP32 camera SDK's screens against an Esp32Camera object that serves on a local
 * address. It covers OTA firmware upload with the version checked afterwards, and the demo
 * activity's connect and photo preview. It also covers the permission request before connecting,
 * and Wi-Fi provisioning from the camera's access point with its retry and not-found dialogs.
 * Tests build their activities with Robolectric and act on views or package-visible fields. They
 * wait with waitFor, which gives background threads real time and advances the main looper. Each
 * Esp32Camera is closed by try-with-resources.
 */
package com.zalnoto.esp32sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.zalnoto.esp32sdk.demo.SdkDemoActivity;
import com.zalnoto.esp32sdk.ui.OtaUpdateActivity;
import com.zalnoto.esp32sdk.ui.SsidProvisionFragment;
import com.zalnoto.esp32sdk.ui.SuccessDetectionFragment;
import com.zalnoto.esp32sdk.ui.WifiProvisionActivity;
import com.zalnoto.standin.Esp32Camera;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

@RunWith(com.lanrazo.new_pedicure.AppRunner.class)
public class Esp32SdkJobsTest {
    /**
     * Polls up to 300 times, sleeping 50 ms and advancing the main looper 50 ms each time, about
     * 15 seconds of both. On time-out it returns without failing, so the assertion after it
     * reports the failure.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /** An image whose app descriptor (magic at byte 32, version at byte 48) names the version. */
    private static File firmware(String version) throws Exception {
        // A 256-byte image that is all zero except the bytes set below. It is written to fw.bin in
        // the cache directory, and each call overwrites the same file.
        byte[] image = new byte[256];
        image[0] = (byte) 0xE9;
        image[32] = 0x32;
        image[33] = 0x54;
        image[34] = (byte) 0xCD;
        image[35] = (byte) 0xAB;
        // The version is copied as ASCII from byte 48 on; up to 208 bytes fit before the end of
        // the image.
        byte[] v = version.getBytes(StandardCharsets.US_ASCII);
        System.arraycopy(v, 0, image, 48, v.length);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "fw.bin");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(image);
        }
        return file;
    }

    @Test
    public void firmwareIsUploadedAndTheNewVersionVerifiedAfterTheRestart() throws Exception {
        try (Esp32Camera device = new Esp32Camera("1.0.0")) {
            CameraClient camera = new CameraClient();
            camera.setBaseUrl(device.getAddress());
            // getStatus(null) starts the status request with no callback, and waitFor holds until
            // the client reports isReady.
            camera.getStatus(null);
            waitFor(camera::isReady);
            AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
            // launch only starts an Intent. The test takes it from the host's shadow and builds
            // the OtaUpdateActivity from it, with "1.1.0" as the version given.
            OtaUpdateActivity.launch(host, camera, null, "1.1.0", 7);
            Intent started = shadowOf(host).getNextStartedActivity();
            OtaUpdateActivity ota = Robolectric.buildActivity(OtaUpdateActivity.class, started).setup().get();
            // The screen first shows the version the device reports, 1.0.0.
            waitFor(() -> "1.0.0".contentEquals(ota.currentVersionText.getText()));
            assertEquals("1.0.0", ota.currentVersionText.getText().toString());

            // Loads the image made by firmware("1.1.0"); the assertion shows a readable image
            // leaves the state READY_LOCAL.
            ota.loadFirmware(Uri.fromFile(firmware("1.1.0")));
            assertEquals(OtaUpdateActivity.State.READY_LOCAL, ota.state);
            ota.startButton.performClick();
            // Waits for either final state. errorText is the assertion message, so a failed upload
            // shows its reason.
            waitFor(() -> ota.state == OtaUpdateActivity.State.DONE || ota.state == OtaUpdateActivity.State.ERROR);
            assertEquals(String.valueOf(ota.errorText.getText()), OtaUpdateActivity.State.DONE, ota.state);
            // After the upload and restart the device reports 1.1.0, and the done text shows it.
            assertEquals("1.1.0", ota.doneVersionText.getText().toString());
        }
    }

    @Test
    public void theDemoConnectsByAddressAndShowsThePhotoTheCameraTook() throws Exception {
        try (Esp32Camera device = new Esp32Camera("1.0.0")) {
            // Location and nearby Wi-Fi permissions are granted up front, so the connect tap goes
            // on to the device.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.NEARBY_WIFI_DEVICES);
            SdkDemoActivity demo = Robolectric.buildActivity(SdkDemoActivity.class).setup().get();
            TextView status = demo.findViewById(R.id.text_connection_status);
            ((EditText) demo.findViewById(R.id.edit_ip_address)).setText(device.getAddress());
            demo.findViewById(R.id.btn_connect).performClick();
            // Compares against the app's own string resource rather than fixed text.
            String connected = demo.getString(R.string.sdk_lbl_connected);
            waitFor(() -> connected.contentEquals(status.getText()));
            assertEquals(connected, status.getText().toString());

            // The device sends a photo, and the demo then makes frame_preview visible.
            device.pressShutter();
            View preview = demo.findViewById(R.id.frame_preview);
            waitFor(() -> preview.getVisibility() == View.VISIBLE);
            assertEquals(View.VISIBLE, preview.getVisibility());
        }
    }

    @Test
    public void theDemoAsksForTheMissingPermissionsAndThenConnects() throws Exception {
        try (Esp32Camera device = new Esp32Camera("1.0.0")) {
            SdkDemoActivity demo = Robolectric.buildActivity(SdkDemoActivity.class).setup().get();
            TextView status = demo.findViewById(R.id.text_connection_status);
            ((EditText) demo.findViewById(R.id.edit_ip_address)).setText(device.getAddress());
            // Without permissions, the connect tap ends in a permission request, which is read
            // from the activity's shadow.
            demo.findViewById(R.id.btn_connect).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            ShadowActivity.PermissionsRequest asked = shadowOf(demo).getLastRequestedPermission();
            assertNotNull(asked);

            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
            // A new int array is all zeros, and 0 is PackageManager.PERMISSION_GRANTED, so every
            // requested permission is reported granted.
            int[] granted = new int[asked.requestedPermissions.length];
            demo.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
            String connected = demo.getString(R.string.sdk_lbl_connected);
            waitFor(() -> connected.contentEquals(status.getText()));
            assertEquals(connected, status.getText().toString());
        }
    }

    @Test
    public void aCameraOnItsAccessPointIsPutOntoTheChosenWifi() throws Exception {
        // The device offers HomeWiFi and Office, the two entries the network list must show.
        try (Esp32Camera device = new Esp32Camera("1.0.0", "HomeWiFi", "Office")) {
            DeviceConstants.setApIp(device.getAddress());
            WifiInfo info = ShadowWifiInfo.newInstance();
            // The phone's connection info is set to the SSID qlz-cam-0001, and setApIp above
            // points the SDK at the device's address.
            shadowOf(info).setSSID("qlz-cam-0001");
            WifiManager wm = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
            shadowOf(wm).setConnectionInfo(info);

            WifiProvisionActivity activity = Robolectric.buildActivity(WifiProvisionActivity.class).setup().get();
            SsidProvisionFragment page = (SsidProvisionFragment) activity.getSupportFragmentManager()
                    .findFragmentByTag("sdk_prov_ssid");
            assertNotNull(page);
            // The page puts a ListView into mContainer once the scan has come back.
            waitFor(() -> page.mContainer.getChildAt(0) instanceof ListView);
            ListView networks = (ListView) page.mContainer.getChildAt(0);
            assertEquals(2, networks.getAdapter().getCount());
            // Picks the first network, HomeWiFi, after which the password input and connect button
            // are found in the same container.
            networks.performItemClick(null, 0, 0);
            ((EditText) page.mContainer.findViewById(R.id.sdk_pw_input)).setText("secret123");
            page.mContainer.findViewById(R.id.sdk_pw_btn_connect).performClick();
            waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("sdk_prov_success") != null);

            // The device received the chosen SSID and the typed password.
            assertEquals("HomeWiFi", device.getWifiSsid());
            assertEquals("secret123", device.getWifiPassword());
            assertTrue(activity.getSupportFragmentManager().findFragmentByTag("sdk_prov_success") != null);
        }
    }

    @Test
    public void retryAfterTheCameraRejectsTheWifiScansAgain() throws Exception {
        try (Esp32Camera device = new Esp32Camera("1.0.0", "HomeWiFi")) {
            DeviceConstants.setApIp(device.getAddress());
            WifiInfo info = ShadowWifiInfo.newInstance();
            shadowOf(info).setSSID("qlz-cam-0001");
            shadowOf((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
            WifiProvisionActivity activity = Robolectric.buildActivity(WifiProvisionActivity.class).setup().get();
            SsidProvisionFragment page = (SsidProvisionFragment) activity.getSupportFragmentManager()
                    .findFragmentByTag("sdk_prov_ssid");
            waitFor(() -> page.mContainer.getChildAt(0) instanceof ListView);
            // GoneWiFi is not among the networks the device offers. The page then shows a view
            // with the retry button, which waitFor looks for.
            page.provisionDevice("GoneWiFi", "secret123");
            waitFor(() -> page.mContainer.findViewById(R.id.sdk_err_btn_retry) != null);
            page.mContainer.findViewById(R.id.sdk_err_btn_retry).performClick();
            // Retry scans again, and the network list returns.
            waitFor(() -> page.mContainer.getChildAt(0) instanceof ListView);
            assertTrue(page.mContainer.getChildAt(0) instanceof ListView);
        }
    }

    @Test
    public void cancellingTheApModeHintAfterRetryAsksAgainAboutTheMissingCamera() throws Exception {
        // No device here: the success page is opened directly and set to the SCANNING phase before
        // the not-found dialog is shown.
        WifiProvisionActivity activity = Robolectric.buildActivity(WifiProvisionActivity.class).setup().get();
        activity.openSuccessPage();
        shadowOf(Looper.getMainLooper()).idle();
        SuccessDetectionFragment page = (SuccessDetectionFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("sdk_prov_success");
        page.phase = SuccessDetectionFragment.Phase.SCANNING;
        page.showNotFoundDialog();
        for (int i = 0; i < 2; i++) { // "retry", then the AP-mode hint's "cancel"
            Dialog shown = ShadowDialog.getLatestDialog();
            shadowOf(Looper.getMainLooper()).idle();
            // sdk_dialog_btn1 is taken from the latest dialog each time: retry in the not-found
            // dialog, then cancel in the AP-mode hint.
            shown.findViewById(R.id.sdk_dialog_btn1).performClick();
        }
        // After that cancel the not-found dialog is shown again.
        assertTrue(page.notFoundShown);
    }
}
