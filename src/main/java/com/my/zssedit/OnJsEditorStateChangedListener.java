/*
 * Callbacks a host implements to hear editor state changes: DOM loading, finished actions,
 * selection and style changes, media taps and edits, HTML responses, focus and link taps.
 */
package com.my.zssedit;

import java.util.Map;

import org.json.JSONObject;

public interface OnJsEditorStateChangedListener {
    public void onDomLoaded();
    public void onActionFinished();
    public void onSelectionStyleChanged(Map<String, Boolean> changeSet);
    public void onSelectionChanged(Map<String, String> selectionArgs);
    public void onMediaTapped(String mediaId, MediaType mediaType, JSONObject attributes, String currentURL);
    public void onMediaReplaced(String mediaId);
    public void onMediaRemoved(String mediaId);
    public void onVideoPressInfoRequested(String mediaId);
    public void onGetHtmlResponse(Map<String, String> args);
    public void onFocusIn(String elementTagName);
    public void onLinkTapped(String url, String linkTitle);
}
