package com.cjt2325.cameralibrary.listener;

/**
 * Stand-in for the JCameraView library's error listener.
 */
public interface ErrorListener {
    void onError();

    void AudioPermissionError();
}
