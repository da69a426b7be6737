/*
 * Base WebView client that logs load and SSL errors into an in-memory text log and reports page
 * failures through the abstract loadError. It also offers a hook for answering resource requests
 * itself. Both shouldInterceptRequest overloads pass the URL to getWebResourceResponse. A null
 * result, which the default gives, hands the request back to the WebView's normal loading.
 * Subclasses override that hook to serve content, and they must implement loadError.
 */
package com.comm.androidview;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.http.SslError;
import android.os.Build;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.InputStream;
import java.util.ArrayList;

public abstract class CommWebClient extends WebViewClient
{
    private ArrayList<LocalResMode> localResModeArrayList;
    public static final String minType_css = "text/css";
    public static final String minType_js = "application/javascript";
    public static final String minType_jpeg = "image/jpeg";
    public static final String minType_png = "image/png";
    /**
     * The log grows for the life of the client: addLog appends one line per message, and getoLog
     * returns everything logged so far.
     */
    private StringBuilder stringBuilder = new StringBuilder();

    public void addLog(String message)
    {
        stringBuilder.append(message).append("\n");
    }

    public WebResourceResponse getWebResourceResponse(Context context, String url)
    {
        return null;
    }

    public String getoLog()
    {
        return stringBuilder.toString();
    }

    public WebResourceResponse loadImage(String imgUrl)
    {
        return null;
    }

    public abstract void loadError();

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
    {
        super.onReceivedError(view, errorCode, description, failingUrl);
        addLog("error:" + errorCode + ":" + description + ":" + failingUrl);
        // A failed favicon fetch is only logged, so a missing site icon does not count as a page
        // error; a null failingUrl also skips loadError.
        if (failingUrl != null && !failingUrl.endsWith("/favicon.ico"))
        {
            loadError();
        }
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error)
    {
        addLog("error:ssl:" + error.toString());
        // Cancelling the handler refuses the connection, so a page with any certificate error does
        // not load, and the error is only recorded in the log.
        handler.cancel();
        return;
    }

    public void setLocalResModeArrayList(ArrayList<LocalResMode> localResModeArrayList)
    {
        this.localResModeArrayList = localResModeArrayList;
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url)
    {
        WebResourceResponse res = getWebResourceResponse(view.getContext(), url);
        if (res == null) return super.shouldInterceptRequest(view, url);
        return res;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public WebResourceResponse shouldInterceptRequest(WebView view,
                                                      WebResourceRequest request)
    {
        // The API 21 overload reads the URL from the request object and uses the same fallback as
        // the string version.
        WebResourceResponse res = getWebResourceResponse(view.getContext(), request.getUrl().toString());
        if (res == null) return super.shouldInterceptRequest(view, request);

        return res;
    }

    public static abstract class LocalResMode
    {
        public abstract InputStream getInputStream(Context context);

        public abstract String getMinType();

        public abstract boolean isLocal(String url);
    }
}
