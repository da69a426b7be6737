// Stand-in for the RongCloud IM SDK's io.rong.imkit.manager.AudioRecordManager (the SDK is not
// served by the registry): records a voice message with Android's MediaRecorder while the talk
// button is held, and sends it as a VoiceMessage to the conversation when released.
package io.rong.imkit.manager;

import android.media.MediaRecorder;
import android.net.Uri;
import android.view.View;

import java.io.File;

import io.rong.imkit.IMCenter;
import io.rong.imlib.model.ConversationIdentifier;
import io.rong.imlib.model.Message;
import io.rong.message.VoiceMessage;

public class AudioRecordManager {
    private static final AudioRecordManager INSTANCE = new AudioRecordManager();
    private MediaRecorder recorder;
    private File file;
    private long startTime;
    private boolean cancel;
    private ConversationIdentifier conversation;

    public static AudioRecordManager getInstance() {
        return INSTANCE;
    }

    /**
     * Fixed at 60 seconds in this stub, while the SDK's limit can be changed with
     * setMaxVoiceDuration.
     */
    public int getMaxVoiceDuration() {
        return 60;
    }

    public void startRecord(View rootView, ConversationIdentifier conversationIdentifier) {
        conversation = conversationIdentifier;
        cancel = false;
        try {
            file = new File(rootView.getContext().getCacheDir(), "voice_" + System.currentTimeMillis() + ".amr");
            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_WB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_WB);
            recorder.setOutputFile(file.getAbsolutePath());
            recorder.prepare();
            recorder.start();
            startTime = System.currentTimeMillis();
        } catch (Exception e) {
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
            cancel = true;
        }
        recorder.release();
        recorder = null;
        int seconds = (int) ((System.currentTimeMillis() - startTime) / 1000);
        if (cancel || seconds < 1 || !file.exists()) {
            file.delete();
            return;
        }
        VoiceMessage voice = VoiceMessage.obtain(Uri.fromFile(file), Math.min(seconds, getMaxVoiceDuration()));
        IMCenter.getInstance().sendMessage(Message.obtain(conversation.getTargetId(), conversation.getType(), voice), null, null, null);
    }
}
