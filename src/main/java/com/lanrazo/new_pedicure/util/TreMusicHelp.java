/*
 * Plays the looping bgm.amr asset as background music and remembers under one SharedPreferences
 * key whether the user wants it. playBGM prepares a fresh MediaPlayer on a new thread, pauseMusic
 * and recMusic toggle playback without releasing the player, and closeMusic releases it. bgmIsPlay
 * stops repeated starts. A player prepared while userPlay is false stays silent until userPlay is
 * set and recMusic runs.
 */
package com.lanrazo.new_pedicure.util;

import android.app.Activity;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import com.comm.androidutil.SharedPreferencesUtil;

public class TreMusicHelp {
    public boolean userPlay = true;// 用户设置的播放，用户如果不喜欢，就开关掉
    private boolean bgmIsPlay = false;// 实际播放状态
    private int rePlayCount = 0;// 已重新播放的次数
    Activity activity;
    MediaPlayer mMediaPlayer;

    public TreMusicHelp(Activity activity) {
        this.activity = activity;
        userPlay = SharedPreferencesUtil.getBoolean(activity, "TreMusicHelp_bgm", true);
    }

    /**
     * Only stores the choice; callers must call pauseMusic or recMusic to change what is heard.
     */
    public void saveUserSet(boolean isSet) {
        userPlay = isSet;
        SharedPreferencesUtil.save(activity,"TreMusicHelp_bgm", Boolean.valueOf(isSet));
    }

    public void playBGM() {
        if (bgmIsPlay) return;
        // Failures count toward a cap: once three attempts have failed, playBGM does nothing for
        // this instance.
        if (rePlayCount >= 3) return;
        new Thread(()->{
            try {

                // An older player from a previous call is stopped and released before a new one
                // replaces it.
                if (mMediaPlayer != null) {
                    mMediaPlayer.stop();
                    mMediaPlayer.release();
                }
                mMediaPlayer = new MediaPlayer();

                /** 播放assets下的背景音乐 */
                AssetFileDescriptor fd = activity.getApplicationContext().getAssets().openFd("bgm.amr");//找到该音频文件
                try {
                    mMediaPlayer.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
                } finally {
                    fd.close();
                }
                mMediaPlayer.prepare();
                mMediaPlayer.setLooping(true);
                if (userPlay) {
                    bgmIsPlay = true;
                    mMediaPlayer.start();
                }
            } catch (Exception e) {
                try {
                    if (mMediaPlayer != null) {
                        mMediaPlayer.stop();
                        mMediaPlayer.release();
                    }
                    mMediaPlayer = null;
                } catch (Exception ex) {
                }
                // Each failure releases the player, counts, and retries on a new thread, giving
                // three attempts in all.
                rePlayCount++;
                playBGM();
            }
        }).start();

    }

    public void pauseMusic() {
        // Pausing keeps the player, so recMusic resumes from the same point.
        if (!bgmIsPlay) return;
        bgmIsPlay = false;
        if (mMediaPlayer != null) mMediaPlayer.pause();
    }

    public void recMusic() {
        if (bgmIsPlay) return;
        if (userPlay) {
            bgmIsPlay = true;
            if (mMediaPlayer != null) mMediaPlayer.start();
        }
    }

    /**
     * Stop and release are tried separately, so a failed stop still releases the player. The field
     * is then cleared.
     */
    public void closeMusic() {
        if (mMediaPlayer == null) return;
        bgmIsPlay = false;
        try {
            mMediaPlayer.stop();
        } catch (Exception e) {
        }
        try {
            mMediaPlayer.release();
        } catch (Exception e) {
        }
        mMediaPlayer = null;
    }

}
