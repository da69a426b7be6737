/*
 * Renders a voice chat message as one of two mirrored bubbles and plays its audio when tapped.
 * getViewChild must run first: it inflates the layout and caches the left and right views that
 * setData later fills. setData writes the duration and playback icons and shows only the side
 * chosen by modeLR. A tap picks that side's icon pair and calls play. play uses a cached file
 * named by the MD5 of the message content, or downloads the content to that file on a background
 * thread first.
 */
package com.lanrazo.new_pedicure.activity.yishen.wenzheng.msg;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.comm.androidutil.LogUtil;
import com.comm.help.OnClickDelayed;
import com.comm.okhttp.OkHttpUtil;
import com.comm.util.MD5;
import com.lanrazo.new_pedicure.activity.yishen.help.YishengVoicePlayHelp;
import com.lanrazo.new_pedicure.activity.yishen.wenzheng.ItemViewBase;
import com.lanrazo.new_pedicure.chat.R;
import com.lanrazo.new_pedicure.mode.msg.ModeMsgBase;
import com.io.rong.imkit.fragment.UpMeidaUtil;

import java.io.File;

public class MsgItemVoice extends ItemViewBase<ModeVoice> {

    private View vLeft;
    private View vRight;
    private ImageView ivLeft;
    private ImageView ivLeftPlay;
    private ImageView ivRight;
    private ImageView ivRightPlay;
    TextView tvLeft;
    TextView tvRight;

    @Override
    public View getViewChild(Context context) {
        contextView = getViewByLayoutId(context, R.layout.wenzheng_chat_item_voice);

        vLeft = contextView.findViewById(R.id.v_left);
        vRight = contextView.findViewById(R.id.v_right);
        ivLeft = contextView.findViewById(R.id.voice_left_img_play);
        ivLeftPlay = contextView.findViewById(R.id.voice_left_img_play_start);
        ivRight = contextView.findViewById(R.id.voice_right_img_play);
        ivRightPlay = contextView.findViewById(R.id.voice_right_img_play_start);
        tvLeft = contextView.findViewById(R.id.voice_left_img_play_time);
        tvRight = contextView.findViewById(R.id.voice_right_img_play_time);
        return contextView;
    }

    @Override
    public void setData(Context context, ModeMsgBase base, ModeVoice modeVoice, int position, boolean modeLR) {
        vLeft.setTag(modeVoice);
        vRight.setTag(modeVoice);

        // Duration is shown with two apostrophes as a seconds mark, e.g. a duration of 12 displays
        // as 12''.
        tvLeft.setText(modeVoice.duration + "''");
        tvRight.setText(modeVoice.duration + "''");

        // modeLR true shows only the right bubble and false only the left, so each row shows
        // exactly one bubble.
        if (modeLR) {
            vLeft.setVisibility(View.GONE);
            vRight.setVisibility(View.VISIBLE);
            // Only the visible side's two icons are handed to the helper, keyed by this message's
            // content.
            YishengVoicePlayHelp.flushView(modeVoice.content, ivRight, ivRightPlay);
        } else {
            vLeft.setVisibility(View.VISIBLE);
            vRight.setVisibility(View.GONE);
            YishengVoicePlayHelp.flushView(modeVoice.content, ivLeft, ivLeftPlay);
        }

        //点击事件
        vLeft.setTag(modeVoice);
        // One shared listener serves both bubbles; the message travels through the view tag set
        // just above.
        vLeft.setOnClickListener(clickListener);
        vRight.setTag(modeVoice);
        vRight.setOnClickListener(clickListener);

    }

    private final View.OnClickListener clickListener = new OnClickDelayed() {
        @Override
        public void click(View v) {
            ModeVoice tag = (ModeVoice) v.getTag();
            ImageView iv;
            ImageView ivPlay;
            // The clicked view is compared by identity with vLeft to choose which icon pair the
            // playback updates.
            if (v == vLeft) {
                iv = ivLeft;
                ivPlay = ivLeftPlay;
            } else {
                iv = ivRight;
                ivPlay = ivRightPlay;
            }
            // A view with no ModeVoice tag is ignored.
            if (tag != null) {
                play(context, tag, iv, ivPlay);
            }
        }
    };

    /** Plays the voice from its cached file, downloading it first when it is not cached yet. */
    static void play(Context context, ModeVoice tag, ImageView iv, ImageView ivPlay) {
        // The cache file name is the MD5 of the content string, which is also what gets
        // downloaded, so each distinct content maps to exactly one file under the voice directory.
        File file = new File(UpMeidaUtil.getVoicePath() + MD5.getMD5(tag.content));
        // Cleared first so a URI from an earlier play does not stay set while a download is still
        // pending.
        tag.tempUri = null;
        if (file.exists()) {
            tag.tempUri = "file://" + file.getAbsolutePath();
            YishengVoicePlayHelp.setPlayTag(tag.content);
            YishengVoicePlayHelp.play(context, Uri.parse(tag.tempUri), iv, ivPlay);
        } else {
            // isDown lives on the message object, so repeated taps during a download start no
            // second thread for the same message.
            if (!tag.isDown) {
                tag.isDown = true;
                // The network download runs off the calling thread; playback starts from the
                // download callback.
                new Thread(() -> {
                    OkHttpUtil.download(tag.content, file, new OkHttpUtil.FileDownListener() {
                        @Override
                        public void onDownloadEnd(int result, int code) {
                            // The flag is cleared before the file check, so a download that
                            // produced no file can be retried by tapping again.
                            tag.isDown = false;
                            if (file.exists()) {
                                tag.tempUri = "file://" + file.getAbsolutePath();
                                YishengVoicePlayHelp.setPlayTag(tag.content);
                                YishengVoicePlayHelp.play(context, Uri.parse(tag.tempUri), iv, ivPlay);
                            } else {
                                // Reached when the download ended without leaving a file on disk,
                                // for any result or code.
                                LogUtil.showToast("文件已被删除");
                            }
                        }

                        @Override
                        public void onDownloading(int percent) {
                        }

                        @Override
                        public boolean stop() {
                            // Returning false never asks the download to stop early.
                            return false;
                        }
                    });
                }).start();
            }
        }
    }
}
