/*
 * Keeps the latest remote video stats per uid, with a newer report replacing the older one. The
 * enable flag is only stored here and read back through isEnabled. Entries leave per user through
 * VideoGridContainer and all at once when LivePlayBaseActHelp is destroyed.
 */
package com.lanrazo.live.utils;

import java.util.HashMap;

import io.agora.rtc.IRtcEngineEventHandler;

/**
 * The last video stats received for each remote user, shown over their video while enabled.
 */
public class StatsManager {
    private final HashMap<Integer, IRtcEngineEventHandler.RemoteVideoStats> remoteStats = new HashMap<>();
    private boolean mEnable = false;

    public void enableStats(boolean enable) {
        mEnable = enable;
    }

    public boolean isEnabled() {
        return mEnable;
    }

    public void putRemoteStats(IRtcEngineEventHandler.RemoteVideoStats stats) {
        remoteStats.put(stats.uid, stats);
    }

    public IRtcEngineEventHandler.RemoteVideoStats getRemoteStats(int uid) {
        // Gives null for a uid with no stats stored.
        return remoteStats.get(uid);
    }

    public void removeUserStats(int uid) {
        remoteStats.remove(uid);
    }

    public void clearAllData() {
        remoteStats.clear();
    }
}
