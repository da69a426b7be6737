/*
 * Holds the live module's shared state in a singleton tied to the application context: the engine
 * settings, the remote stats and a list of event handlers. The RTC engine is given mHandler, which
 * hands each of the nine forwarded events to every registered handler in registration order.
 * rtcEngine() runs RtcEngine.create on each call and sets the live-broadcasting profile and video
 * each time. initConfig copies the saved size index into the shared EngineConfig, and onTerminate
 * destroys the engine.
 */
package com.lanrazo.live;

import android.content.Context;

import com.lanrazo.live.utils.Constants;
import com.lanrazo.live.utils.EngineConfig;
import com.lanrazo.live.utils.PrefManager;
import com.lanrazo.live.utils.StatsManager;

import java.util.ArrayList;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;

/**
 * The live module's application part: one RTC engine for the app, its saved video settings, and
 * the screens' event handlers, to which every engine event is handed on.
 */
public class LiveApplictionHelp {
    /**
     * The RTC service's app id.
     */
    public static String appId = "";

    private static LiveApplictionHelp instance;

    public static synchronized LiveApplictionHelp getInstance(Context context) {
        if (instance == null) {
            // The application context is kept, not the caller's, so the long-lived singleton never
            // holds on to an activity.
            instance = new LiveApplictionHelp(context.getApplicationContext());
        }
        return instance;
    }

    private final Context context;
    private final EngineConfig mGlobalConfig = new EngineConfig();
    private final StatsManager mStatsManager = new StatsManager();
    private final ArrayList<IRtcEngineEventHandler> handlers = new ArrayList<>();

    /**
     * Each callback loops over a copy from handlers(), so a handler may register or remove itself
     * while an event is being delivered without disturbing the loop.
     */
    private final IRtcEngineEventHandler mHandler = new IRtcEngineEventHandler() {
        @Override
        public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
            for (IRtcEngineEventHandler h : handlers()) h.onJoinChannelSuccess(channel, uid, elapsed);
        }

        @Override
        public void onLeaveChannel(RtcStats stats) {
            for (IRtcEngineEventHandler h : handlers()) h.onLeaveChannel(stats);
        }

        @Override
        public void onUserJoined(int uid, int elapsed) {
            for (IRtcEngineEventHandler h : handlers()) h.onUserJoined(uid, elapsed);
        }

        @Override
        public void onUserOffline(int uid, int reason) {
            for (IRtcEngineEventHandler h : handlers()) h.onUserOffline(uid, reason);
        }

        @Override
        public void onFirstRemoteVideoFrame(int uid, int width, int height, int elapsed) {
            for (IRtcEngineEventHandler h : handlers()) h.onFirstRemoteVideoFrame(uid, width, height, elapsed);
        }

        @Override
        public void onRemoteVideoStats(RemoteVideoStats stats) {
            for (IRtcEngineEventHandler h : handlers()) h.onRemoteVideoStats(stats);
        }

        @Override
        public void onConnectionStateChanged(int state, int reason) {
            for (IRtcEngineEventHandler h : handlers()) h.onConnectionStateChanged(state, reason);
        }

        @Override
        public void onConnectionLost() {
            for (IRtcEngineEventHandler h : handlers()) h.onConnectionLost();
        }

        @Override
        public void onNetworkQuality(int uid, int txQuality, int rxQuality) {
            for (IRtcEngineEventHandler h : handlers()) h.onNetworkQuality(uid, txQuality, rxQuality);
        }
    };

    private LiveApplictionHelp(Context context) {
        this.context = context;
    }

    /**
     * The copy is made under the same lock as register and remove, so it never sees the list
     * halfway through a change.
     */
    private synchronized ArrayList<IRtcEngineEventHandler> handlers() {
        return new ArrayList<>(handlers);
    }

    /**
     * Reads the saved video size.
     */
    public void initConfig() {
        // When nothing is saved, index 2 is used, which is 640x480 in Constants.VIDEO_DIMENSIONS.
        mGlobalConfig.setVideoDimenIndex(PrefManager.getPreferences(context)
                .getInt(Constants.PREF_RESOLUTION_IDX, Constants.DEFAULT_PROFILE_IDX));
    }

    /**
     * The engine, made again after RtcEngine.destroy().
     */
    public RtcEngine rtcEngine() {
        // Passing mHandler routes every engine event through the fan-out above. The profile and
        // video are set again on each call, because callers such as LivePlayBaseActHelp call this
        // for every engine operation.
        RtcEngine engine = RtcEngine.create(context, appId, mHandler);
        engine.setChannelProfile(io.agora.rtc.Constants.CHANNEL_PROFILE_LIVE_BROADCASTING);
        engine.enableVideo();
        return engine;
    }

    public EngineConfig engineConfig() {
        return mGlobalConfig;
    }

    public StatsManager statsManager() {
        return mStatsManager;
    }

    public synchronized void registerEventHandler(IRtcEngineEventHandler handler) {
        // A handler that is already registered is not added again, so it receives each event only
        // once.
        if (!handlers.contains(handler)) handlers.add(handler);
    }

    public synchronized void removeEventHandler(IRtcEngineEventHandler handler) {
        handlers.remove(handler);
    }

    /**
     * After destroy, the next rtcEngine() call creates the engine afresh.
     */
    public static void onTerminate() {
        RtcEngine.destroy();
    }
}
