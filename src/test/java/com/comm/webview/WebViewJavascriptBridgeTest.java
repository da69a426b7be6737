/*
 * Checks WebViewJavascriptBridge routing. A message sent under a registered name reaches that
 * handler, and the handler's answer goes back to the page as a _handleMessageFromJava call
 * carrying the callback id. A name with no handler goes to the default handler passed to the
 * constructor.
 */
package com.comm.webview;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** A page's call reaches the handler registered under its name, and the answer goes back to the page. */
@RunWith(com.lanrazo.new_pedicure.AppRunner.class)
public class WebViewJavascriptBridgeTest {

    @Test
    public void pageCallsReachTheirHandlerAndGetTheAnswer() {
        MyWebViewX5 webView = new MyWebViewX5(RuntimeEnvironment.getApplication());
        String[] got = new String[2];
        WebViewJavascriptBridge bridge = new WebViewJavascriptBridge(webView.getContext(), webView,
                (data, response) -> got[1] = data);
        bridge.registerHandler("getUserInfo", (data, response) -> {
            got[0] = data;
            response.callback("{\"name\":\"a\"}");
        });

        bridge.send("getUserInfo", "{\"id\":1}", "cb_1");
        // Idling the main looper runs any work the bridge posted there before the checks read the
        // results.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("{\"id\":1}", got[0]);
        // The answer's inner quotes are escaped with backslashes inside the JavaScript string
        // argument.
        assertEquals("WebViewJavascriptBridge._handleMessageFromJava(\"cb_1\",\"{\\\"name\\\":\\\"a\\\"}\");",
                shadowOf(webView).getLastEvaluatedJavascript());

        // No handler is registered as "other", so the message lands in the constructor's default
        // handler, which stores it in got[1].
        bridge.send("other", "x", "");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("x", got[1]);
    }
}
