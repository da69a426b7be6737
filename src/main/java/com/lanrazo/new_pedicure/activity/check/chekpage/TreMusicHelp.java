/*
 * Plays background music for the treatment screen from the asset bgm.amr in a loop. The outer
 * class keeps the user's on/off choice in shared preferences and forwards close, pause, play and
 * resume calls to the current player. It starts with a MediaPlayer-based player; if that player
 * throws while setting up, it switches to a SoundPool-based player and retries there. Each player
 * sets up on a new background thread locked on the player object, and keeps a bgmIsPlay flag that
 * play, pause and resume use to skip repeated calls.
 */
package com.lanrazo.new_pedicure.activity.check.chekpage;

import android.app.Activity;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

import com.comm.androidutil.LogUtil;
import com.comm.androidutil.SharedPreferencesUtil;

public class TreMusicHelp {

    private AssetFileDescriptor assetFileDescriptor;
    public boolean userPlay = true;


    public interface PlayHelpIml {

        void closeMusic();

        void pauseMusic();

        void playBGM();

        void recMusic();
    }


    private PlayHelpIml playHelp;
    private final PlayHelpIml playHelpBack;
    Activity activity;

    public TreMusicHelp(Activity activity) {
        this.activity = activity;
        // Defaults to playing when the preference was never saved; a missing asset below forces it
        // off for this instance.
        userPlay = SharedPreferencesUtil.getBoolean(activity, "TreMusicHelp_bgm", true);

        try {
            assetFileDescriptor = activity.getApplicationContext().getAssets().openFd("bgm.amr");
        } catch (Exception e) {
            assetFileDescriptor = null;
        }

        if (assetFileDescriptor == null) {
            userPlay = false;
        }

        playHelp = new MediaPlayHelp();
        playHelpBack = new SoundPlayHelp();
    }

    /**
     * One-way switch: nothing in this class sets playHelp back to the MediaPlayer player.
     */
    private void swapPlayHelp() {
        playHelp = playHelpBack;
    }


    public void closeMusic() {
        if (playHelp == null) {
            return;
        }
        playHelp.closeMusic();
    }

    public void pauseMusic() {
        if (playHelp == null) {
            return;
        }
        playHelp.pauseMusic();
    }

    public void playBGM() {
        if (playHelp == null) {
            return;
        }
        playHelp.playBGM();
    }

    public void recMusic() {
        if (playHelp == null) {
            return;
        }
        playHelp.recMusic();
    }


    /**
     * Only records the choice and does not start or stop playback by itself; the flag takes effect
     * on the next playBGM or recMusic call.
     */
    public void saveUserSet(boolean userPlay) {
        this.userPlay = userPlay;
        SharedPreferencesUtil.save(activity, "TreMusicHelp_bgm", userPlay);
    }


    /**
     * Fallback player built on SoundPool; the whole asset is loaded as one sample and looped.
     */
    public class SoundPlayHelp implements PlayHelpIml {

        SoundPool soundPool;
        int soundId;

        private boolean bgmIsPlay = false;
        private boolean isClose = false;


        @Override
        public void closeMusic() {
            isClose = false;
            if (soundPool != null) {
                bgmIsPlay = false;

                // Stop and release are wrapped separately, so a failing stop still lets the pool
                // be unloaded and released.
                try {
                    soundPool.stop(soundId);
                } catch (Exception e) {
                }
                try {
                    soundPool.unload(soundId);
                    soundPool.release();
                } catch (Exception e) {
                }

            }
        }


        @Override
        public void pauseMusic() {
            if (bgmIsPlay) {
                bgmIsPlay = false;
                if (soundPool != null) {
                    try {
                        soundPool.pause(soundId);
                    } catch (Exception e) {
                    }
                }
            }
        }


