/*
 * Drives the main screen's messages tab and a private chat screen through the test base's login,
 * tab and view helpers. Each test logs accounts in with logIn and puts messages or notices in
 * place through the IM client or the app's services. It then takes the tab's RecyclerView from
 * messagesTab and waits until the shown text holds the expected rows before asserting. opened and
 * the activity builds share the main screen's queue of started intents: opened empties it, taps,
 * and peeks without removing. The next getNextStartedActivity therefore hands that same intent to
 * Robolectric.buildActivity. Chats that earlier tests left may still be listed, so listsChat looks
 * for one peer rather than counting rows.
 */
package com.lanrazo.new_pedicure.activity.chat;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.comm.androidutil.MemCacheUtil;
import com.comm.androidview.BaseAct;
import com.comm.androidview.adapter.BaseRecyclerHolder;
import com.comm.okhttp.OkHttpUtil;
import com.io.rong.imkit.fragment.image.MyImageMessage;
import com.lanrazo.new_pedicure.AppRunner;
import com.lanrazo.new_pedicure.R;
import com.lanrazo.new_pedicure.activity.chat.custom.CustomAppMsg;
import com.lanrazo.new_pedicure.activity.chat.haoyou.HaoyouSearchAct;
import com.lanrazo.new_pedicure.activity.chat.haoyou.ModeHaoyouShengqin;
import com.lanrazo.new_pedicure.mode.MsgGroupCreate;
import com.lanrazo.new_pedicure.viewhelp.HaoyouManagerHelp;
import com.rentarex.HaoyouService;
import com.rentarex.QunzuService;
import com.rentarex.UserService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import io.rong.imkit.RongIM;
import io.rong.imkit.conversationlist.model.BaseUiConversation;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;
import me.nereo.multi_image_selector.bean.MultiMedia;
import okhttp3.ResponseBody;

/** The main screen's messages tab: its first row opens the system notices and the new friends, its chat rows show
 *  the peers' and groups' names, and a picture sent in a chat while the main screen is open is uploaded and shows in the chat. */
@RunWith(AppRunner.class)
public class MessagesTabTest extends ChatTestBase {
    /** Whether the tab shows a row of the chat with this user (among chats an earlier test left). */
    private static boolean listsChat(RecyclerView tab, String peer) {
        shown(tab);
        // Only rows attached as child views are checked, so a chat outside the laid-out area
        // counts as not listed.
        for (int i = 0; i < tab.getChildCount(); i++) {
            Object row = ((BaseRecyclerHolder<?>) tab.getChildViewHolder(tab.getChildAt(i))).getBindData();
            // A row counts only when its bound data is a BaseUiConversation whose target id is the
            // peer; rows holding other data are passed over.
            if (row instanceof BaseUiConversation && peer.equals(((BaseUiConversation) row).mCore.getTargetId())) return true;
        }
        return false;
    }

    /**
     * Taps a view and returns the intent_key extra of the screen the tap started, which the tests
     * compare with an activity class name.
     */
    private String opened(View tap) {
        while (shadowOf(main.get()).getNextStartedActivity() != null) ; // what the main screen opened before
        tap.performClick();
        // Peeking leaves the intent queued, so a caller can take it next with
        // getNextStartedActivity and build that screen.
        return shadowOf(main.get()).peekNextStartedActivity().getStringExtra(BaseAct.intent_key);
    }

    /** Whether the row's unread mark shows as a small dot. */
    private static boolean dot(RecyclerView tab, int id) {
        View mark = tab.findViewById(id);
        // The largest size a dot may have is 16 dp in pixels. At density 2.0 that is 32, so a 20
        // by 20 pixel mark passes and one 40 pixels wide does not.
        int most = (int) (16 * mark.getResources().getDisplayMetrics().density);
        // The mark must be visible, have a background, and be laid out with a size above zero and
        // at most that bound on both sides.
        return mark.getVisibility() == View.VISIBLE && mark.getBackground() != null
                && mark.getWidth() > 0 && mark.getWidth() <= most && mark.getHeight() > 0 && mark.getHeight() <= most;
    }

