/*
 * Drives a scan from end to end. HuaweiScanAct, with camera and image permissions granted, must
 * start ScanKitActivity for a result. The test builds that activity from the same intent, feeds
 * its preview view camera frames, and passes the kit's result back to HuaweiScanAct. An all-zero
 * frame must not finish the kit, while a frame holding a QR code must. The decoded text must come
 * back as the "data" string of an OK result.
 */
package cn.brametra.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.view.ViewGroup;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.huawei.hms.hmsscankit.RemoteView;
import com.huawei.hms.hmsscankit.ScanKitActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

@RunWith(com.lanrazo.new_pedicure.AppRunner.class)
@SuppressWarnings("deprecation")
public class HuaweiScanActTest {
    /** An NV21 frame of the camera's preview size showing text as a QR code. */
    private static byte[] qrFrame(String text, int width, int height) throws Exception {
        // The code is rendered as a square of height by height and centred horizontally, which
        // assumes the width is at least the height. For a 640×480 preview, left is 80 and the code
        // covers x 80 to 559.
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, height, height);
        // An NV21 frame is a full-size luminance plane of width × height bytes followed by
        // interleaved chroma at quarter size, which gives width × height × 3 / 2. Only the
        // luminance plane is written here.
        byte[] frame = new byte[width * height * 3 / 2];
        int left = (width - height) / 2;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int mx = x - left;
                // Pixels outside the code square are white (255), as are white modules. Black
                // modules are 0.
                boolean black = mx >= 0 && mx < height && m.get(mx, y);
                frame[y * width + x] = (byte) (black ? 0 : 255);
            }
        }
        return frame;
    }

    @Test
    public void scanningACodeReturnsItsTextAsData() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_MEDIA_IMAGES);
        Activity scanAct = Robolectric.buildActivity(HuaweiScanAct.class).setup().get();
        // HuaweiScanAct must start the kit for a result during setup.
        ShadowActivity.IntentForResult started = shadowOf(scanAct).getNextStartedActivityForResult();
        assertEquals(ScanKitActivity.class.getName(), started.intent.getComponent().getClassName());

        ActivityController<ScanKitActivity> kit = Robolectric.buildActivity(ScanKitActivity.class, started.intent).setup();
        // The test reaches the preview view as the first child of the kit's content view.
        RemoteView view = (RemoteView) ((ViewGroup) kit.get().findViewById(android.R.id.content)).getChildAt(0);
        // The camera's preview size sets the dimensions of both frames fed below.
        Camera camera = Camera.open();
        Camera.Size size = camera.getParameters().getPreviewSize();
        view.onPreviewFrame(new byte[size.width * size.height * 3 / 2], camera);
        assertTrue(!kit.get().isFinishing());
        view.onPreviewFrame(qrFrame("QLZ-5G-0001", size.width, size.height), camera);
        assertTrue(kit.get().isFinishing());

        ShadowActivity kitShadow = shadowOf(kit.get());
        // Hands the kit's result code and intent back to HuaweiScanAct the way a returning
        // activity would.
        shadowOf(scanAct).receiveResult(started.intent, kitShadow.getResultCode(), kitShadow.getResultIntent());
        assertTrue(scanAct.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(scanAct).getResultCode());
        Intent data = shadowOf(scanAct).getResultIntent();
        assertEquals("QLZ-5G-0001", data.getStringExtra("data"));
    }
}
