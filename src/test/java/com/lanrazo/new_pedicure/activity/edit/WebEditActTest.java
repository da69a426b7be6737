/*
 * These tests drive WebEditAct by acting as the web page inside its WebView. They fetch the
 * JavaScript interface registered under WebEdit.JS_INTERFACE and call its executeCallback with
 * event names and JSON, then read what the activity sends back as the last evaluated JavaScript.
 * Publishing is a two-step exchange: tapping title_text_right asks the page for its content, and
 * the callback-response-string reply with title, content and images leads to the checks and the
 * upload. Outcomes are read from toasts and from stored("/topic/h5").
 */
package com.lanrazo.new_pedicure.activity.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.comm.androidutil.HandlerUtil;
import com.comm.androidutil.MemCacheUtil;
import com.google.gson.JsonArray;
import com.lanrazo.new_pedicure.AppRunner;
import com.lanrazo.new_pedicure.FeedTestBase;
import com.lanrazo.new_pedicure.dongtai.R;
import com.my.zssedit.ArticleEditorWebView;
import com.my.zssedit.CheckImageView;
import com.my.zssedit.WebEdit;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;

import me.nereo.multi_image_selector.bean.MultiMedia;

/** Writing an article in the rich-text editor: the page's events drive the toolbar and publishing. */
@RunWith(AppRunner.class)
public class WebEditActTest extends FeedTestBase {

    @Test
    public void articleWrittenInTheEditorIsPublished() throws Exception {
        Activity act = start(WebEditAct.class, new Intent());
        ArticleEditorWebView web = act.findViewById(R.id.editorWebView);
        // The editor page is loaded as data with a base URL, and that data contains the ZSSEditor
        // script.
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("ZSSEditor"));
        WebEdit.JsCallbackReceiver page = (WebEdit.JsCallbackReceiver) shadowOf(web).getJavascriptInterface(WebEdit.JS_INTERFACE);

        // Only once the page reports its DOM as loaded does the activity call ZSSEditor.init.
        page.executeCallback("callback-dom-loaded", "{}");
        waitFor(() -> String.valueOf(shadowOf(web).getLastEvaluatedJavascript()).startsWith("ZSSEditor.init("));

        act.findViewById(R.id.boldIv).performClick();
        waitFor(() -> "ZSSEditor.command('bold');".equals(shadowOf(web).getLastEvaluatedJavascript()));
        // The bold button is not checked by the click alone. It reflects the style the page
        // reports for the current selection.
        page.executeCallback("callback-selection-style", "{\"bold\":true,\"italic\":false}");
        waitFor(() -> ((CheckImageView) act.findViewById(R.id.boldIv)).isCheck());
        assertTrue(((CheckImageView) act.findViewById(R.id.boldIv)).isCheck());

        // The fields the page would return for getAllHTMLForCallback. An empty images value means
        // nothing has to be uploaded before sending.
        JSONObject html = new JSONObject().put("function", "getAllHTMLForCallback").put("title", "足部护理小常识")
                .put("content", "<p>每天用温水泡脚，水温不超过四十度，泡完擦干。</p>").put("images", "");
        act.findViewById(R.id.title_text_right).performClick();
        // The reply follows the request made by the tap above, as the page would answer it.
        page.executeCallback("callback-response-string", html.toString());
        waitFor(() -> "发送成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
        JsonArray sent = stored("/topic/h5");
        assertEquals(1, sent.size());
        assertEquals("足部护理小常识", sent.get(0).getAsJsonObject().get("title").getAsString());
    }

    @Test
    public void articleWhoseImageFailsToUploadIsNotPublished() throws Exception {
        Activity act = start(WebEditAct.class, new Intent());
        ArticleEditorWebView web = act.findViewById(R.id.editorWebView);
        WebEdit.JsCallbackReceiver page = (WebEdit.JsCallbackReceiver) shadowOf(web).getJavascriptInterface(WebEdit.JS_INTERFACE);
        act.findViewById(R.id.uploadImageIv).performClick();
        Intent picker = shadowOf(act).getNextStartedActivity();
        File gone = new File(app.getCacheDir(), "gone.jpg"); // a picture gone from the phone since
        ((ArrayList<MultiMedia>) MemCacheUtil.getData(picker.getStringExtra("data_list"))).add(new MultiMedia(gone.getPath()));
        // Signals the editor under the picker's mesageKey, as the picker does when it finishes.
        HandlerUtil.sendRequest(picker.getStringExtra("mesageKey"));
        act.findViewById(R.id.title_text_right).performClick();
        page.executeCallback("callback-response-string", new JSONObject().put("function", "getAllHTMLForCallback").put("title", "足部护理小常识")
                .put("content", "<p>每天用温水泡脚，水温不超过四十度，泡完擦干。</p><img src=\"file://" + gone.getPath() + "\">")
                .put("images", "file://" + gone.getPath()).toString());
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("图片未上传成功", ShadowToast.getTextOfLatestToast());
        // With the image failed, the article is not sent at all.
        assertEquals(0, stored("/topic/h5").size());
    }

    @Test
    public void tooShortTitleIsRefused() throws Exception {
        Activity act = start(WebEditAct.class, new Intent());
        ArticleEditorWebView web = act.findViewById(R.id.editorWebView);
        WebEdit.JsCallbackReceiver page = (WebEdit.JsCallbackReceiver) shadowOf(web).getJavascriptInterface(WebEdit.JS_INTERFACE);
        act.findViewById(R.id.title_text_right).performClick();
        page.executeCallback("callback-response-string", new JSONObject().put("function", "getAllHTMLForCallback")
                .put("title", "泡脚").put("content", "<p>每天用温水泡脚，水温不超过四十度，泡完擦干。</p>").put("images", "").toString());
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("标题不能少于5个字", ShadowToast.getTextOfLatestToast());
        assertEquals(0, stored("/topic/h5").size());
    }

    @Test
    public void toolbarStaysWhenTheContentIsFocusedRightAfterTheTitle() throws Exception {
        Activity act = start(WebEditAct.class, new Intent());
        ArticleEditorWebView web = act.findViewById(R.id.editorWebView);
        WebEdit.JsCallbackReceiver page = (WebEdit.JsCallbackReceiver) shadowOf(web).getJavascriptInterface(WebEdit.JS_INTERFACE);
        page.executeCallback("callback-focus-in", "{\"id\":\"zss_field_title\"}");
        // The content gains focus right after the title, with no idling between the two events.
        page.executeCallback("callback-focus-in", "{\"id\":\"zss_field_content\"}");
        // A second of looper time lets any delayed toolbar change run before its visibility is
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, act.findViewById(R.id.toolbarLayout).getVisibility());
    }
}
