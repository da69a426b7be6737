/*
 * Connects one live screen to the shared engine: onCreate registers this object with
 * LiveApplictionHelp so engine events reach its overrides, and onDestroy undoes that. Remote uids
 * are collected from join and first-frame events, and the first frame triggers reLoad on the UI
 * thread to add any missing views. Size and orientation are kept in fields and re-applied through
 * configVideo on every change, at 15 fps and the standard bitrate.
 */
package com.lanrazo.live.video;

import android.app.Activity;
import android.os.Bundle;
import android.view.SurfaceView;

import com.lanrazo.live.LiveApplictionHelp;
import com.lanrazo.live.ui.widget.VideoGridContainer;
import com.lanrazo.live.utils.Constants;
import com.lanrazo.live.utils.EngineConfig;
import com.lanrazo.live.utils.StatsManager;

import java.util.LinkedHashSet;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.VideoCanvas;
import io.agora.rtc.video.VideoEncoderConfiguration;

/**
 * The video side of a live screen: it takes the engine's events while the screen lives (screens
 * override them), shows the local camera when broadcasting and the remote users' video in
 * mVideoGridContainer, and sets the push size, orientation and beauty.
 */
public class LivePlayBaseActHelp extends IRtcEngineEventHandler {
    protected final Activity activity;
    public VideoGridContainer mVideoGridContainer;
    /**
     * Defaults to index 2, 640x480, until setPix picks another size.
     */
    public VideoEncoderConfiguration.VideoDimensions mVideoDimension = Constants.VIDEO_DIMENSIONS[Constants.DEFAULT_PROFILE_IDX];
    private VideoEncoderConfiguration.ORIENTATION_MODE orientationMode = VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_ADAPTIVE;
    /**
     * Written from engine callbacks and read on the UI thread, so each access locks on the set
     * itself.
     */
    private final LinkedHashSet<Integer> remoteUids = new LinkedHashSet<>();
    private boolean isBroadcast = false;
    public boolean isFullMode = false;

    public LivePlayBaseActHelp(Activity activity) {
        this.activity = activity;
    }

    private LiveApplictionHelp application() {
        return LiveApplictionHelp.getInstance(activity);
    }

    public RtcEngine rtcEngine() {
        return application().rtcEngine();
    }

    public EngineConfig config() {
        return application().engineConfig();
    }

    public StatsManager statsManager() {
        return application().statsManager();
    }

    public void onCreate(Bundle savedInstanceState) {
        application().registerEventHandler(this);
    }

    public void onDestroy() {
        application().removeEventHandler(this);
        // The handler is removed before leaving, so this screen's overrides, onLeaveChannel
        // included, no longer receive events from that point on.
        rtcEngine().leaveChannel();
        statsManager().clearAllData();
    }

    /**
     * Pushes the local camera: the broadcaster's own view goes in the grid as user 0.
     */
    public void startBroadcast() {
        isBroadcast = true;
        rtcEngine().setClientRole(Constants.CLIENT_ROLE_BROADCASTER);
        SurfaceView surface = RtcEngine.CreateRendererView(activity);
        // The local view is bound to uid 0 and is placed in the grid under uid 0 too.
        rtcEngine().setupLocalVideo(new VideoCanvas(surface, io.agora.rtc.Constants.RENDER_MODE_HIDDEN, 0));
        if (mVideoGridContainer != null) {
            mVideoGridContainer.addUserVideoSurface(0, surface, true);
        }
        configVideo();
    }

    /**
     * Sets the video again and shows each remote user that has no view yet.
     */
    public void reLoad() {
        configVideo();
        if (mVideoGridContainer == null) return;
        Integer[] uids;
        // The uids are copied under the lock, and the views are then built outside it.
        synchronized (remoteUids) {
            uids = remoteUids.toArray(new Integer[0]);
        }
        for (int uid : uids) {
            if (!mVideoGridContainer.hasUser(uid)) {
                renderRemoteUser(uid);
            }
        }
        // The grid is rebuilt even when no user was added.
        mVideoGridContainer.requestGridLayout();
    }

    private void renderRemoteUser(int uid) {
        SurfaceView surface = RtcEngine.CreateRendererView(activity);
        rtcEngine().setupRemoteVideo(new VideoCanvas(surface, io.agora.rtc.Constants.RENDER_MODE_HIDDEN, uid));
        mVideoGridContainer.addUserVideoSurface(uid, surface, false);
    }

    private void configVideo() {
        rtcEngine().setVideoEncoderConfiguration(new VideoEncoderConfiguration(mVideoDimension,
                VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_15,
                VideoEncoderConfiguration.STANDARD_BITRATE, orientationMode));
    }

    public void setFullMode(boolean fullMode) {
        isFullMode = fullMode;
    }

    public void openBeauty() {
        rtcEngine().setBeautyEffectOptions(true, Constants.DEFAULT_BEAUTY_OPTIONS);
    }

    public void closeBeauty() {
        rtcEngine().setBeautyEffectOptions(false, Constants.DEFAULT_BEAUTY_OPTIONS);
    }

    public void loadLowPix() {
        setPix(1);
    }

    public void loadBasePix() {
        setPix(2);
    }

    public void loadHightPix() {
        setPix(4);
    }

    /**
     * index selects from Constants.VIDEO_DIMENSIONS: 1 gives 640x360, 2 gives 640x480 and 4 gives
     * 1280x720. It is also written to the shared EngineConfig.
     */
    private void setPix(int index) {
        config().setVideoDimenIndex(index);
        mVideoDimension = Constants.VIDEO_DIMENSIONS[index];
        configVideo();
    }

    public void setVideoVmode() {
        orientationMode = VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_FIXED_PORTRAIT;
        configVideo();
    }

    public void setVideoHmode() {
        orientationMode = VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_FIXED_LANDSCAPE;
        configVideo();
    }

    @Override
    public void onUserJoined(int uid, int elapsed) {
        // Only the uid is recorded; its view is made later, when its first frame arrives and
        // triggers reLoad.
        synchronized (remoteUids) { remoteUids.add(uid); }
    }

    @Override
    public void onUserOffline(int uid, int reason) {
        synchronized (remoteUids) { remoteUids.remove(uid); }
        // The grid is changed on the UI thread because this callback comes from the engine.
        activity.runOnUiThread(() -> {
            if (mVideoGridContainer != null) mVideoGridContainer.removeUserVideo(uid, false);
        });
    }

    @Override
    public void onFirstRemoteVideoFrame(int uid, int width, int height, int elapsed) {
        synchronized (remoteUids) { remoteUids.add(uid); }
        // reLoad also re-applies the video configuration each time a new remote stream starts.
        activity.runOnUiThread(this::reLoad);
    }

    @Override
    public void onLeaveChannel(RtcStats stats) {
        synchronized (remoteUids) { remoteUids.clear(); }
    }

    @Override
    public void onRemoteVideoStats(RemoteVideoStats stats) {
        statsManager().putRemoteStats(stats);
    }
}
