/*
 * Turns a press-and-hold on a text button into a voice recording. Pressing starts recording
 * through the shared MyAudioRecordManager. Sliding up past a threshold switches it to a cancel
 * state, and sliding back resumes it. Lifting the finger or a cancelled gesture stops it. The
 * button label swaps between the hold prompt and the release prompt to match, and two fields that
 * each press resets hold the state for the slide check.
 */
package com.io.rong.imkit.fragment.voice;

import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.comm.androidview.BaseAct;

import io.rong.imkit.manager.AudioPlayManager;
import io.rong.imkit.manager.MyAudioRecordManager;
import io.rong.imlib.IMLibExtensionModuleManager;
import io.rong.imlib.model.HardwareResource;

public class MyRecordViewHelp {

    /**
     * Slide distance in pixels that arms cancelling: 70 dp scaled by screen density, e.g. 210 px
     * at density 3.
     */
    private final float mOffsetLimit;
    private final MyAudioRecordManager myAudioRecordManager;
    private final View rootView;
    /**
     * True while the finger is far enough above the press point that the recording is marked for
     * cancel; it keeps each state change from repeating on every move event.
     */
    private boolean mUpDirection;
    /**
     * Y of the initial press; move offsets are measured from here, not from the previous move
     * event.
     */
    private float mLastTouchY;

    public MyRecordViewHelp(BaseAct act, TextView voiceBt, MyAudioRecordManager.OnRecordCallBack callBack) {
        myAudioRecordManager = MyAudioRecordManager.getInstance();
        rootView = act.newRootView;
        mOffsetLimit = act.getResources().getDisplayMetrics().density * 70;

        voiceBt.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (event.getAction() == MotionEvent.ACTION_DOWN) {

                    mLastTouchY = event.getY();
                    mUpDirection = false;

                    if (AudioPlayManager.getInstance().isPlaying()) {
                        AudioPlayManager.getInstance().stopPlay();
                    }

                    // If either the video or the audio resource request returns true, the press is
                    // consumed with a busy toast and no recording is started.
                    if (IMLibExtensionModuleManager.getInstance().onRequestHardwareResource(HardwareResource.ResourceType.VIDEO) ||
                            IMLibExtensionModuleManager.getInstance().onRequestHardwareResource(HardwareResource.ResourceType.AUDIO)) {
                        Toast.makeText(rootView.getContext(), "声音通道被占用，请稍后再试", Toast.LENGTH_SHORT).show();
                        return true;
                    }

                    //开始录音
                    myAudioRecordManager.startRecord(rootView, callBack);

                    voiceBt.setText("松开 结束");
                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {

                    //上滑超过阈值进入取消状态，滑回则继续录音
                    if (mLastTouchY - event.getY() > mOffsetLimit && !mUpDirection) {
                        myAudioRecordManager.willCancelRecord();
                        mUpDirection = true;
                        voiceBt.setText("按住 说话");
                    } else if (event.getY() - mLastTouchY > -mOffsetLimit && mUpDirection) {
                        myAudioRecordManager.continueRecord();
                        mUpDirection = false;
                        voiceBt.setText("松开 结束");
                    }
                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    //停止录音
                    myAudioRecordManager.stopRecord();
                    voiceBt.setText("按住 说话");
                }

                // Returning true for every event keeps the move and up events of the gesture
                // coming to this listener after the down.
                return true;
            }
        });

    }


}
