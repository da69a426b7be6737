package com.otaliastudios.cameraview;

import android.graphics.Bitmap;

/**
 * Stand-in for the CameraView library's bitmap callback; the bitmap is null when the picture
 * cannot be decoded.
 */
public interface BitmapCallback {
    void onBitmapReady(Bitmap bitmap);
}
