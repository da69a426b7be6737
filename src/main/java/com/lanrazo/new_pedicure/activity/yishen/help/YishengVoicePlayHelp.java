/*
 * Plays voice messages through the Rong IM AudioPlayManager and keeps a play view and a stop view
 * in step with playback. One static instance holds the views for the current playback. play stops
 * any other playback, takes over the new views and starts playing with a shared listener. That
 * listener shows the play view and runs its frame animation on start, and on stop or completion
 * reverts to the stop view and drops the views. flushView lets reused list rows reattach to the
 * playback whose tag matches setPlayTag. The public constructors make separate instances whose
 * fields the static methods never read.
 */
package com.lanrazo.new_pedicure.activity.yishen.help;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.comm.androidutil.LogUtil;

import io.rong.imkit.manager.AudioPlayManager;
import io.rong.imkit.manager.IAudioPlayListener;

import java.io.File;

/**
 * 播放语音帮助类
 * 用法：
 * 使用
 * YishengVoicePlayHelp.play
 * <p>
 * <p>
 * 界面复用时
 * YishengVoicePlayHelp.flushView
 */

public class YishengVoicePlayHelp {
    /**
     * The shared instance whose tag and views the static methods and the listener read and write.
     */
    private static final YishengVoicePlayHelp help = new YishengVoicePlayHelp();

    public static YishengVoicePlayHelp getInstance() {
        return help;
    }

    private String tag;//最后播放语音的对象id，用于区分多个音频

    public Uri url;
    public ImageView vPlay;
    public View vStop;

    public YishengVoicePlayHelp() {
    }

    public YishengVoicePlayHelp(File voicePath, View viewStop, ImageView viewPlay) {
        if (voicePath != null) {
            url = Uri.parse("file://" + voicePath.getAbsolutePath());
        }
        vPlay = viewPlay;
        vStop = viewStop;
    }

    /**
     * Acts on the shared instance's views, not on any view tied to the Uri it is given.
     */
    private static final IAudioPlayListener listener = new IAudioPlayListener() {

        @Override
        public void onStart(Uri uri) {
            if (help.vPlay != null && help.vStop != null) {
                // The play view's drawable must be an AnimationDrawable, or this cast throws
                // ClassCastException.
                AnimationDrawable animFrame = (AnimationDrawable) help.vPlay.getDrawable();

                if (animFrame != null) {
                    animFrame.start();
                }
                help.vPlay.setVisibility(View.VISIBLE);
                help.vStop.setVisibility(View.GONE);
            }
        }

        @Override
        public void onStop(Uri uri) {
            if (help.vPlay != null && help.vStop != null) {
                AnimationDrawable animFrame = (AnimationDrawable) help.vPlay.getDrawable();
                if (animFrame != null) {
                    animFrame.stop();
                }
                help.vPlay.setVisibility(View.GONE);
                help.vStop.setVisibility(View.VISIBLE);

                // Dropping the views means later callbacks fail the null check and leave those
                // views alone, even after the rows are reused.
                help.vPlay = null;
                help.vStop = null;
            }
        }

        @Override
        public void onComplete(Uri uri) {
            if (help.vPlay != null && help.vStop != null) {
                AnimationDrawable animFrame = (AnimationDrawable) help.vPlay.getDrawable();
                if (animFrame != null) {
                    animFrame.stop();
                }
                help.vPlay.setVisibility(View.GONE);
                help.vStop.setVisibility(View.VISIBLE);

                help.vPlay = null;
                help.vStop = null;
            }
        }
    };


    /**
     * 播放语音对象
     * play
     */
    public static void play(Context c, Uri url, View viewStop, ImageView viewPlay) {
        // A null url does nothing.
        if (url != null) {
            if (AudioPlayManager.getInstance().isPlaying()) {
                // Tapping the URI that is already playing toggles it off: it stops, shows the stop
                // view and returns without restarting.
                if (AudioPlayManager.getInstance().getPlayingUri().equals(url)) {
                    AudioPlayManager.getInstance().stopPlay();
                    if (help.vPlay != null && help.vStop != null) {
                        help.vPlay.setVisibility(View.GONE);
                        help.vStop.setVisibility(View.VISIBLE);
                    }
                    return;
                }

                // A different URI is playing, so it is stopped and its views are reset before the
                // new views are taken.
                AudioPlayManager.getInstance().stopPlay();

                if (help.vPlay != null && help.vStop != null) {
                    help.vPlay.setVisibility(View.GONE);
                    help.vStop.setVisibility(View.VISIBLE);
                }
            }

            // The new views are stored before the mode check, so they are kept even when playback
            // is refused below.
            help.vPlay = viewPlay;
            help.vStop = viewStop;

            // Playback is refused with a toast when audio is not in normal mode and is in VOIP
            // mode.
            if (!AudioPlayManager.getInstance().isInNormalMode(c) && AudioPlayManager.getInstance().isInVOIPMode(c)) {
                LogUtil.showToast("声音通道被占用，请稍后再试");
                return;
            }

            AudioPlayManager.getInstance().startPlay(c, url, listener);
        }
    }

    /**
     * 当前播放的 标识对象
     */
    public static void setPlayTag(String tag) {
        // The tag that flushView compares rows against to find the row of the current playback.
        help.tag = tag;
    }

    /**
     * 刷新播放界面 调用
     *
     * @param tag              最后播放语音对象id
     * @param viewStop         界面的 停止视图控件
     * @param viewPlaying=播放 界面的 播放视图控件
     */
    public static void flushView(String tag, View viewStop, ImageView viewPlaying) {
        // If the tags differ or nothing is playing, the row shows its stop view. For example, a
        // row tagged "a" while the shared tag is "b" shows stop, and the shared views stay as they
        // are.
        if (tag == null || !AudioPlayManager.getInstance().isPlaying() || help.tag == null || !help.tag.equals(tag)) {
            viewPlaying.setVisibility(View.GONE);
            viewStop.setVisibility(View.VISIBLE);
            return;
        }

        // The matching row becomes the listener's target, so a later stop or completion resets
        // this reused row.
        help.vPlay = viewPlaying;
        help.vStop = viewStop;

        if (help.vPlay != null && help.vStop != null) {
            help.vPlay.setVisibility(View.VISIBLE);
            help.vStop.setVisibility(View.GONE);

            AnimationDrawable animFrame = (AnimationDrawable) help.vPlay.getDrawable();
            if (animFrame != null) {
                animFrame.start();
            }
        }
    }
}
