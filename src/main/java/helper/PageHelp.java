package helper;

import android.app.Activity;

import com.shuyu.gsyvideoplayer.GSYVideoManager;

/**
 * Follows a page's lifecycle for the videos its lists play: back leaves full screen first,
 * pause and resume pause and resume them, destroy releases them.
 */
public class PageHelp {

    public static boolean handleBackPressed(Activity activity) {
        return GSYVideoManager.backFromWindowFull(activity);
    }

    public static void destroy() {
        GSYVideoManager.releaseAllVideos();
    }

    public static void resume() {
        GSYVideoManager.onResume();
    }

    public static void pause() {
        GSYVideoManager.onPause();
    }
}