    /** A friend request sent while this phone's user is logged out is counted on the new friends' row once they
     *  log in, as is a system notice, each with a dot that goes once it is read; the request is accepted on the
     *  screen the row opens. */
    @Test
    public void theFirstRowOpensTheSystemNoticesAndTheNewFriends() throws Exception {
        // me logs in first and peer second, so peer is the one logged in when the request is sent
        // to me.
        String me = logIn("13900000001");
        String peer = logIn("13900000002");
        ModeHaoyouShengqin ask = new ModeHaoyouShengqin();
        ask.friendid = me;
        ask.message = "我是老王";
        HaoyouService.sendHaoyouAdd(ask);
        for (String text : new String[]{"平台将于今晚维护", "维护已结束"}) { // the platform's notices, the text in extra too
            // Each notice goes into me's system conversation while me is logged out. The second
            // one received is the newest, and its text is the one the row must show.
            Message notice = Message.obtain("SYSTEM_NOTIFICATION", Conversation.ConversationType.SYSTEM, new CustomAppMsg(
                    ("{\"msgtype\":999,\"message\":\"" + text + "\",\"extra\":\"" + text + "\"}").getBytes(StandardCharsets.UTF_8)));
            notice.setSenderUserId("SYSTEM_NOTIFICATION");
            RongIMClient.getInstance().receive(me, notice);
        }
        // me logs back in, and only then is the tab opened and checked.
        logIn("13900000001");
        RecyclerView tab = (RecyclerView) messagesTab();
        // Both rows must show their newest text and both unread marks must be dots before the same
        // checks run again as assertions.
        waitFor(() -> shown(tab).contains("|我是老王|") && shown(tab).contains("|维护已结束|") && dot(tab, R.id.item_msg_count_friend) && dot(tab, R.id.item_msg_count_sys));
        assertTrue(shown(tab).contains("|我是老王|") && shown(tab).contains("|维护已结束|")); // the newest notice's text
        assertTrue(dot(tab, R.id.item_msg_count_friend) && dot(tab, R.id.item_msg_count_sys));
        assertEquals(MsgSystemAct.class.getName(), opened(byText(tab, "系统消息")));
        assertEquals(HaoyouSearchAct.class.getName(), opened(byText(tab, "新的朋友")));

        // Builds the new friends' screen from the intent that the last opened call left queued.
        Activity newFriends = Robolectric.buildActivity(BaseAct.class, shadowOf(main.get()).getNextStartedActivity()).setup().get();
        RecyclerView requests = newFriends.findViewById(R.id.haoyou_search_list);
        waitFor(() -> shown(requests).contains("13900000002"));
        ((View) byText(requests, "13900000002").getParent()).findViewById(R.id.haoyou_msg_tongyi).performClick();
        // Tapping accept starts a further screen from the new friends' screen. Its title's right
        // button confirms, and the screen then finishes.
        BaseAct accept = Robolectric.buildActivity(BaseAct.class, shadowOf(newFriends).getNextStartedActivity()).setup().get();
        accept.findViewById(R.id.title_text_right).performClick();
        waitFor(accept::isFinishing);
        // The accepted peer is expected in HaoyouManagerHelp.allHaoyouMap once this list is
        // loaded.
        HaoyouService.getHaoyouList(); // as the main screen loads the friends
        waitFor(() -> HaoyouManagerHelp.allHaoyouMap.containsKey(peer));
        assertTrue(HaoyouManagerHelp.allHaoyouMap.containsKey(peer));
        shown(tab);
        opened(byText(tab, "系统消息"));
        // Only the next started intent is used here, so the opened call just above must have
        // queued the notices screen.
        Robolectric.buildActivity(BaseAct.class, shadowOf(main.get()).getNextStartedActivity()).setup(); // the notices, read there
        // After the other screens, the marks are expected to be gone while the request's text
        // still shows.
        main.pause().resume(); // back on the main screen
        waitFor(() -> shown(tab).contains("|我是老王|") && tab.findViewById(R.id.item_msg_count_friend).getVisibility() == View.GONE
                && tab.findViewById(R.id.item_msg_count_sys).getVisibility() == View.GONE);
        assertEquals(View.GONE, tab.findViewById(R.id.item_msg_count_friend).getVisibility());
        assertEquals(View.GONE, tab.findViewById(R.id.item_msg_count_sys).getVisibility());
    }

