/*
 * Unlike the library, which opens the camera on a background thread and posts its callbacks later,
 * this stub opens the legacy Camera synchronously inside open() and calls every listener before
 * that call returns.
 */
package com.otaliastudios.cameraview;

import android.content.Context;
import android.graphics.YuvImage;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.otaliastudios.cameraview.controls.Facing;
import com.otaliastudios.cameraview.filter.Filter;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the CameraView library's camera view (the library is not served): it opens the
 * camera of the chosen facing while its lifecycle owner is resumed, shows the preview in a
 * SurfaceView and hands pictures (the camera's JPEG, or a snapshot of the last preview frame) to
 * its listeners. The filter is kept but no GL preview is drawn.
 */
@SuppressWarnings("deprecation")
public class CameraView extends FrameLayout implements DefaultLifecycleObserver, SurfaceHolder.Callback,
        Camera.PictureCallback, Camera.PreviewCallback {
    private final SurfaceView preview;
    private final List<CameraListener> listeners = new ArrayList<>();
    private Facing facing = Facing.BACK;
    private Filter filter;
    private LifecycleOwner owner;
    private Camera camera;
    private byte[] lastFrame;
    private int snapshotMaxWidth = Integer.MAX_VALUE;
    private int snapshotMaxHeight = Integer.MAX_VALUE;
    private boolean pictureMetering;

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        preview = new SurfaceView(context);
        preview.getHolder().addCallback(this);
        addView(preview, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setLifecycleOwner(LifecycleOwner owner) {
        if (this.owner != null) this.owner.getLifecycle().removeObserver(this);
        this.owner = owner;
        if (owner != null) owner.getLifecycle().addObserver(this);
    }

    /**
     * The flag is only stored and no metering runs before a picture, unlike the library, which
     * meters the scene first when this is on.
     */
    public void setPictureMetering(boolean pictureMetering) {
        this.pictureMetering = pictureMetering;
    }

    public void setSnapshotMaxWidth(int width) {
        snapshotMaxWidth = width;
    }

    public void setSnapshotMaxHeight(int height) {
        snapshotMaxHeight = height;
    }

    public void setFilter(Filter filter) {
        this.filter = filter;
    }

    public void setFacing(Facing facing) {
        if (this.facing == facing) return;
        this.facing = facing;
        if (camera != null) {
            close();
            open();
        }
    }

    public void addCameraListener(CameraListener listener) {
        listeners.add(listener);
    }

    public boolean isOpened() {
        return camera != null;
    }

    public void open() {
        if (camera != null) return;
        int want = facing == Facing.FRONT ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        int id = 0;
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == want) {
                id = i;
                break;
            }
        }
        try {
            camera = Camera.open(id);
            camera.setPreviewCallback(this);
            if (preview.getHolder().getSurface() != null && preview.getHolder().getSurface().isValid()) {
                camera.setPreviewDisplay(preview.getHolder());
            }
            camera.startPreview();
        } catch (Exception e) {
            camera = null;
            for (CameraListener l : new ArrayList<>(listeners)) l.onCameraError(new CameraException(e));
            return;
        }
        Camera.Size size = camera.getParameters().getPreviewSize();
        CameraOptions options = new CameraOptions(size.width, size.height);
        for (CameraListener l : new ArrayList<>(listeners)) l.onCameraOpened(options);
    }

    public void close() {
        if (camera == null) return;
        camera.setPreviewCallback(null);
        camera.stopPreview();
        camera.release();
        camera = null;
        for (CameraListener l : new ArrayList<>(listeners)) l.onCameraClosed();
    }

    /** A full picture: the camera's JPEG arrives in onPictureTaken. */
    public void takePicture() {
        if (camera == null) throw new IllegalStateException("camera not opened");
        camera.takePicture(null, null, this);
    }

    /** A picture of the last preview frame, no larger than the snapshot limits. */
    public void takePictureSnapshot() {
        if (camera == null || lastFrame == null) return;
        Camera.Size size = camera.getParameters().getPreviewSize();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The snapshot limits crop the top-left part of the preview frame instead of scaling the
        // whole frame down to fit them as the library does.
        new YuvImage(lastFrame, ImageFormat.NV21, size.width, size.height, null)
                .compressToJpeg(new Rect(0, 0, Math.min(size.width, snapshotMaxWidth),
                        Math.min(size.height, snapshotMaxHeight)), 90, out);
        deliver(out.toByteArray());
    }

    @Override
    public void onPictureTaken(byte[] data, Camera cam) {
        // A callback with no bytes carries no picture; the JPEG follows.
        if (data == null || data.length == 0) return;
        if (camera != null) camera.startPreview();
        deliver(data);
    }

    private void deliver(byte[] jpeg) {
        PictureResult result = new PictureResult(jpeg);
        for (CameraListener l : new ArrayList<>(listeners)) l.onPictureTaken(result);
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera cam) {
        lastFrame = data;
    }

    @Override
    public void onResume(LifecycleOwner owner) {
        open();
    }

    @Override
    public void onPause(LifecycleOwner owner) {
        close();
    }

    @Override
    public void onDestroy(LifecycleOwner owner) {
        close();
        owner.getLifecycle().removeObserver(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            if (camera != null) camera.setPreviewDisplay(holder);
        } catch (Exception e) {
            // no preview shown; pictures still work
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }
}
