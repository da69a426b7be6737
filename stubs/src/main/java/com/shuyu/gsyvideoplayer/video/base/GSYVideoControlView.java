// Stand-in for the GSYVideoPlayer library (not served): a player view with its title, back,
// full-screen and cover views and its play state. Nothing is decoded or drawn but the cover.
package com.shuyu.gsyvideoplayer.video.base;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.listener.LockClickListener;
import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;

import java.io.File;
import java.util.Map;

public class GSYVideoControlView extends FrameLayout {
    public static final int CURRENT_STATE_NORMAL = 0;
    public static final int CURRENT_STATE_PLAYING = 2;
    public static final int CURRENT_STATE_PAUSE = 5;

    private static boolean needShowWifiTip = true;

    protected final TextView titleTextView;
    protected final ImageView backButton, fullscreenButton;
    protected String url, title;
    protected int state = CURRENT_STATE_NORMAL;
    protected boolean fullscreen, autoFullWithSize, releaseWhenLossAudio = true, showFullAnimation, touchWiget = true;
    protected VideoAllCallBack callBack;
    protected LockClickListener lockClickListener;

    public GSYVideoControlView(Context context) {
        this(context, null);
    }

    public GSYVideoControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        titleTextView = new TextView(context);
        backButton = new ImageView(context);
        fullscreenButton = new ImageView(context);
        addView(titleTextView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(backButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(fullscreenButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public static void setNeedShowWifiTip(boolean show) {
        needShowWifiTip = show;
    }

    public static boolean isNeedShowWifiTip() {
        return needShowWifiTip;
    }

    public TextView getTitleTextView() {
        return titleTextView;
    }

    public ImageView getBackButton() {
        return backButton;
    }

    public ImageView getFullscreenButton() {
        return fullscreenButton;
    }

    public GSYVideoControlView getCurrentPlayer() {
        return this;
    }

    public String getUrl() {
        return url;
    }

    public int getCurrentState() {
        return state;
    }

    public boolean isIfCurrentIsFullscreen() {
        return fullscreen;
    }

    public void setVideoAllCallBack(VideoAllCallBack callBack) {
        this.callBack = callBack;
    }

    public void setLockClickListener(LockClickListener lockClickListener) {
        this.lockClickListener = lockClickListener;
    }

    public void setAutoFullWithSize(boolean autoFullWithSize) {
        this.autoFullWithSize = autoFullWithSize;
    }

    public void setReleaseWhenLossAudio(boolean releaseWhenLossAudio) {
        this.releaseWhenLossAudio = releaseWhenLossAudio;
    }

    public void setShowFullAnimation(boolean showFullAnimation) {
        this.showFullAnimation = showFullAnimation;
    }

    public void setIsTouchWiget(boolean touchWiget) {
        this.touchWiget = touchWiget;
    }

    public boolean setUp(String url, boolean cacheWithPlay, File cachePath, Map<String, String> mapHeadData, String title) {
        this.url = url;
        this.title = title;
        if (title != null) {
            titleTextView.setText(title);
        }
        state = CURRENT_STATE_NORMAL;
        GSYVideoManager.add(this);
        return true;
    }

    public boolean setUp(String url, boolean cacheWithPlay, String title) {
        return setUp(url, cacheWithPlay, null, null, title);
    }

    public void setUpLazy(String url, boolean cacheWithPlay, File cachePath, Map<String, String> mapHeadData, String title) {
        setUp(url, cacheWithPlay, cachePath, mapHeadData, title);
    }

    /**
     * This stub sets the playing state and calls onPrepared at once, with the url and title.
     * GSYVideoPlayer calls onPrepared only after its media player has prepared the stream.
     */
    public void startPlayLogic() {
        state = CURRENT_STATE_PLAYING;
        if (callBack != null) {
            callBack.onPrepared(url, title);
        }
    }

    public void onVideoPause() {
        if (state == CURRENT_STATE_PLAYING) {
            state = CURRENT_STATE_PAUSE;
        }
    }

    public void onVideoResume(boolean seek) {
        if (state == CURRENT_STATE_PAUSE) {
            state = CURRENT_STATE_PLAYING;
        }
    }

    /**
     * Only the state and the full-screen flag are reset here, and no media player is freed.
     * GSYVideoPlayer's release stops and releases its player.
     */
    public void release() {
        state = CURRENT_STATE_NORMAL;
        fullscreen = false;
    }

    /**
     * This stub only sets the full-screen flag and returns this same view. GSYVideoPlayer builds a
     * separate full-screen player in the window and returns that player.
     */
    public GSYVideoControlView startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        fullscreen = true;
        if (callBack != null) {
            callBack.onEnterFullscreen(url, title);
        }
        return this;
    }

    public void quitWindowFullscreen() {
        fullscreen = false;
        if (callBack != null) {
            callBack.onQuitFullscreen(url, title);
        }
    }

    public void onConfigurationChanged(Activity activity, Configuration newConfig, OrientationUtils orientationUtils,
                                       boolean hideActionBar, boolean hideStatusBar) {
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (!fullscreen) {
                startWindowFullscreen(activity, hideActionBar, hideStatusBar);
            }
        } else if (fullscreen) {
            quitWindowFullscreen();
        }
    }
}