    @Test
    public void theChatRowsShowThePeersAndTheGroupsNames() throws Exception {
        // A fresh account registers and logs in with the cached login cleared first. That way
        // resGetLogin returns this login's answer and its user id, not an older one.
        UserService.getPhoneCodeOnback("13900000003"); // a peer this phone has not seen
        MemCacheUtil.putData(UserService.Msg_Login, null);
        UserService.login("13900000003", "pw", "username");
        waitFor(() -> UserService.resGetLogin() != null);
        String peer = UserService.resGetLogin().data.userid;
        String me = logIn("13900000001");
        // The kit is connected as me so that the two sends below are stored in me's conversations.
        RongIM.connect(me, null);
        MsgGroupCreate create = new MsgGroupCreate();
        create.name = "足护交流群";
        create.users = new ArrayList<>(Collections.singletonList(peer));
        // The group is created with the new peer as its one member, and its id is the group
        // conversation's target.
        String group = QunzuService.qunCreate(create).data.getId();
        RongIMClient.getInstance().sendMessage(Message.obtain(peer, Conversation.ConversationType.PRIVATE, TextMessage.obtain("你好")), null, null, (RongIMClient.ResultCallback<Message>) null);
        RongIMClient.getInstance().sendMessage(Message.obtain(group, Conversation.ConversationType.GROUP, TextMessage.obtain("大家好")), null, null, (RongIMClient.ResultCallback<Message>) null);
        RecyclerView tab = (RecyclerView) messagesTab();
        // Both rows must appear; the private row is named by the number the peer registered with.
        waitFor(() -> shown(tab).contains("|13900000003|") && shown(tab).contains("|足护交流群|"));
        assertTrue(shown(tab).contains("|13900000003|")); // the peer's name, which the app looks up
        assertTrue(shown(tab).contains("|足护交流群|"));

        // The main screen is torn down fully so the next messagesTab call builds a new one for the
        // second account.
        main.pause().stop().destroy(); // another account on this phone lists only its own chats
        String second = logIn("13900000002");
        RongIM.connect(second, null);
        // second writes to me, so me's conversations later hold a chat with second as well.
        RongIMClient.getInstance().sendMessage(Message.obtain(me, Conversation.ConversationType.PRIVATE, TextMessage.obtain("在吗")), null, null, (RongIMClient.ResultCallback<Message>) null);
        RecyclerView other = (RecyclerView) messagesTab();
        waitFor(() -> listsChat(other, me));
        // The second account's tab lists the chat with me, but neither me's private chat with peer
        // nor the group.
        assertTrue(listsChat(other, me) && !listsChat(other, peer) && !shown(other).contains("|足护交流群|"));
        main.pause().stop().destroy();
        logIn("13900000001"); // and back: the first account's chats again
        RecyclerView back = (RecyclerView) messagesTab();
        waitFor(() -> listsChat(back, peer) && shown(back).contains("|足护交流群|") && listsChat(back, second));
        // Back on me's tab, peer's chat and the group return, and no chat has me itself as its
        // target.
        assertTrue(listsChat(back, peer) && shown(back).contains("|足护交流群|") && !listsChat(back, me));
        assertTrue(listsChat(back, second)); // and what the other account sent it
    }

    @Test
    public void aPictureSentWithTheMainScreenOpenIsUploadedAndShown() throws Exception {
        String peer = logIn("13900000002");
        logIn("13900000001");
        RecyclerView tab = (RecyclerView) messagesTab();
        File picture = new File(app.getCacheDir(), "pic.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // A 64 by 48 JPEG is written so the upload has real picture bytes to compare later.
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED);
        Intent open = new Intent(app, CustomConversationAct.class).putExtra("ConversationType", "private").putExtra("targetId", peer);
        // The tab and its main screen were built first, so this chat runs with the main screen
        // open.
        CustomConversationAct chat = Robolectric.buildActivity(CustomConversationAct.class, open).setup().get();

        byText(chat.getWindow().getDecorView(), "图片").performClick(); // the "+" board's picture opens the picker
        // The picker's intent is kept so its result can be delivered back to the chat below.
        Intent picker = shadowOf(chat).getNextStartedActivity();
        MultiMedia chosen = new MultiMedia();
        chosen.path = picture.getAbsolutePath();
        ArrayList<MultiMedia> result = new ArrayList<>();
        result.add(chosen);
        // The cache entry is filled before receiveResult because the result intent itself carries
        // nothing.
        MemCacheUtil.putData("MediaSelectAct_list_select", result); // where the picker leaves what was chosen
        shadowOf(chat).receiveResult(picker, Activity.RESULT_OK, new Intent());

        List<Message> sent = new ArrayList<>();
        // History is read again on each check, with the list cleared first so messages are not
        // counted twice.
        waitFor(() -> {
            sent.clear();
            RongIMClient.getInstance().getHistoryMessages(Conversation.ConversationType.PRIVATE, peer, -1, 10, new RongIMClient.ResultCallback<List<Message>>() {
                @Override
                public void onSuccess(List<Message> messages) {
                    sent.addAll(messages);
                }

                @Override
                public void onError(RongIMClient.ErrorCode e) {
                }
            });
            return sent.size() == 1 && sent.get(0).getSentStatus() == Message.SentStatus.SENT; // once uploaded
        });
        assertEquals(Message.SentStatus.SENT, sent.get(0).getSentStatus());
        MyImageMessage image = (MyImageMessage) sent.get(0).getContent();
        // The stored base64 is the thumbnail's address, ending in a 200 by 200 thumb suffix.
        // getMediaUrl is the full upload, whose bytes must equal the JPEG file's.
        assertTrue(image.getBase64().endsWith("-thumb200x200"));
        try (ResponseBody body = (ResponseBody) OkHttpUtil.HttpResponsePack.getObject(OkHttpUtil.sendGet(image.getMediaUrl().toString()))) {
            assertArrayEquals(Files.readAllBytes(picture.toPath()), body.bytes());
        }
        RecyclerView messages = chat.findViewById(R.id.rc_message_list);
        // The chat's own message list shows the one sent message.
        waitFor(() -> messages.getAdapter().getItemCount() == 1);
        assertEquals(1, messages.getAdapter().getItemCount());
        waitFor(() -> listsChat(tab, peer));
        assertTrue(listsChat(tab, peer)); // the tab lists this chat too
    }
}
