package com.lanrazo.new_pedicure.activity.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.comm.androidutil.MemCacheUtil;
import com.comm.androidview.BaseAct;
import com.google.gson.JsonObject;
import com.lanrazo.new_pedicure.AppRunner;
import com.lanrazo.new_pedicure.activity.chat.qun.QunListAct;
import com.lanrazo.new_pedicure.chat.R;
import com.lanrazo.new_pedicure.mode.HaoYouBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.util.ArrayList;

/** Groups: friends picked and a name given create the group, which then shows in the group list and
 *  opens as a group chat. */
@RunWith(AppRunner.class)
public class GroupCreateTest extends ChatTestBase {

    @Test
    public void pickedFriendsAndANameMakeAListedGroup() throws Exception {
        Activity groups = start(QunListAct.class, new Intent());
        HaoYouBase friend = new HaoYouBase();
        friend.userid = "u-friend";
        ArrayList<HaoYouBase> picked = new ArrayList<>();
        picked.add(friend);
        MemCacheUtil.putData("picked", picked);
        // The friend picker answers with the key of the friends picked.
        byText(groups.getWindow().getDecorView(), "创建群组").performClick();
        Intent pick = shadowOf(groups).getNextStartedActivity();
        shadowOf(groups).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("key", "picked"));

        Intent named = shadowOf(groups).getNextStartedActivity();
        BaseAct input = Robolectric.buildActivity(BaseAct.class, named).setup().get();
        ((EditText) input.findViewById(R.id.chat_input_et)).setText("足护交流群");
        input.findViewById(R.id.title_text_right).performClick();
        waitFor(() -> texts(groups.getWindow().getDecorView()).contains("足护交流群"));

        assertTrue(texts(groups.getWindow().getDecorView()).contains("足护交流群"));
        JsonObject created = stored("/group").get(0).getAsJsonObject();
        assertEquals("u-friend", created.getAsJsonArray("users").get(0).getAsString());

        ((android.view.View) byText(groups.getWindow().getDecorView(), "足护交流群").getParent()).findViewById(R.id.item_layout).performClick();
        Intent chat = shadowOf(groups).getNextStartedActivity();
        assertEquals("group", chat.getStringExtra("ConversationType"));
        CustomConversationAct groupChat = Robolectric.buildActivity(CustomConversationAct.class, chat).setup().get();
        android.widget.TextView title = groupChat.findViewById(R.id.title_text);
        waitFor(() -> "足护交流群".contentEquals(title.getText())); // the group's name comes on the app's thread
        assertEquals("足护交流群", title.getText().toString());
    }
}
