/*
 * Shows one page in a dialog through a WebView created in onCreate. The WebView has a default
 * WebViewClient, so links open inside it rather than being handed off, and JavaScript is enabled.
 */
package com.lanrazo.new_pedicure.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.HashMap;

/**
 * A dialog that shows one web page; the given headers, if any, go with the page request.
 */
public class WebViewDialog extends Dialog {
    private final String url;
    private final HashMap<String, String> headers;

    public WebViewDialog(Context context, String url, HashMap<String, String> headers) {
        super(context);
        this.url = url;
        this.headers = headers;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(getContext());
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        setContentView(webView);
        // Without headers the plain load is used. Given headers go only with this first page
        // request, not with later navigations.
        if (headers != null) {
            webView.loadUrl(url, headers);
        } else {
            webView.loadUrl(url);
        }
    }
}
