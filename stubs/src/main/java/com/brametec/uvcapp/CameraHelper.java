/*
 * Keeps camera state without a USB camera. Select and open report success at once on the main
 * thread, with no USB permission request. The preview and surface calls do nothing, and the frame
 * callback is stored but never called.
 */
package com.brametec.uvcapp;

import android.content.Context;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import com.serenegiant.usb.IFrameCallback;
import com.serenegiant.usb.Size;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the UVC library's camera helper: a USB camera is hardware and its video protocol
 * is not rebuilt. The helper reports the attached USB video-class devices (through the
 * application's UsbManager) and walks them through select, open and close; no frames arrive, so
 * pictures report an error.
 */
public class CameraHelper implements ICameraHelper {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private StateCallback callback;
    private UsbDevice device;
    private boolean opened;
    private Size previewSize;
    private PreviewConfig previewConfig = new PreviewConfig();
    private IFrameCallback frameCallback;

    @Override
    public void setStateCallback(StateCallback callback) {
        this.callback = callback;
        Context app = application();
        UsbManager manager = app == null ? null : (UsbManager) app.getSystemService(Context.USB_SERVICE);
        if (manager == null || callback == null) return;
        for (UsbDevice d : manager.getDeviceList().values()) {
            if (isVideoDevice(d)) handler.post(() -> {
                if (this.callback != null) this.callback.onAttach(d);
            });
        }
    }

    private static Context application() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    private static boolean isVideoDevice(UsbDevice d) {
        if (d.getDeviceClass() == UsbConstants.USB_CLASS_VIDEO) return true;
        for (int i = 0; i < d.getInterfaceCount(); i++) {
            if (d.getInterface(i).getInterfaceClass() == UsbConstants.USB_CLASS_VIDEO) return true;
        }
        return false;
    }

    @Override
    public void selectDevice(UsbDevice device) {
        this.device = device;
        handler.post(() -> {
            if (callback != null) callback.onDeviceOpen(device, true);
        });
    }

    @Override
    public void openCamera() {
        if (device == null) return;
        opened = true;
        handler.post(() -> {
            if (callback != null) callback.onCameraOpen(device);
        });
    }

    @Override
    public boolean isCameraOpened() {
        return opened;
    }

    @Override
    public List<Size> getSupportedSizeList() {
        // The stub returns a fixed pair of sizes rather than the sizes the camera describes, as
        // the library does, and gives null until openCamera.
        return opened ? new ArrayList<>(Arrays.asList(new Size(640, 480), new Size(1280, 720))) : null;
    }

    @Override
    public Size getPreviewSize() {
        return previewSize;
    }

    @Override
    public void setPreviewSize(Size size) {
        previewSize = size;
    }

    @Override
    public PreviewConfig getPreviewConfig() {
        return previewConfig;
    }

    @Override
    public void setPreviewConfig(PreviewConfig config) {
        previewConfig = config;
    }

    @Override
    public void startPreview() {
    }

    @Override
    public void addSurface(Surface surface, boolean isRecordable) {
    }

    @Override
    public void removeSurface(Surface surface) {
    }

    @Override
    public void setFrameCallback(IFrameCallback callback, int pixelFormat) {
        frameCallback = callback;
    }

    @Override
    public void takePicture(IImageCapture.OutputFileOptions options, IImageCapture.OnImageCaptureCallback cb) {
        handler.post(() -> cb.onError(IImageCapture.ERROR_CAMERA_CLOSED, "USB摄像头没有画面", null));
    }

    @Override
    public void release() {
        UsbDevice d = device;
        boolean wasOpen = opened;
        opened = false;
        device = null;
        frameCallback = null;
        StateCallback cb = callback;
        callback = null;
        if (cb != null && d != null) {
            if (wasOpen) cb.onCameraClose(d);
            cb.onDeviceClose(d);
        }
    }
}
