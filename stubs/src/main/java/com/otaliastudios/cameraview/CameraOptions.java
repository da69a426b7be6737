package com.otaliastudios.cameraview;

/**
 * Stand-in for the CameraView library's description of an opened camera.
 */
public class CameraOptions {
    public final int previewWidth;
    public final int previewHeight;

    CameraOptions(int previewWidth, int previewHeight) {
        this.previewWidth = previewWidth;
        this.previewHeight = previewHeight;
    }
}
