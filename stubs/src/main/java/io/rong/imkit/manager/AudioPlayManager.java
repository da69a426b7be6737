// Stand-in for the RongCloud IM SDK's io.rong.imkit.manager.AudioPlayManager (the SDK is not served
// by the registry): plays one voice clip at a time with Android's MediaPlayer.
package io.rong.imkit.manager;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;

public class AudioPlayManager {
    private static final AudioPlayManager INSTANCE = new AudioPlayManager();
    private MediaPlayer player;
    private Uri playingUri;
    private IAudioPlayListener listener;

    public static AudioPlayManager getInstance() {
        return INSTANCE;
    }

    public void startPlay(Context context, Uri uri, IAudioPlayListener listener) {
        stopPlay();
        this.listener = listener;
        playingUri = uri;
        try {
            player = new MediaPlayer();
            player.setOnCompletionListener(mp -> {
                Uri done = playingUri;
                release();
                if (listener != null) {
                    listener.onComplete(done);
                }
            });
            player.setDataSource(context, uri);
            player.prepare();
            player.start();
            if (listener != null) {
                listener.onStart(uri);
            }
        } catch (Exception e) {
            release();
            if (listener != null) {
                listener.onStop(uri);
            }
        }
    }

    public void stopPlay() {
        if (player != null) {
            Uri stopped = playingUri;
            IAudioPlayListener l = listener;
            release();
            if (l != null) {
                l.onStop(stopped);
            }
        }
    }

    private void release() {
        if (player != null) {
            player.release();
        }
        player = null;
        playingUri = null;
        listener = null;
    }

    public boolean isPlaying() {
        return player != null;
    }

    public Uri getPlayingUri() {
        return playingUri;
    }

    public boolean isInNormalMode(Context context) {
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        return am == null || am.getMode() == AudioManager.MODE_NORMAL;
    }

    public boolean isInVOIPMode(Context context) {
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        return am != null && am.getMode() == AudioManager.MODE_IN_COMMUNICATION;
    }
}
