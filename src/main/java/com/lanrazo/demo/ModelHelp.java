package com.lanrazo.demo;

import android.os.Build;

/**
 * The phone's model as the demo pad shows it.
 */
public class ModelHelp {
    public static String getModel() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }
}
