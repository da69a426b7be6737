/*
 * Follows a link shared in from another app: an ACTION_SEND intent goes to AIntentActivity, which
 * keeps the shared text and finishes, and a ShareWebAct built afterwards shows what was kept. The
 * feed button on that screen opens the post screen, and posting sends the typed comment, the URL
 * and the page title, which the backend keeps under /topic/url. The two tests differ in where the
 * title comes from: the text before the URL, or EXTRA_TITLE.
 */
package com.lanrazo.new_pedicure.activity.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lanrazo.new_pedicure.R;
import com.lanrazo.new_pedicure.activity.wode.MeTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;

/** A page shared into the app from another app, posted to the feed. */
@RunWith(com.lanrazo.new_pedicure.AppRunner.class)
public class ShareWebActTest extends MeTestBase {

    @Test
    public void aSharedLinkIsPostedWithItsTextAndUrl() throws Exception {
        Intent sent = new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_TEXT, "护理指南 http://h5.example/guide");
        // The app's entry for shared content (AIntentActivity, in the manifest) keeps it and ends.
        assertTrue(org.robolectric.Robolectric.buildActivity(com.lanrazo.new_pedicure.activity.base.AIntentActivity.class, sent).setup().get().isFinishing());
        Activity share = start(ShareWebAct.class, new Intent()); // the main screen opens it on msg_share_weburl
        assertEquals("护理指南 ", text(share, R.id.web_title));

        share.findViewById(R.id.image_share_dongtai).performClick();
        Activity post = next(share);
        assertEquals("护理指南 ", text(post, R.id.web_title));
        ((EditText) post.findViewById(R.id.zixun_fabu_et_input)).setText("推荐给大家");
        post.findViewById(R.id.mediaselect_tv_next).performClick();
        runUntil(post::isFinishing);
        assertTrue(post.isFinishing());

        JsonArray posts = stored("/topic/url");
        assertEquals(1, posts.size());
        JsonObject p = posts.get(0).getAsJsonObject();
        // The typed comment is sent as "title", while the page title is sent as "content" (checked
        // below), the reverse of what the screen shows.
        assertEquals("推荐给大家", p.get("title").getAsString());
        assertEquals("http://h5.example/guide", p.get("url").getAsString());
        assertEquals("护理指南 ", p.get("content").getAsString());
    }

    @Test
    public void aSharedLinkWithATitleShowsTheTitle() throws Exception {
        // Here EXTRA_TEXT holds only the URL, so the shown title comes from EXTRA_TITLE and has no
        // trailing space.
        Intent sent = new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_TEXT, "http://h5.example/guide").putExtra(Intent.EXTRA_TITLE, "护理指南");
        org.robolectric.Robolectric.buildActivity(com.lanrazo.new_pedicure.activity.base.AIntentActivity.class, sent).setup();
        Activity share = start(ShareWebAct.class, new Intent());
        assertEquals("护理指南", text(share, R.id.web_title));
    }
}
