package com.zalnoto.esp32sdk.model;

/**
 * The camera's picture settings.
 */
public class CameraSettings {
    public int frameSize;
    public int quality;
    public int hMirror;
    public int vFlip;
}
