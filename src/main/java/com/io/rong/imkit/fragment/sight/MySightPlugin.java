/*
 * Turns a finished recording into an outgoing short-video message. When the recording activity
 * returns OK for its request code, the file path and duration are read from the result extras.
 * Burn-after-reading settings are applied if active, and sending is handed to
 * UploadVideoHelp.sendVideo. The flag set through setWenzheng is passed along and affects the
 * upload keys.
 */
package com.io.rong.imkit.fragment.sight;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import io.rong.imkit.R;
import io.rong.imkit.feature.destruct.DestructManager;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.sight.SightPlugin;

import java.io.File;

public class MySightPlugin extends SightPlugin {

    /**
     * Only results carrying this request code are handled.
     */
    private static final int REQUEST_SIGHT = 104;

    private boolean isWenzheng = false;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if ((Activity.RESULT_OK == resultCode) && (requestCode == REQUEST_SIGHT)) {
            if (data != null && context != null) {
                String videoUrl = data.getStringExtra("recordSightUrl");
                File videoFile = new File(videoUrl);
                int videoLength = 0;

                if (videoFile.exists()) {
                    videoLength = data.getIntExtra("recordSightTime", 0);

                    // Uri.fromFile yields a file: URI and the file's existence was just checked,
                    // so obtain passes its own checks here.
                    MessageContent messageContent = MySightMessage.obtain(Uri.fromFile(videoFile), videoLength);
                    String pushContent = null;
                    if (DestructManager.isActive()) {
                        messageContent.setDestructTime(DestructManager.SIGHT_DESTRUCT_TIME);
                        pushContent = context.getResources().getString(R.string.rc_conversation_summary_content_burn);
                    }
                    // conversationIdentifier comes from the plugin base class.
                    Message message = Message.obtain(conversationIdentifier, messageContent);
                    UploadVideoHelp.sendVideo(message, pushContent, null, isWenzheng);
                }
            }
        }
    }

    /**
     * Must be set before the recording result arrives to affect that upload.
     */
    public void setWenzheng(boolean wenzheng) {
        isWenzheng = wenzheng;
    }
}
