/*
 * Connects page script with app handlers. The constructor turns on JavaScript, exposes this object
 * to the page as _WebViewJavascriptBridge, and installs BridgeClient. BridgeClient injects the JS
 * bootstrap after each page load and forwards the other callbacks to an optional custom client. A
 * page call reaches send on a WebView thread, not the main thread; it is moved to the main thread
 * and given to the handler registered under its name, or to the default handler. If the page
 * passed a callback, the handler's reply goes back through _handleMessageFromJava with that
 * callback id.
 */
package com.comm.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.net.http.SslError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * 网页与程序互调：网页里 WebViewJavascriptBridge.callHandler(name, data, callback) 交给按名字注册的
 * WVJBHandler(没有注册的交给默认 handler)，handler 的回复经 callback 回到网页
 */
public class WebViewJavascriptBridge {

	public interface WVJBHandler {
		void handle(String data, WVJBResponseCallback response);
	}

	public interface WVJBResponseCallback {
		void callback(String data);
	}

	/**
	 * The bootstrap defines window.WebViewJavascriptBridge once per page and stores callbacks
	 * under ids such as 'cb_1' and 'cb_2'. It sends non-string data as JSON text and fires a
	 * WebViewJavascriptBridgeReady event that page code can wait for.
	 */
	private static final String JS = "(function(){if(window.WebViewJavascriptBridge)return;var cbs={},uid=1;"
			+ "window.WebViewJavascriptBridge={callHandler:function(name,data,cb){var id='';if(cb){id='cb_'+(uid++);cbs[id]=cb;}"
			+ "_WebViewJavascriptBridge.send(name||'',typeof data==='string'?data:JSON.stringify(data===undefined?null:data),id);},"
			+ "send:function(data,cb){this.callHandler('',data,cb);},"
			+ "_handleMessageFromJava:function(id,data){var cb=cbs[id];if(cb){delete cbs[id];cb(data);}}};"
			+ "var e=document.createEvent('Events');e.initEvent('WebViewJavascriptBridgeReady');document.dispatchEvent(e);})();";

	private final WebView webView;
	private final WVJBHandler defaultHandler;
	/**
	 * Looked up on the main thread inside send; registering a name twice keeps the last handler.
	 */
	private final HashMap<String, WVJBHandler> handlers = new HashMap<>();
	/**
	 * Both the dispatch and the reply are posted to the main looper, because JavascriptInterface
	 * calls and handler replies can arrive on other threads, while WebView methods must run on the
	 * UI thread.
	 */
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	/**
	 * When this is null, BridgeClient uses WebViewClient defaults for loading and request
	 * interception.
	 */
	private WebViewClient customClient;

	@SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface", "AddJavascriptInterface"})
	public WebViewJavascriptBridge(Context context, WebView webView, WVJBHandler defaultHandler) {
		this.webView = webView;
		this.defaultHandler = defaultHandler;
		webView.getSettings().setJavaScriptEnabled(true);
		// This name must match the object the bootstrap calls send on.
		webView.addJavascriptInterface(this, "_WebViewJavascriptBridge");
		webView.setWebViewClient(new BridgeClient());
	}

	public void registerHandler(String handlerName, WVJBHandler handler) {
		handlers.put(handlerName, handler);
	}

	/**
	 * Set the client here instead of calling webView.setWebViewClient, which would replace
	 * BridgeClient and stop the bootstrap from being injected.
	 */
	public void setCustomWebViewClient(WebViewClient client) {
		this.customClient = client;
	}

	/** 网页调用：交给对应的 handler，在主线程执行 */
	@JavascriptInterface
	public void send(final String handlerName, final String data, final String callbackId) {
		mainHandler.post(() -> {
			WVJBHandler handler = handlers.get(handlerName);
			// An unregistered name, including the empty name used by the page-side send, falls
			// back to defaultHandler. With neither handler the call is dropped, and the page
			// callback never runs.
			if (handler == null) {
				handler = defaultHandler;
			}
			if (handler == null) {
				return;
			}
			WVJBResponseCallback response = null;
			// An empty id means the page passed no callback, so the handler receives a null
			// response and must check for it before replying.
			if (callbackId != null && callbackId.length() > 0) {
				// JSONObject.quote turns both values into quoted, escaped JS string literals; a
				// null reply is sent as an empty string.
				response = responseData -> mainHandler.post(() -> webView.evaluateJavascript(
						"WebViewJavascriptBridge._handleMessageFromJava(" + JSONObject.quote(callbackId) + ","
								+ JSONObject.quote(responseData == null ? "" : responseData) + ");", null));
			}
			handler.handle(data, response);
		});
	}

	private class BridgeClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Without a custom client this returns false, so the WebView loads every URL itself.
			return customClient != null && customClient.shouldOverrideUrlLoading(view, url);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			if (customClient != null) customClient.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			// Injected after every finished load, because each new page starts without the bridge
			// object; the bootstrap's guard makes repeated injection do nothing.
			view.evaluateJavascript(JS, null);
			if (customClient != null) customClient.onPageFinished(view, url);
		}

		@Override
		public void onLoadResource(WebView view, String url) {
			if (customClient != null) customClient.onLoadResource(view, url);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			if (customClient != null) customClient.onReceivedError(view, errorCode, description, failingUrl);
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			// Without a custom client, the default WebViewClient handling applies, which cancels
			// the load.
			if (customClient != null) customClient.onReceivedSslError(view, handler, error);
			else super.onReceivedSslError(view, handler, error);
		}

		@Override
		public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
			// Returning null lets the WebView load the resource normally.
			return customClient != null ? customClient.shouldInterceptRequest(view, url) : null;
		}

		@Override
		public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
			return customClient != null ? customClient.shouldInterceptRequest(view, request) : null;
		}
	}
}
