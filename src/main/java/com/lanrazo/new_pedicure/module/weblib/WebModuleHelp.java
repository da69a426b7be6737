/*
 * Routes web requests (getDialog, the open overloads and openZoom) through one lazily created
 * singleton to a WebModuleIml that the app installs with setModuleIml. The installed
 * implementation is held in a static field, so it serves every caller whichever instance they got,
 * and calls made before it is installed do nothing.
 */
package com.lanrazo.new_pedicure.module.weblib;

import android.app.Dialog;
import android.content.Context;

import java.util.HashMap;

public class WebModuleHelp implements WebModuleIml {

    private WebModuleHelp() {
    }

    private static WebModuleHelp mInstance;

    /**
     * Makes the instance on the first call and returns that same object afterwards; the instance
     * holds no state of its own.
     */
    public static WebModuleHelp getInstance() {
        if (mInstance == null) {
            mInstance = new WebModuleHelp();
        }
        return mInstance;
    }

    /**
     * Null until setModuleIml runs; each forwarding method checks it first.
     */
    private static WebModuleIml moduleIml;

    public static void setModuleIml(WebModuleIml moduleIml) {
        WebModuleHelp.moduleIml = moduleIml;
    }


    public static boolean openReport = true;


    @Override
    public Dialog getDialog(Context context, String url, HashMap<String, String> params) {
        if (moduleIml != null) {
            return moduleIml.getDialog(context, url, params);
        }
        // Callers must handle null here when no implementation is installed.
        return null;
    }

    @Override
    public void open(Context context, String url, String title) {
        if (moduleIml != null) {
            moduleIml.open(context, url, title);
        }
    }

    @Override
    public void openZoom(Context context, String url, String title) {
        if (moduleIml != null) {
            moduleIml.openZoom(context, url, title);
        }
    }

    @Override
    public void open(Context context, String url, String title, long id) {
        if (moduleIml != null) {
            moduleIml.open(context, url, title, id);
        }
    }

    @Override
    public void open(Context context, String url, String title, String shareKey) {
        if (moduleIml != null) {
            moduleIml.open(context, url, title, shareKey);
        }
    }
}
