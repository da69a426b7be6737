/*
 * Implements WebModuleIml by forwarding each call to WebViewActivity with the same arguments, or
 * by building a WebViewDialog. The three open overloads differ only in their last argument: none,
 * a long flag or a png string.
 */
package com.lanrazo.new_pedicure;

import android.app.Dialog;
import android.content.Context;

import com.lanrazo.new_pedicure.activity.WebViewActivity;
import com.lanrazo.new_pedicure.activity.WebViewDialog;
import com.lanrazo.new_pedicure.module.weblib.WebModuleIml;

import java.util.HashMap;

public class WebModuleReg implements WebModuleIml {
    @Override
    public void open(Context context, String title, String url) {
        WebViewActivity.open(context,title,url);
    }

    @Override
    public void open(Context context, String title, String url, long flag) {
        WebViewActivity.open(context,title,url,flag);
    }

    @Override
    public void open(Context context, String title, String url, String png) {
        WebViewActivity.open(context,title,url,png);
    }

    @Override
    public void openZoom(Context context, String title, String url) {
        WebViewActivity.openZoom(context,title,url);
    }

    /**
     * The cookies argument is passed through to the dialog.
     */
    @Override
    public Dialog getDialog(Context context, String html, HashMap<String, String> cookies) {
        // Builds a new, unshown dialog on every call, so the caller must show it and dismiss it.
        return new WebViewDialog(context, html, cookies);
    }
}
