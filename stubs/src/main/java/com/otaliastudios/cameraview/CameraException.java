package com.otaliastudios.cameraview;

/**
 * Stand-in for the CameraView library's camera error.
 */
public class CameraException extends RuntimeException {
    public CameraException(Throwable cause) {
        super(cause);
    }
}
