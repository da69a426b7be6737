package com.lanrazo.live.utils;

import io.agora.rtc.video.BeautyOptions;
import io.agora.rtc.video.VideoEncoderConfiguration;

/**
 * Settings of the live video: the push sizes to choose from, the client roles and the beauty
 * levels in use.
 */
public class Constants {
    public static final VideoEncoderConfiguration.VideoDimensions[] VIDEO_DIMENSIONS = {
            new VideoEncoderConfiguration.VideoDimensions(320, 240),
            new VideoEncoderConfiguration.VideoDimensions(640, 360),
            new VideoEncoderConfiguration.VideoDimensions(640, 480),
            new VideoEncoderConfiguration.VideoDimensions(960, 720),
            new VideoEncoderConfiguration.VideoDimensions(1280, 720),
    };
    /**
     * Index into VIDEO_DIMENSIONS used while nothing is saved.
     */
    public static final int DEFAULT_PROFILE_IDX = 2;
    public static final String PREF_RESOLUTION_IDX = "pref_profile_index";

    public static final int CLIENT_ROLE_BROADCASTER = io.agora.rtc.Constants.CLIENT_ROLE_BROADCASTER;
    public static final int CLIENT_ROLE_AUDIENCE = io.agora.rtc.Constants.CLIENT_ROLE_AUDIENCE;

    /**
     * The beauty levels in use: the sliders write here and openBeauty applies them.
     */
    public static final BeautyOptions DEFAULT_BEAUTY_OPTIONS = new BeautyOptions(
            BeautyOptions.LIGHTENING_CONTRAST_NORMAL, 0.7f, 0.5f, 0.1f);

    /**
     * Beauty levels as saved between shows.
     */
    public static class BeautySetMode {
        public int contrast;
        public float lightness;
        public float smoothness;
        public float redness;
    }
}
