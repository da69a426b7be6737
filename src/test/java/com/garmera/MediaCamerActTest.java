/*
 * Drives the camera screen, hosted inside a BaseAct by class name, through one capture. A small
 * JPEG is fed to its camera view as a taken picture. The host must then finish with RESULT_OK and
 * a result intent whose "data" extra names a non-empty .jpg file.
 */
package com.garmera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;

import com.cjt2325.cameralibrary.JCameraView;
import com.comm.androidview.BaseAct;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.io.ByteArrayOutputStream;
import java.io.File;

@RunWith(com.lanrazo.new_pedicure.AppRunner.class)
@SuppressWarnings("deprecation")
public class MediaCamerActTest {
    @Test
    public void aPhotoIsSavedAndItsPathReturned() {
        // BaseAct picks the screen to host from the class name under intent_key, and "type"
        // carries the capture-only button state.
        Intent intent = new Intent().putExtra("type", JCameraView.BUTTON_STATE_ONLY_CAPTURE)
                .putExtra(BaseAct.intent_key, MediaCamerAct.class.getName());
        BaseAct.setCrashFlag();
        BaseAct act = Robolectric.buildActivity(BaseAct.class, intent).setup().get();
        MediaCamerAct camera = (MediaCamerAct) act.getBaseActHelp();
        // A 64x48 bitmap compressed at quality 90 gives real JPEG bytes for the picture callback.
        Bitmap shot = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        shot.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        // The camera hands over its JPEG.
        camera.jCameraView.onPictureTaken(jpeg.toByteArray(), Camera.open());
        assertTrue(act.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(act).getResultCode());
        File saved = new File(shadowOf(act).getResultIntent().getStringExtra("data"));
        assertTrue(saved.getName().endsWith(".jpg") && saved.length() > 0);
    }
}
