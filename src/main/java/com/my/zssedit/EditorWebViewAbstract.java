package com.my.zssedit;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The WebView the editor page runs in; subclasses say how a line of JavaScript is run in it.
 */
public abstract class EditorWebViewAbstract extends WebView {

    @SuppressLint("SetJavaScriptEnabled")
    public EditorWebViewAbstract(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setAllowFileAccess(true);
        setWebViewClient(new WebViewClient());
    }

    public abstract void execJavaScriptFromString(String js);
}
