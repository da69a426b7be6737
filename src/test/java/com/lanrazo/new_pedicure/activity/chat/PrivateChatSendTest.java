/*
 * Opens the kit's conversation screen for a private chat with u2 as u1, types a text and taps
 * send. It then checks the message from both sides: the history the IM client returns and the row
 * the screen's message list draws. Unlike the other chat tests it sets the kit up itself: init,
 * connect and adding MyMessageItemProviderText to the conversation config all happen before the
 * screen is built, so the screen uses them. The input box must be empty after the send.
 */
package com.lanrazo.new_pedicure.activity.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.comm.androidview.BaseAct;
import com.lanrazo.new_pedicure.AppRunner;
import com.lanrazo.new_pedicure.activity.chat.custom.MyMessageItemProviderText;
import com.lanrazo.new_pedicure.chat.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import io.rong.imkit.RongIM;
import io.rong.imkit.config.RongConfigCenter;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

/** A private chat, on the conversation screen the kit opens: the text typed and sent is kept in the
 *  conversation and shows in its list. */
@RunWith(AppRunner.class)
public class PrivateChatSendTest {

    @Test
    public void sentTextIsStoredAndShown() {
        RongIM.init(RuntimeEnvironment.getApplication(), "key");
        RongIM.connect("u1", null);
        RongConfigCenter.conversationConfig().addMessageProvider(new MyMessageItemProviderText());
        BaseAct.setCrashFlag();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CustomConversationAct.class).putExtra("ConversationType", "private").putExtra("targetId", "u2");
        CustomConversationAct activity = Robolectric.buildActivity(CustomConversationAct.class, intent).setup().get();

        EditText input = activity.findViewById(R.id.rc_edit_text);
        input.setText("你好");
        activity.findViewById(R.id.input_panel_send_btn).performClick();
        // Runs the main looper's pending tasks so the send and the list's update are done before
        // history is read.
        ShadowLooper.idleMainLooper();

        List<Message> stored = new ArrayList<>();
        // The size check right after relies on this callback having run during the call. On an
        // error the list stays empty and the count assertion fails.
        RongIMClient.getInstance().getHistoryMessages(Conversation.ConversationType.PRIVATE, "u2", -1, 10, new RongIMClient.ResultCallback<List<Message>>() {
            @Override
            public void onSuccess(List<Message> messages) {
                stored.addAll(messages);
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {
            }
        });
        assertEquals(1, stored.size());
        assertEquals("你好", ((TextMessage) stored.get(0).getContent()).getContent());
        assertEquals("u1", stored.get(0).getSenderUserId());

        RecyclerView list = activity.findViewById(R.id.rc_message_list);
        // Measuring and laying out at 1080 by 1920 pixels makes the list create its row views;
        // without them getChildAt(0) has nothing to return.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        assertEquals(1, list.getAdapter().getItemCount());
        TextView shown = list.getChildAt(0).findViewById(R.id.rc_text);
        assertTrue(shown.getText().toString().contains("你好"));
        assertEquals("", input.getText().toString());
    }
}
