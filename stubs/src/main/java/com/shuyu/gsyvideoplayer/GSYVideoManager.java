// Stand-in for the GSYVideoPlayer library (not served): keeps the players that were set up and
// pauses, resumes, releases them and takes them out of full screen. No video is decoded.
package com.shuyu.gsyvideoplayer;

import android.content.Context;

import com.shuyu.gsyvideoplayer.video.base.GSYVideoControlView;

import java.util.ArrayList;
import java.util.List;

public class GSYVideoManager {
    private static final List<GSYVideoControlView> players = new ArrayList<>();

    public static void add(GSYVideoControlView player) {
        if (!players.contains(player)) {
            players.add(player);
        }
    }

    public static List<GSYVideoControlView> players() {
        return players;
    }

    public static boolean backFromWindowFull(Context context) {
        for (GSYVideoControlView p : new ArrayList<>(players)) {
            if (p.isIfCurrentIsFullscreen()) {
                p.quitWindowFullscreen();
                return true;
            }
        }
        return false;
    }

    public static void onPause() {
        for (GSYVideoControlView p : players) {
            p.onVideoPause();
        }
    }

    public static void onResume() {
        for (GSYVideoControlView p : players) {
            p.onVideoResume(true);
        }
    }

    public static void releaseAllVideos() {
        for (GSYVideoControlView p : new ArrayList<>(players)) {
            p.release();
        }
        players.clear();
    }
}
