/*
 * Two camera sources, plus a helper that maps a boolean preference to UVC when true and to DEFAULT
 * otherwise.
 */
package com.lanrazo.new_pedicure.camera;

public enum CameraMode {
    DEFAULT,
    UVC;

    public static CameraMode fromUvcPreference(boolean uvcEnabled) {
        return uvcEnabled ? UVC : DEFAULT;
    }
}
