/*
 * Compresses a video with VideoCompressor after scaling it so its shorter side matches the smaller
 * of two requested widths, keeping the aspect ratio. The encoding bitrate comes from a fixed table
 * indexed by a clamped level.
 */
package com.lanrazo.new_pedicure.util;

import android.content.Context;
import android.media.MediaMetadataRetriever;

import com.comm.androidutil.StringUtil;

import videocompress.VideoCompressListener;
import videocompress.VideoCompressor;

public class VideoUtil {
    /**
     * Bitrates in ascending order, chosen by index through getEncodingBitrateLevel.
     */
    public static final int[] ENCODING_BITRATE_LEVEL_ARRAY = {0x7A120,
            0xC3500,
            0xF4240,// 1M
            0x124f80,
            0x186A00,// 1.6M
            0x1E8480,
            0x2625A0,
            0x3D0900,
            0x7A1200};

    public static void compressVideoResouce(Context context, String videoPath, String videoSavePath, int resultWidth, int referenceWidth, int encodingBitrateLevel,
                                            VideoCompressListener listener) {
        // Empty paths or non-positive widths return silently, and the listener is never called.
        if (!StringUtil.notNull(videoPath) || !StringUtil.notNull(videoSavePath) || resultWidth <= 0 || referenceWidth <= 0){
            return;
        }

        VideoCompressor videoCompressor = new VideoCompressor(context, videoPath, videoSavePath);
        MediaMetadataRetriever metaRet = new MediaMetadataRetriever();
        int videoWidth;
        int videoHeight;
        try {
            metaRet.setDataSource(videoPath);
            // If the width or height metadata is missing, parseInt throws. The exception leaves
            // this method after the retriever has been released.
            videoWidth = Integer.parseInt(metaRet.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            videoHeight = Integer.parseInt(metaRet.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
        } finally {
            try {
                metaRet.release();
            } catch (Exception ignored) {
            }
        }

        // Example: referenceWidth 720, resultWidth 540 and a 1920 x 1080 video give 540 / 1080 =
        // 0.5, so the output is 960 x 540.
        float rate = Math.min(referenceWidth, resultWidth) / (float) Math.min(videoWidth, videoHeight);
        int videoPixelWidth = (int) (videoWidth * rate);

        int videoPixelHeight = (int) (videoHeight * rate);

        videoCompressor.compress(videoPixelWidth, videoPixelHeight, getEncodingBitrateLevel(encodingBitrateLevel), false, listener);
    }

    private static int getEncodingBitrateLevel(int level) {
        // Levels of 0 or below map to index 1, and levels at or past the table length map to the
        // last index. So 0 picks the second entry and 20 picks the last.
        if (level <= 0)
            level = 1;
        else if (level >= ENCODING_BITRATE_LEVEL_ARRAY.length)
            level = ENCODING_BITRATE_LEVEL_ARRAY.length - 1;

        return ENCODING_BITRATE_LEVEL_ARRAY[level];
    }
}
