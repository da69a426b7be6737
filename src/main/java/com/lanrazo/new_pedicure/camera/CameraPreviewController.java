/*
 * Operations a host uses on a camera preview: attach the event callback, query availability, set
 * rotation and mirroring, and request a capture.
 */
package com.lanrazo.new_pedicure.camera;

public interface CameraPreviewController {

    void setCameraFragmentCallback(CameraFragmentCallback callback);

    boolean isCameraAvailable();

    void setPreviewRotation(int previewRotation);

    void setMirror(boolean mirror);

    void takePicture();
}
