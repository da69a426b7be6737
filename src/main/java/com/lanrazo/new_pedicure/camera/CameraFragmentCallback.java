/*
 * Events a camera page reports to its host: availability changes with a message, capture failures,
 * and the Uri of a saved picture from either the default or the UVC path.
 */
package com.lanrazo.new_pedicure.camera;

import android.net.Uri;

public interface CameraFragmentCallback {

    void onCameraAvailabilityChanged(boolean available, String message);

    void onCameraPictureFailed(String message);

    void onDefaultPictureTaken(Uri imageUri);

    void onUvcPictureTaken(Uri imageUri);
}
