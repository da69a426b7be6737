/*
 * Wraps an editor page in a WebView through two channels. Java methods send JavaScript strings
 * through exec, and the page calls executeCallback on a registered object, whose events are parsed
 * from JSON and passed to the listener. The constructor registers that object before loading the
 * page, so the page can reach it from the start. load() and the toolbar commands call the page's
 * ZSSEditor object, so they act only once the page that defines it has loaded, which the page
 * reports as callback-dom-loaded.
 */
package com.my.zssedit;

import android.webkit.JavascriptInterface;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Drives the editor page (assets/editor.html) in an {@link EditorWebViewAbstract}: the toolbar's
 * commands go to the page's ZSSEditor object, and the page reports back through the
 * "nativeCallbackHandler" interface, whose events are handed to the listener.
 */
public class WebEdit {
    public static final String JS_INTERFACE = "nativeCallbackHandler";

    private final EditorWebViewAbstract webView;
    private final EditorConfig config;
    /**
     * Not final so that destory can clear it; callbacks read it once into a local.
     */
    private OnJsEditorStateChangedListener listener;

    public WebEdit(EditorWebViewAbstract webView, EditorConfig config, OnJsEditorStateChangedListener listener) {
        this.webView = webView;
        this.config = config;
        this.listener = listener;
        // Registered before loadDataWithBaseURL so the interface exists when the page's scripts
        // run.
        webView.addJavascriptInterface(new JsCallbackReceiver(), JS_INTERFACE);
        webView.loadDataWithBaseURL(config.baseUrl, config.htmlEditor, "text/html", "utf-8", "");
    }

    /**
     * Fills the loaded page with the hints and with the title and content an earlier edit left.
     */
    public void load() {
        // JSONObject.quote turns each string into a quoted, escaped JavaScript literal, so a title
        // like He said "hi" arrives as "He said \"hi\"" and cannot break the call.
        exec("ZSSEditor.init(" + JSONObject.quote(config.titleHint) + "," + JSONObject.quote(config.contentHint) + ","
                + JSONObject.quote(config.oldTitle) + "," + JSONObject.quote(config.oldHtml) + ");");
    }

    public void setH1() {
        exec("ZSSEditor.setHeading('h1');");
    }

    public void bold() {
        exec("ZSSEditor.command('bold');");
    }

    public void setItalic() {
        exec("ZSSEditor.command('italic');");
    }

    public void setUnderline() {
        exec("ZSSEditor.command('underline');");
    }

    public void blockQuote() {
        exec("ZSSEditor.setHeading('blockquote');");
    }

    public void setOrderedList() {
        exec("ZSSEditor.command('insertOrderedList');");
    }

    public void setUnorderedList() {
        exec("ZSSEditor.command('insertUnorderedList');");
    }

    public void setJustifyLeft() {
        exec("ZSSEditor.command('justifyLeft');");
    }

    public void setJustifyCenter() {
        exec("ZSSEditor.command('justifyCenter');");
    }

    public void setJustifyRight() {
        exec("ZSSEditor.command('justifyRight');");
    }

    public void undo() {
        exec("ZSSEditor.command('undo');");
    }

    public void redo() {
        exec("ZSSEditor.command('redo');");
    }

    public void insertImage(String url) {
        exec("ZSSEditor.insertImage(" + JSONObject.quote(url) + ");");
    }

    public void insertLink(String url, String title) {
        exec("ZSSEditor.insertLink(" + JSONObject.quote(url) + "," + JSONObject.quote(title) + ");");
    }

    public void updateLink(String url, String title) {
        exec("ZSSEditor.updateLink(" + JSONObject.quote(url) + "," + JSONObject.quote(title) + ");");
    }

    /**
     * Asks the page for title, content and image sources; they come back through
     * {@link OnJsEditorStateChangedListener#onGetHtmlResponse} with function "getAllHTMLForCallback".
     */
    public void getAllHTML() {
        exec("ZSSEditor.getAllHTML('getAllHTMLForCallback');");
    }

    public void destory() {
        // Clearing the listener first makes callbacks that are still on their way return early.
        listener = null;
        webView.removeJavascriptInterface(JS_INTERFACE);
        webView.destroy();
    }

    private void exec(final String js) {
        // Posting moves the call to the UI thread, where the WebView must be used; callers such as
        // listener code may be running on the JavaScript thread.
        webView.post(() -> webView.execJavaScriptFromString(js));
    }

    /**
     * Called by the page, on the WebView's JavaScript thread.
     */
    public class JsCallbackReceiver {
        @JavascriptInterface
        public void executeCallback(String type, String params) {
            // Read once, so a concurrent destory cannot null it between the check and the calls
            // below.
            OnJsEditorStateChangedListener l = listener;
            if (l == null) {
                return;
            }
            JSONObject json;
            try {
                // A null or empty payload becomes an empty object, and so does malformed JSON; the
                // handlers then get optString's "" and optBoolean's false.
                json = new JSONObject(params == null || params.isEmpty() ? "{}" : params);
            } catch (JSONException e) {
                json = new JSONObject();
            }
            switch (type) {
                case "callback-dom-loaded":
                    l.onDomLoaded();
                    break;
                case "callback-action-finished":
                    l.onActionFinished();
                    break;
                case "callback-selection-style": {
                    Map<String, Boolean> changeSet = new HashMap<>();
                    for (Iterator<String> it = json.keys(); it.hasNext(); ) {
                        String key = it.next();
                        // Values that are neither booleans nor the strings "true" or "false" map
                        // to false.
                        changeSet.put(key, json.optBoolean(key));
                    }
                    l.onSelectionStyleChanged(changeSet);
                    break;
                }
                case "callback-selection-changed":
                    l.onSelectionChanged(toStringMap(json));
                    break;
                case "callback-focus-in":
                    // The two-argument optString passes null rather than "" when the page sends no
                    // id.
                    l.onFocusIn(json.optString("id", null));
                    break;
                case "callback-link-tap":
                    l.onLinkTapped(json.optString("url"), json.optString("title"));
                    break;
                case "callback-image-tap":
                    // A missing type falls back to "image".
                    l.onMediaTapped(json.optString("id"), MediaType.fromString(json.optString("type", "image")),
                            json.optJSONObject("meta"), json.optString("url"));
                    break;
                case "callback-media-removed":
                    l.onMediaRemoved(json.optString("id"));
                    break;
                case "callback-response-string":
                    l.onGetHtmlResponse(toStringMap(json));
                    break;
                // Unknown callback types are ignored.
                default:
                    break;
            }
        }

        private Map<String, String> toStringMap(JSONObject json) {
            Map<String, String> map = new HashMap<>();
            for (Iterator<String> it = json.keys(); it.hasNext(); ) {
                String key = it.next();
                // Each value is turned into its string form, so a nested object arrives as its
                // JSON text.
                map.put(key, json.optString(key));
            }
            return map;
        }
    }
}
