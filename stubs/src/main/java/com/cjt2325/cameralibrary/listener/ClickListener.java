package com.cjt2325.cameralibrary.listener;

/**
 * Stand-in for the JCameraView library's button listener.
 */
public interface ClickListener {
    void onClick();
}
