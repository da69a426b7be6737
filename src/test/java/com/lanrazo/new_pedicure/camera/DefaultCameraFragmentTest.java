/*
 * Tests DefaultCameraFragment under Robolectric by adding it to a bare FragmentActivity. Its
 * callback records availability and failure messages and the Uris of pictures taken. With preview
 * snapshots off, takePicture is followed by handing the CameraView a JPEG encoded from a blank 64
 * by 48 bitmap. The test then polls until the fragment delivers a file Uri, and checks that the
 * file exists with content.
 */
package com.lanrazo.new_pedicure.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.otaliastudios.cameraview.CameraView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(com.lanrazo.new_pedicure.AppRunner.class)
@SuppressWarnings("deprecation")
public class DefaultCameraFragmentTest {
    /**
     * Filled only by the callback: pictures from onDefaultPictureTaken, messages from availability
     * and failure events, in the order they arrive.
     */
    private final List<Uri> pictures = new ArrayList<>();
    private final List<String> messages = new ArrayList<>();

    @Test
    public void aTakenPictureIsSavedAndHandedOnAsAFileUri() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        DefaultCameraFragment fragment = new DefaultCameraFragment();
        // The callback records instead of acting, so the test can check what the fragment reported
        // and in which order; UVC pictures are ignored.
        fragment.setCameraFragmentCallback(new CameraFragmentCallback() {
            @Override
            public void onCameraAvailabilityChanged(boolean available, String message) {
                messages.add(available + ":" + message);
            }

            @Override
            public void onCameraPictureFailed(String message) {
                messages.add("failed:" + message);
            }

            @Override
            public void onDefaultPictureTaken(Uri imageUri) {
                pictures.add(imageUri);
            }

            @Override
            public void onUvcPictureTaken(Uri imageUri) {
            }
        });
        // Preview snapshots are off, and the picture is delivered below through
        // CameraView.onPictureTaken.
        fragment.setUsePreviewSnapshot(false);
        // commitNow attaches the fragment at once, and idling the looper lets its setup report
        // availability before the assertions.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(fragment.isCameraAvailable());
        // The first message must be the availability report, true with the text 默认摄像头可用.
        assertEquals("true:默认摄像头可用", messages.get(0));

        fragment.takePicture();
        // The camera hands over its JPEG.
        Bitmap shot = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        shot.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        CameraView view = activity.findViewById(com.lanrazo.new_pedicure.check.R.id.camera_normal);
        // Camera.open() supplies the Robolectric camera that onPictureTaken takes as its second
        // argument.
        view.onPictureTaken(jpeg.toByteArray(), Camera.open());
        // Polls up to 1000 times, 10 ms apart, about 10 seconds in all. It idles the main looper
        // each time so that a result posted back to it reaches the callback.
        for (int i = 0; i < 1000 && pictures.isEmpty(); i++) { // saved on the app's thread
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The recorded messages are the assertion text, so a failed save shows what the fragment
        // reported.
        assertEquals(messages.toString(), 1, pictures.size());
        // getPath of the Uri is used as a file path, which holds for the file Uri expected here.
        File file = new File(pictures.get(0).getPath());
        assertTrue(file.getName().startsWith("default_camera_") && file.length() > 0);
    }
}
