package com.otaliastudios.cameraview.controls;

/**
 * Stand-in for the CameraView library's camera choice (the library is not served).
 */
public enum Facing {
    BACK, FRONT
}
