/*
 * Keeps one SurfaceView per uid in insertion order. Every change rebuilds the children from that
 * map, each with width 0 and weight 1, so n views share the width equally, one n-th each.
 */
package com.lanrazo.live.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;
import android.view.View;
import android.widget.LinearLayout;

import com.lanrazo.live.utils.StatsManager;

import java.util.LinkedHashMap;

/**
 * Shows the live's video views, one per user, side by side.
 */
public class VideoGridContainer extends LinearLayout {
    /**
     * Insertion order decides the column order. Because addUserVideoSurface removes a uid before
     * putting it back, a re-added user moves to the last column.
     */
    private final LinkedHashMap<Integer, SurfaceView> mUserViewList = new LinkedHashMap<>();
    private StatsManager mStatsManager;

    public VideoGridContainer(Context context) {
        super(context);
    }

    public VideoGridContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStatsManager(StatsManager manager) {
        mStatsManager = manager;
    }

    public void addUserVideoSurface(int uid, SurfaceView surface, boolean isLocal) {
        if (surface == null) return;
        // Clears any earlier view for this uid, along with its stats, before the new surface is
        // stored.
        removeUserVideo(uid, isLocal);
        mUserViewList.put(uid, surface);
        requestGridLayout();
    }

    public void removeUserVideo(int uid, boolean isLocal) {
        if (mUserViewList.remove(uid) != null) {
            requestGridLayout();
        }
        // Stats are dropped even when the uid had no view.
        if (mStatsManager != null) mStatsManager.removeUserStats(uid);
    }

    public boolean hasUser(int uid) {
        return mUserViewList.containsKey(uid);
    }

    public int getUserViewCount() {
        return mUserViewList.size();
    }

    @Override
    public void removeAllViews() {
        super.removeAllViews();
        // Clearing the map here as well keeps a later requestGridLayout from bringing the old
        // views back.
        mUserViewList.clear();
    }

    public void requestGridLayout() {
        // Calls the parent's removeAllViews, not the override above, so the map survives the
        // rebuild.
        super.removeAllViews();
        for (View v : mUserViewList.values()) {
            addView(v, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
    }
}
