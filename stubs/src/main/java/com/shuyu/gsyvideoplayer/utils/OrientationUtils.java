// Stand-in for the GSYVideoPlayer library (not served): turns the activity between portrait and
// landscape for a player's full screen.
package com.shuyu.gsyvideoplayer.utils;

import android.app.Activity;
import android.content.pm.ActivityInfo;

import com.shuyu.gsyvideoplayer.video.base.GSYVideoControlView;

public class OrientationUtils {
    private final Activity activity;
    private final GSYVideoControlView player;
    private boolean enable = true;

    public OrientationUtils(Activity activity, GSYVideoControlView player) {
        this.activity = activity;
        this.player = player;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public boolean isEnable() {
        return enable;
    }

    /**
     * In this stub this always requests landscape. GSYVideoPlayer's version switches between
     * landscape and portrait on each click.
     */
    public void resolveByClick() {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    public int backToProtVideo() {
        if (activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            return 500;
        }
        return 0;
    }

    public void releaseListener() {
        enable = false;
    }
}
