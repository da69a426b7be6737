/*
 * Searches the chat messages for a word and opens the hits of one chat. Three texts go to
 * search-peer, two of them holding the word, and one text without it goes to search-other. Typing
 * the word in MsgSearchAct must list search-peer's row with a count of two. Tapping that row opens
 * a screen for that chat showing the two matching texts but not the third.
 */
package com.lanrazo.new_pedicure.activity.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.comm.androidview.BaseAct;
import com.lanrazo.new_pedicure.AppRunner;
import com.lanrazo.new_pedicure.chat.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import io.rong.imkit.IMCenter;
import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

/** Message search: the chats holding the word are listed with their count, and a chat's hits open. */
@RunWith(AppRunner.class)
public class MsgSearchTest extends ChatTestBase {

    /**
     * Sends a text to a private chat through IMCenter, with no callback.
     */
    private static void send(String to, String text) {
        IMCenter.getInstance().sendMessage(Message.obtain(to, Conversation.ConversationType.PRIVATE, TextMessage.obtain(text)), null, null, null);
    }

    @Test
    public void wordFindsTheChatAndItsMessages() throws Exception {
        RongIM.init(app, "key");
        RongIM.connect(logIn("13900000001"), null);
        send("search-peer", "明天复诊吗");
        send("search-peer", "复诊改到周五");
        send("search-peer", "好的");
        send("search-other", "谢谢");

        Activity search = start(MsgSearchAct.class, new Intent());
        ((android.mywidget.MyEditText) search.findViewById(R.id.et_myedittext)).getEditText().setText("复诊");
        waitFor(() -> byText(search.getWindow().getDecorView(), "共2条记录") != null);
        ((android.view.View) byText(search.getWindow().getDecorView(), "共2条记录").getParent()).performClick();

        Intent hits = shadowOf(search).getNextStartedActivity();
        assertEquals("search-peer", hits.getStringExtra("targetId"));
        BaseAct single = Robolectric.buildActivity(BaseAct.class, hits).setup().get();
        waitFor(() -> texts(single.getWindow().getDecorView()).contains("复诊改到周五"));
        String shown = texts(single.getWindow().getDecorView());
        assertTrue(shown.contains("明天复诊吗") && shown.contains("复诊改到周五") && !shown.contains("好的"));
    }
}
