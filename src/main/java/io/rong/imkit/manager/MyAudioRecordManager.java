/*
 * One shared instance holds the recorder, output file, start time, cancel flag and callback
 * between calls, so startRecord must run before stopRecord. While recording, willCancelRecord and
 * continueRecord only flip the flag that stopRecord reads when deciding to keep or delete the
 * file.
 */
package io.rong.imkit.manager;

import android.media.MediaRecorder;
import android.view.View;

import java.io.File;

/**
 * Records a voice clip while the talk button is held and hands the file and its length in seconds
 * to the screen's callback when released; a clip slid up to cancel, or shorter than a second, is
 * dropped.
 */
public class MyAudioRecordManager {
    public interface OnRecordCallBack {
        void onRecord(File file, int second);
    }

    /**
     * Only caps the seconds passed to the callback; nothing here stops the recorder when this
     * length is reached.
     */
    private static final int MAX_SECONDS = 60;
    private static final MyAudioRecordManager INSTANCE = new MyAudioRecordManager();
    private MediaRecorder recorder;
    private File file;
    private long startTime;
    private boolean cancel;
    private OnRecordCallBack callBack;

    public static MyAudioRecordManager getInstance() {
        return INSTANCE;
    }

    public void startRecord(View rootView, OnRecordCallBack callBack) {
        this.callBack = callBack;
        cancel = false;
        // The current time in milliseconds gives each clip its own file name in the app's cache
        // directory.
        file = new File(rootView.getContext().getCacheDir(), "voice_" + System.currentTimeMillis() + ".amr");
        try {
            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_WB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_WB);
            recorder.setOutputFile(file.getAbsolutePath());
            recorder.prepare();
            recorder.start();
            startTime = System.currentTimeMillis();
        } catch (Exception e) {
            // On failure the recorder is released and left null, so a later stopRecord returns at
            // once without a callback.
            if (recorder != null) {
                recorder.release();
            }
            recorder = null;
        }
    }

    public void willCancelRecord() {
        cancel = true;
    }

    public void continueRecord() {
        cancel = false;
    }

    public void stopRecord() {
        if (recorder == null) {
            return;
        }
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            // MediaRecorder.stop throws a RuntimeException when no valid audio was captured, and
            // such a clip is treated as cancelled, so it is deleted below.
            cancel = true;
        }
        recorder.release();
        recorder = null;
        // Integer division truncates: 1999 ms gives 1 second and is kept, while 999 ms gives 0 and
        // is dropped.
        int second = (int) ((System.currentTimeMillis() - startTime) / 1000);
        if (cancel || second < 1 || !file.exists()) {
            file.delete();
            return;
        }
        if (callBack != null) {
            // A 75-second clip is reported as 60.
            callBack.onRecord(file, Math.min(second, MAX_SECONDS));
        }
    }
}
