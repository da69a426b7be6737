/*
 * Picks a camera preview size from the helper's supported list and can lower its frame rate to a
 * cap. The size is either the smallest by area, or the one matching the target's orientation whose
 * area is nearest the target's. The shorter overloads fill in the 1280x720 default and a zero cap,
 * which disables capping. capFps changes the chosen Size object in place.
 */
package com.brametec.uvcapp.utils;

import com.brametec.uvcapp.ICameraHelper;
import com.serenegiant.usb.Size;

import java.util.List;
import java.util.Objects;

public class PreviewSizeHelper {
    public static final int DEFAULT_PREVIEW_WIDTH = 1280;
    public static final int DEFAULT_PREVIEW_HEIGHT = 720;

    /**
     * Passing this as the width selects the smallest-area size, and the height is then ignored.
     */
    public static final int TARGET_LOWEST = -1;
    private static final String TAG = "PreviewSizeHelper";

    public static Size choosePreviewSize(ICameraHelper helper) {
        return choosePreviewSize(helper, DEFAULT_PREVIEW_WIDTH, DEFAULT_PREVIEW_HEIGHT);
    }

    public static Size choosePreviewSize(ICameraHelper helper, int maxFpsCap) {
        return choosePreviewSize(helper, DEFAULT_PREVIEW_WIDTH, DEFAULT_PREVIEW_HEIGHT, maxFpsCap);
    }

    public static Size choosePreviewSize(ICameraHelper helper, int previewWidth, int previewHeight) {
        return choosePreviewSize(helper, previewWidth, previewHeight, 0);
    }

    public static Size choosePreviewSize(ICameraHelper helper, int previewWidth, int previewHeight, int maxFpsCap) {
        if (helper == null) return null;
        Size selected = null;
        List<Size> sizes = helper.getSupportedSizeList();
        if (sizes == null || sizes.isEmpty()) return null;

        for (Size s : sizes) {
            Objects.toString(s);
        }

        if (previewWidth == TARGET_LOWEST) {
            int minArea = Integer.MAX_VALUE;
            for (Size s : sizes) {
                int area = s.width * s.height;
                if (area < minArea) {
                    selected = s;
                    minArea = area;
                }
            }
        } else {
            int bestArea = Integer.MAX_VALUE;
            // Because the test uses >=, square targets and square sizes both count as portrait.
            boolean isPortrait = previewHeight >= previewWidth;
            int targetArea = previewWidth * previewHeight;

            // pick the size with the same orientation whose area is closest to the target area
            for (Size s : sizes) {
                boolean sPortrait = s.height >= s.width;

                if (sPortrait != isPortrait) continue;

                int a = s.width * s.height;
                // Example with target 1280x720 (921600): 1920x1080 is off by 1152000 and 640x480
                // by 614400, so 640x480 wins. The strict < keeps the first of equally close sizes.
                // If no size shares the orientation, null is returned.
                if (Math.abs(a - targetArea) < bestArea) {
                    selected = s;
                    bestArea = Math.abs(a - targetArea);
                }
            }
        }

        // A cap of zero or below leaves the size's fps untouched.
        if (selected != null && maxFpsCap > 0) {
            capFps(selected, maxFpsCap);
        }
        return selected;
    }

    private static void capFps(Size size, int maxFpsCap) {
        List<Integer> fpsList = size.fpsList;
        if (fpsList == null || fpsList.isEmpty()) return;

        // Takes the highest listed rate not above the cap, or the lowest listed rate if every rate
        // exceeds it. With rates 15, 30 and 60, a cap of 25 gives 15 and a cap of 10 also falls
        // back to 15.
        Integer bestFps = null;
        for (Integer fps : fpsList) {
            if (fps <= maxFpsCap && (bestFps == null || fps > bestFps)) {
                bestFps = fps;
            }
        }
        if (bestFps == null) {
            for (Integer fps : fpsList) {
                if (bestFps == null || fps < bestFps) {
                    bestFps = fps;
                }
            }
        }
        // This can only lower the current fps, never raise it.
        if (bestFps != null && size.fps > bestFps) {
            size.fps = bestFps;
        }
    }
}
