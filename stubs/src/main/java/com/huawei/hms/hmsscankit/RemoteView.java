/*
 * Opens the camera in onStart and releases it in onStop, while onCreate, onResume and onPause do
 * nothing here, though Scan Kit's view works through each of these calls; a camera that fails to
 * open leaves the view blank, with no results and no error.
 */
package com.huawei.hms.hmsscankit;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.huawei.hms.ml.scan.HmsScan;

/**
 * Stand-in for the HMS Scan Kit camera view: it shows the camera preview, decodes its frames with
 * ZXing and hands each code found to the OnResultCallback (once, unless continuous scanning is
 * on). The bounding box only marks the view; the whole frame is decoded.
 */
@SuppressWarnings("deprecation")
public class RemoteView extends FrameLayout implements Camera.PreviewCallback, SurfaceHolder.Callback {
    private final int mode;
    private final boolean continuous;
    private final SurfaceView preview;
    private Camera camera;
    private OnResultCallback callback;
    private boolean done;

    private RemoteView(Context context, int mode, boolean continuous) {
        super(context);
        this.mode = mode;
        this.continuous = continuous;
        preview = new SurfaceView(context);
        addView(preview, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        preview.getHolder().addCallback(this);
    }

    public void setOnResultCallback(OnResultCallback callback) {
        this.callback = callback;
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onStart() {
        if (camera != null) return;
        try {
            camera = Camera.open();
        } catch (RuntimeException e) {
            camera = null;
            return;
        }
        camera.setPreviewCallback(this);
        camera.startPreview();
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
        if (camera == null) return;
        camera.setPreviewCallback(null);
        camera.stopPreview();
        camera.release();
        camera = null;
    }

    public void onDestroy() {
        onStop();
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera cam) {
        if (done || callback == null || cam == null) return;
        Camera.Size size = cam.getParameters().getPreviewSize();
        HmsScan scan = ScanUtil.decodeFrame(data, size.width, size.height, mode);
        if (scan == null) return;
        done = !continuous;
        callback.onResult(new HmsScan[]{scan});
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            if (camera != null) camera.setPreviewDisplay(holder);
        } catch (Exception e) {
            // no preview shown; frames still arrive
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    public static class Builder {
        private Context context;
        private int mode;
        private boolean continuous = true;

        public Builder setContext(Activity activity) {
            this.context = activity;
            return this;
        }

        public Builder setBoundingBox(Rect rect) {
            return this;
        }

        public Builder setContinuouslyScan(boolean continuous) {
            this.continuous = continuous;
            return this;
        }

        public Builder setFormat(int type, int... more) {
            mode = type;
            for (int t : more) mode |= t;
            return this;
        }

        public RemoteView build() {
            return new RemoteView(context, mode, continuous);
        }
    }
}
