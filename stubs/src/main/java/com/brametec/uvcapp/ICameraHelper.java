/*
 * Declares the helper calls and state callbacks that CameraHelper implements; its PreviewConfig
 * only stores a rotation and a mirror value.
 */
package com.brametec.uvcapp;

import android.hardware.usb.UsbDevice;
import android.view.Surface;

import com.serenegiant.usb.IFrameCallback;
import com.serenegiant.usb.Size;

import java.util.List;

/**
 * Stand-in for the UVC library's camera helper interface (the library is not served).
 */
public interface ICameraHelper {
    interface StateCallback {
        void onAttach(UsbDevice device);

        void onDeviceOpen(UsbDevice device, boolean isFirstOpen);

        void onCameraOpen(UsbDevice device);

        void onCameraClose(UsbDevice device);

        void onDeviceClose(UsbDevice device);

        void onDetach(UsbDevice device);

        void onCancel(UsbDevice device);
    }

    /** Rotation and mirroring of the preview. */
    final class PreviewConfig {
        public int rotation;
        public int mirror;

        public PreviewConfig setRotation(int rotation) {
            this.rotation = rotation;
            return this;
        }

        public PreviewConfig setMirror(int mirror) {
            this.mirror = mirror;
            return this;
        }
    }

    void setStateCallback(StateCallback callback);

    void selectDevice(UsbDevice device);

    void openCamera();

    boolean isCameraOpened();

    List<Size> getSupportedSizeList();

    Size getPreviewSize();

    void setPreviewSize(Size size);

    PreviewConfig getPreviewConfig();

    void setPreviewConfig(PreviewConfig config);

    void startPreview();

    void addSurface(Surface surface, boolean isRecordable);

    void removeSurface(Surface surface);

    void setFrameCallback(IFrameCallback callback, int pixelFormat);

    void takePicture(IImageCapture.OutputFileOptions options, IImageCapture.OnImageCaptureCallback callback);

    void release();
}
