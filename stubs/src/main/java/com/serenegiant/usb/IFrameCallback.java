package com.serenegiant.usb;

import java.nio.ByteBuffer;

/**
 * Stand-in for the UVC library's preview frame callback.
 */
public interface IFrameCallback {
    void onFrame(ByteBuffer frame);
}
