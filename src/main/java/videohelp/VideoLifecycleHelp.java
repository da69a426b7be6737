package videohelp;

import android.content.Context;

import com.shuyu.gsyvideoplayer.GSYVideoManager;

/**
 * Hands a video screen's back press and lifecycle on to the players.
 */
public class VideoLifecycleHelp {
    /**
     * @return true when the press only left full screen
     */
    public static boolean handleBackPressed(Context context) {
        return GSYVideoManager.backFromWindowFull(context);
    }

    public static void handlePause() {
        GSYVideoManager.onPause();
    }

    public static void handleResume() {
        GSYVideoManager.onResume();
    }

    public static void handleDestroy() {
        GSYVideoManager.releaseAllVideos();
    }
}
