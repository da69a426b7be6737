package com.otaliastudios.cameraview.filter;

/**
 * Stand-in for the CameraView library's preview filter.
 */
public interface Filter {
    String getFragmentShader();

    void onPreDraw(long timestampUs, float[] transformMatrix);
}
