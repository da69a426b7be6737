/*
 * Sets up the chat SDK with a fixed key and user u1, the app's HuihuaManagerHelp and a
 * HuihuaFragment inside a bare FragmentActivity. The test then sends a private text message to
 * list-peer and runs the main looper. It lays out the list by hand, finds the row titled with the
 * peer's id and checks that row's preview text. Clicking the row must start CustomConversationAct
 * with the peer as targetId and "private" as the conversation type.
 */
package com.lanrazo.new_pedicure.activity.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.io.rong.imkit.fragment.huihua.HuihuaFragment;
import com.io.rong.imkit.fragment.huihua.HuihuaManagerHelp;
import com.lanrazo.new_pedicure.AppRunner;
import com.lanrazo.new_pedicure.chat.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import io.rong.imkit.IMCenter;
import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

/** The messages tab's list shows a chat once a message is sent in it, and a tap opens the chat. */
@RunWith(AppRunner.class)
public class ConversationListTest {

    @Test
    public void sentMessageListsTheChatAndATapOpensIt() {
        RongIM.init(RuntimeEnvironment.getApplication(), "key");
        RongIM.connect("u1", null);
        HuihuaManagerHelp huihua = new HuihuaManagerHelp(RuntimeEnvironment.getApplication());
        huihua.initRong();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        HuihuaFragment fragment = new HuihuaFragment();
        // commitNow attaches the fragment and creates its view at once, so the list exists before
        // the message is sent.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        IMCenter.getInstance().sendMessage(Message.obtain("list-peer", Conversation.ConversationType.PRIVATE, TextMessage.obtain("明天见")), null, null, null);
        // One second of main-looper time lets the send's posted callbacks run, so the list can add
        // the chat's row.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        RecyclerView list = fragment.getView().findViewById(R.id.huihua_list);
        // A RecyclerView creates no child rows until it is measured and laid out; without this
        // getChildCount would stay 0 and no row would be found.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        View row = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.huihua_item_title);
            // Every row is checked, and a row is taken only when its title equals the peer's id.
            if (title != null && "list-peer".contentEquals(title.getText())) { // the first row is the system notices'
                row = list.getChildAt(i);
            }
        }
        assertNotNull(row);
        assertEquals("明天见", ((TextView) row.findViewById(R.id.huihua_item_content)).getText().toString());

        // performClick calls the row's click listener directly, with no touch events and no check
        // of where the row sits in the window.
        row.performClick();
        // The chat screen's intent is recorded on the fragment's host activity, so that is where
        // it is read from.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.lanrazo.new_pedicure.activity.chat.CustomConversationAct", started.getComponent().getClassName());
        assertEquals("list-peer", started.getStringExtra("targetId"));
        assertEquals("private", started.getStringExtra("ConversationType"));
        huihua.onDestroy(); // as the main screen ends its list: a list left listening would fill a later test's tab
    }
}