        @Override
        public void playBGM() {
            if (bgmIsPlay) {
                //已经在播放了
                return;
            }

            // Setup runs off the calling thread; bgmIsPlay is checked before the thread starts, so
            // two quick calls both start a thread, and each releases the pool made before it.
            new Thread(() -> {
                synchronized (SoundPlayHelp.this) {

                closeMusic();

                try {
                    if (userPlay) {
                        isClose = false;

                        android.media.SoundPool.Builder builder = new android.media.SoundPool.Builder();
                        builder.setMaxStreams(2);
                        android.media.AudioAttributes.Builder audiaBuild = new android.media.AudioAttributes.Builder();
                        // Audio is routed through the legacy music stream type.
                        audiaBuild.setLegacyStreamType(AudioManager.STREAM_MUSIC);
                        builder.setAudioAttributes(audiaBuild.build());
                        soundPool = builder.build();
                        // load returns the sample id at once but decodes asynchronously, so
                        // playback starts in the load-complete listener rather than here.
                        soundId = soundPool.load(assetFileDescriptor, 1);
                        bgmIsPlay = true;

                        soundPool.setOnLoadCompleteListener((soundPool1, sampleId, status) -> {
                            if (isClose) {
                                return;
                            }
                            // A loop value of -1 repeats without end, at full left and right
                            // volume and at normal rate.
                            soundPool1.play(this.soundId, 1, 1, 1, -1, 1);
                        });
                    }
                } catch (Exception e) {
                    // On failure the pool is torn down and a toast is shown; this player has no
                    // further fallback.
                    closeMusic();
                    LogUtil.showToast("音乐播放异常");
                }
                }
            }).start();

        }

        @Override
        public void recMusic() {
            // bgmIsPlay is set before resume so a repeat call does nothing; with no pool, it is
            // cleared again so a fresh playBGM can run.
            if (!bgmIsPlay && userPlay) {
                bgmIsPlay = true;
                if (soundPool != null) {
                    try {
                        soundPool.resume(soundId);
                    } catch (Exception e) {
                        bgmIsPlay = false;
                        playBGM();
                    }
                } else {
                    bgmIsPlay = false;
                    playBGM();
                }
            }
        }
    }


    /**
     * Primary player built on MediaPlayer; any exception during setup hands playback to the
     * SoundPool player.
     */
    public class MediaPlayHelp implements PlayHelpIml {

        MediaPlayer mMediaPlayer;

        private boolean isClose = false;

        private boolean bgmIsPlay = false;


        @Override
        public void closeMusic() {
            // The prepared listener checks isClose, so a close that happens during preparation
            // keeps the player from starting.
            isClose = true;

            if (mMediaPlayer != null) {
                bgmIsPlay = false;

                try {
                    mMediaPlayer.stop();
                } catch (Exception e) {
                }
                try {
                    mMediaPlayer.release();
                } catch (Exception e) {
                }

            }
        }


        @Override
        public void pauseMusic() {
            if (bgmIsPlay) {
                bgmIsPlay = false;
                // isPlaying is checked first, so pause is only called while playback is actually
                // running.
                if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                    try {
                        mMediaPlayer.pause();
                    } catch (Exception e) {
                    }
                }
            }
        }


        @Override
        public void playBGM() {
            if (bgmIsPlay) {
                //已经在播放了
                return;
            }

            new Thread(() -> {
                synchronized (MediaPlayHelp.this) {

                // Any earlier player is stopped and released before a new one is made.
                closeMusic();

                try {
                    if (userPlay) {
                        isClose = false;

                        mMediaPlayer = new MediaPlayer();
                        // Set before prepare, so a playBGM call that arrives during preparation
                        // returns early instead of starting a second thread.
                        bgmIsPlay = true;

                        mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                            @Override
                            public void onPrepared(MediaPlayer mp) {
                                if (isClose) {
                                    return;
                                }

                                mMediaPlayer.start();
                            }
                        });

                        // The asset sits inside the packaged file, so the descriptor is used with
                        // its start offset and length rather than from position zero.
                        mMediaPlayer.setDataSource(assetFileDescriptor.getFileDescriptor(), assetFileDescriptor.getStartOffset(), assetFileDescriptor.getLength());
                        mMediaPlayer.setLooping(true);

                        // prepare blocks, which is why this setup runs on the background thread.
                        mMediaPlayer.prepare();
                    }
                } catch (Exception e) {
                    // Any failure, including a null asset descriptor, releases this player,
                    // switches the outer helper to the SoundPool player and starts playback there.
                    closeMusic();

                    swapPlayHelp();
                    playHelp.playBGM();
                }

                }
            }).start();

        }

        @Override
        public void recMusic() {
            if (!bgmIsPlay && userPlay) {
                bgmIsPlay = true;
                // When the player is already playing, nothing more is done.
                if (mMediaPlayer != null) {
                    try {
                        if (!mMediaPlayer.isPlaying()) {
                            mMediaPlayer.start();
                        }
                    } catch (Exception e) {
                        bgmIsPlay = false;
                        playBGM();
                    }
                } else {
                    bgmIsPlay = false;
                    playBGM();
                }
            }
        }

    }


}
