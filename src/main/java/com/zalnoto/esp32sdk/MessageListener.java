package com.zalnoto.esp32sdk;

/**
 * Receives the frames of a camera stream and its end.
 */
public interface MessageListener {
    void onData(byte[] data);

    void onDisconnect();
}
