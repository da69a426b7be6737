package com.lanrazo.live.utils;

/**
 * The video settings kept for the RTC engine: which of Constants.VIDEO_DIMENSIONS is used.
 */
public class EngineConfig {
    private int mVideoDimenIndex = Constants.DEFAULT_PROFILE_IDX;

    public int getVideoDimenIndex() {
        return mVideoDimenIndex;
    }

    public void setVideoDimenIndex(int index) {
        mVideoDimenIndex = index;
    }
}
