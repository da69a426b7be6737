/*
 * Writes the given display cutout mode into a window's layout params; the field exists only from
 * API 28.
 */
package com.comm.androidview;

import android.view.WindowManager;

public abstract class CutoutModeHelp {
    public static void setCutoutMode(WindowManager.LayoutParams wph, int cutoutMode) {
        wph.layoutInDisplayCutoutMode = cutoutMode;
    }
}
