/*
 * Drives the device camera through the old android.hardware.Camera API: onResume opens it and
 * starts the preview, and onPause drops any recording and releases the camera. There is no camera
 * switch or flash control.
 */
package com.cjt2325.cameralibrary;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cjt2325.cameralibrary.listener.ClickListener;
import com.cjt2325.cameralibrary.listener.ErrorListener;
import com.cjt2325.cameralibrary.listener.JCameraListener;

import java.io.File;

/**
 * Stand-in for the JCameraView library's camera screen view (the library is not served): the
 * camera preview, a tip, a back button and a shutter button. A tap takes a picture (handed on as a
 * Bitmap); a long press records a video into the save path until the next tap, when the file is
 * handed on. Which of the two the shutter does follows setFeatures.
 */
@SuppressWarnings("deprecation")
public class JCameraView extends FrameLayout implements SurfaceHolder.Callback, Camera.PictureCallback {
    public static final int BUTTON_STATE_ONLY_CAPTURE = 0x101;
    public static final int BUTTON_STATE_ONLY_RECORDER = 0x102;
    public static final int BUTTON_STATE_BOTH = 0x103;

    private final SurfaceView preview;
    private final TextView tipView;
    private final Button shutter;
    private Camera camera;
    private MediaRecorder recorder;
    private String videoPath;
    private String saveVideoPath;
    private int features = BUTTON_STATE_BOTH;
    private int mediaQuality;
    private JCameraListener listener;
    private ErrorListener errorListener;
    private ClickListener leftClickListener;

    public JCameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        preview = new SurfaceView(context);
        preview.getHolder().addCallback(this);
        addView(preview, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        tipView = new TextView(context);
        tipView.setTextColor(Color.WHITE);
        addView(tipView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM));
        Button back = new Button(context);
        back.setText("返回");
        back.setOnClickListener(v -> {
            if (leftClickListener != null) leftClickListener.onClick();
        });
        addView(back, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.TOP));
        shutter = new Button(context);
        shutter.setText("拍摄");
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
        lp.bottomMargin = 120;
        addView(shutter, lp);
        shutter.setOnClickListener(v -> onShutterTap());
        shutter.setOnLongClickListener(v -> startRecord());
    }

    public void setSaveVideoPath(String path) {
        saveVideoPath = path;
    }

    public void setFeatures(int features) {
        this.features = features;
    }

    public void setTip(String tip) {
        tipView.setText(tip);
    }

    public void setMediaQuality(int quality) {
        mediaQuality = quality;
    }

    public void setJCameraLisenter(JCameraListener listener) {
        this.listener = listener;
    }

    public void setErrorLisenter(ErrorListener errorListener) {
        this.errorListener = errorListener;
    }

    public void setLeftClickListener(ClickListener listener) {
        this.leftClickListener = listener;
    }

    public void onResume() {
        if (camera != null) return;
        try {
            camera = Camera.open();
            if (preview.getHolder().getSurface() != null && preview.getHolder().getSurface().isValid()) {
                camera.setPreviewDisplay(preview.getHolder());
            }
            camera.startPreview();
        } catch (Exception e) {
            camera = null;
            if (errorListener != null) errorListener.onError();
        }
    }

    public void onPause() {
        stopRecord(false);
        if (camera == null) return;
        camera.stopPreview();
        camera.release();
        camera = null;
    }

    private void onShutterTap() {
        if (recorder != null) {
            stopRecord(true);
        } else if (camera != null && features != BUTTON_STATE_ONLY_RECORDER) {
            camera.takePicture(null, null, this);
        }
    }

    @Override
    public void onPictureTaken(byte[] data, Camera cam) {
        // A callback with no bytes carries no picture; the JPEG follows.
        if (data == null || data.length == 0) return;
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        if (bitmap == null) {
            if (errorListener != null) errorListener.onError();
        } else if (listener != null) {
            // The bitmap goes straight to the listener, without the library's confirm-or-retake
            // step.
            listener.captureSuccess(bitmap);
        }
    }

    private boolean startRecord() {
        if (camera == null || features == BUTTON_STATE_ONLY_CAPTURE || recorder != null) return false;
        videoPath = new File(saveVideoPath, "video_" + System.currentTimeMillis() + ".mp4").getPath();
        recorder = new MediaRecorder();
        try {
            camera.unlock();
            recorder.setCamera(camera);
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            if (mediaQuality > 0) recorder.setVideoEncodingBitRate(mediaQuality);
            recorder.setOutputFile(videoPath);
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            recorder.release();
            recorder = null;
            if (errorListener != null) errorListener.AudioPermissionError();
            return false;
        }
        shutter.setText("停止");
        return true;
    }

    private void stopRecord(boolean deliver) {
        if (recorder == null) return;
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            deliver = false;
        }
        recorder.release();
        recorder = null;
        if (camera != null) camera.lock();
        shutter.setText("拍摄");
        // The first-frame bitmap is always null here, whereas the library hands over a frame of
        // the recorded video.
        if (deliver && listener != null) listener.recordSuccess(videoPath, null);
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
