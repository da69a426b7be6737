// Stand-in for the GSYVideoPlayer library (not served): keeps the players that were set up and
// pauses, resumes, releases them and takes them out of full screen. No video is decoded.
package com.shuyu.gsyvideoplayer;

import android.content.Context;

import com.shuyu.gsyvideoplayer.video.base.GSYVideoControlView;

import java.util.ArrayList;
import java.util.List;

public class GSYVideoManager {
    private static final List<GSYVideoControlView> players = new ArrayList<>();
    private static final GSYVideoManager instance = new GSYVideoManager();
    private int playPosition = -1;
    private String playTag = "";

    public static GSYVideoManager getInstance() {
        return instance;
    }

    /** The list row and list tag of the video playing in a list, -1 and "" when none. */
    public int getPlayPosition() {
        return playPosition;
    }

    public void setPlayPosition(int playPosition) {
        this.playPosition = playPosition;
    }

    public String getPlayTag() {
        return playTag;
    }

    public void setPlayTag(String playTag) {
        this.playTag = playTag;
    }

    public static boolean isFullScreen(Context context) {
        for (GSYVideoControlView p : players) {
            if (p.isIfCurrentIsFullscreen()) return true;
        }
        return false;
    }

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
        instance.playPosition = -1;
        instance.playTag = "";
    }
}
