package com.lanrazo.new_pedicure.activity.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import java.util.ArrayList;

import androidx.recyclerview.widget.RecyclerView;

import com.comm.androidview.BaseAct;
import com.lanrazo.new_pedicure.AppRunner;
import com.lanrazo.new_pedicure.activity.Screens;
import com.lanrazo.new_pedicure.activity.chat.haoyou.HaoyouAddNewAct;
import com.lanrazo.new_pedicure.activity.chat.haoyou.HaoyouListAct;
import com.lanrazo.new_pedicure.activity.chat.haoyou.ModeHaoyouShengqin;
import com.lanrazo.new_pedicure.activity.chat.haoyou.ModeHaoyouTongyi;
import com.lanrazo.new_pedicure.activity.chat.label.LabelManagerAct;
import com.lanrazo.new_pedicure.activity.chat.qun.QunScanAddAct;
import com.lanrazo.new_pedicure.activity.userpage.UserMainPageLoadAct;
import com.lanrazo.new_pedicure.mode.MsgGroupCreate;
import com.lanrazo.new_pedicure.activity.chat.haoyou.HaoyouSearchAct;
import com.lanrazo.new_pedicure.chat.R;
import com.lanrazo.new_pedicure.viewhelp.HaoyouManagerHelp;
import com.lanrazo.new_pedicure.viewhelp.QunManagerHelp;
import com.rentarex.HaoyouService;
import com.rentarex.QunzuService;
import com.rentarex.UserService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import io.rong.imkit.RongIM;

/** Friends: one user finds another and asks, with a remark and labels for them; the other accepts from the new friends
 *  screen; the asker then lists them by the remark under those labels, and the row opens the chat with them and, swiped, deletes them. */
@RunWith(AppRunner.class)
public class FriendsTest extends ChatTestBase {

    @Test
    public void searchAskAcceptAndList() throws Exception {
        String peer = logIn("13900000002");
        logIn("13900000001");
        HaoyouManagerHelp.allTagsList.clear(); // an earlier test's labels and requests outlive it
        HaoyouManagerHelp.allHaoyouShenQingList.clear();
        HaoyouService.getTags();
        waitFor(() -> HaoyouManagerHelp.allTagsList.size() > 0);

        Activity search = start(HaoyouSearchAct.class, new Intent());
        ((EditText) search.findViewById(R.id.haoyou_search_et)).setText("13900000002");
        Screens.tap(byText(search.getWindow().getDecorView(), "搜索"));
        RecyclerView found = search.findViewById(R.id.haoyou_search_list);
        waitFor(() -> shown(found).contains("13900000002"));
        found.requestLayout(); // laid out again in its window, not at the size shown() measures it
        Screens.idle(100);
        Screens.tap(byText(found, "13900000002"));
        Intent ask = shadowOf(search).getNextStartedActivity();
        BaseAct askScreen = Robolectric.buildActivity(BaseAct.class, ask).setup().get();
        ((EditText) askScreen.findViewById(R.id.haoyou_addmsg_tvbeizhu)).setText("B老师"); // the asker's remark for the asked
        Screens.tap(byText(askScreen.getWindow().getDecorView(), "家人")); // a second label beside 好友, ticked already
        Screens.idle(1000); // the list takes the tap once the row has shown it pressed
        Screens.tap(askScreen.getWindow().getDecorView(), R.id.title_text_right);
        waitFor(() -> stored("/friend/invite").size() > 0); // the request goes out on the app's thread

        logIn("13900000002"); // the new friends screen lists the request; its accept button opens the acceptance
        Activity newFriends = start(HaoyouSearchAct.class, new Intent());
        RecyclerView requests = newFriends.findViewById(R.id.haoyou_search_list);
        waitFor(() -> shown(requests).contains("13900000001"));
        requests.requestLayout();
        Screens.idle(100);
        Screens.tap(((View) byText(requests, "13900000001").getParent()).findViewById(R.id.haoyou_msg_tongyi));
        BaseAct accept = Robolectric.buildActivity(BaseAct.class, shadowOf(newFriends).getNextStartedActivity()).setup().get();
        Screens.tap(accept.getWindow().getDecorView(), R.id.title_text_right);
        waitFor(accept::isFinishing);

        logIn("13900000001"); // the asker has the asked under both labels picked and by the remark typed
        Activity labels = start(LabelManagerAct.class, new Intent());
        waitFor(() -> "1".equals(LabelsTest.countOf(labels, "家人")));
        assertEquals("1", LabelsTest.countOf(labels, "好友"));
        assertEquals("1", LabelsTest.countOf(labels, "家人"));
        HaoyouService.getHaoyouList(); // as the main screen loads the friends
        Activity list = start(HaoyouListAct.class, new Intent());
        waitFor(() -> texts(list.getWindow().getDecorView()).contains("B老师"));
        View name = byText(list.getWindow().getDecorView(), "B老师");
        Screens.tap(name); // the friend's name opens the chat with them
        assertEquals(peer, shadowOf(list).getNextStartedActivity().getStringExtra("targetId"));
        Screens.idle(1100); // the row takes a tap a second
        swipeLeft(name); // the row slides to show 备注 and 删除; 删除 asks, then the friend is gone
        Screens.tap(byText(list.getWindow().getDecorView(), "删除"));
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btnright).performClick(); // 是
        waitFor(() -> !texts(list.getWindow().getDecorView()).contains("B老师"));
        HaoyouService.getHaoyouList(); // and stays gone when the list comes from the server again
        waitFor(() -> !appBusy());
        assertFalse(texts(list.getWindow().getDecorView()).contains("B老师"));
    }

    @Test
    public void aRequestsMessageShowsToTheAskedAndTheirReplyToTheAsker() throws Exception {
        String peer = logIn("13900000002");
        logIn("13900000001");
        HaoyouManagerHelp.allHaoyouShenQingList.clear(); // an earlier test's requests outlive it
        ModeHaoyouShengqin ask = new ModeHaoyouShengqin();
        ask.friendid = peer;
        ask.message = "我是李阿姨的女儿";
        HaoyouService.sendHaoyouAdd(ask);

        logIn("13900000002"); // the asked opens the request from the new friends screen, reads its message and replies
        BaseAct check = request("同意");
        Screens.tap(check.getWindow().getDecorView(), R.id.haoyou_addmsg_v_send); // 发消息
        android.app.Dialog reply = ShadowDialog.getLatestDialog();
        ((EditText) reply.findViewById(R.id.dialog_input)).setText("好的，通过了");
        Screens.tap(reply.findViewById(R.id.dialog_btnright));
        waitFor(() -> !appBusy());

        logIn("13900000001"); // the asker opens the request and reads the reply
        BaseAct asked = request("等待验证"); // the row, waiting for the check
        assertTrue(((TextView) asked.findViewById(R.id.haoyou_addmsg_tvmsg)).getText().toString().contains("好的，通过了"));
    }

    /** Taps the request's row on the new friends screen where it shows these words; the request's screen, once it shows the request's message. */
    private BaseAct request(String shown) throws Exception {
        Activity newFriends = start(HaoyouSearchAct.class, new Intent());
        RecyclerView requests = newFriends.findViewById(R.id.haoyou_search_list);
        waitFor(() -> byText(requests, shown) != null); // this user's row: the list shows the last user's rows until its own come
        Screens.tap(byText(requests, shown));
        BaseAct screen = Screens.start(Screens.next(newFriends));
        TextView msg = screen.findViewById(R.id.haoyou_addmsg_tvmsg);
        waitFor(() -> msg.getText().toString().contains("我是李阿姨的女儿"));
        assertTrue(msg.getText().toString().contains("我是李阿姨的女儿"));
        return screen;
    }

    @Test
    public void aScannedCardOpensTheUsersPageAndAScannedGroupCodeJoinsTheGroup() throws Exception {
        String peer = logIn("13900000002");
        String card = UserService.getQrcard().data.url; // what the peer's QR card shows
        MsgGroupCreate create = new MsgGroupCreate();
        create.name = "足护交流群";
        create.users = new ArrayList<>();
        String group = QunzuService.qunCreate(create).data.getId();
        String link = UserService.getQrQun(group).data.content;
        logIn("13900000001");

        Activity add = start(HaoyouAddNewAct.class, new Intent());
        for (String code : new String[]{card, link}) {
            byText(add.getWindow().getDecorView(), "扫一扫").performClick();
            shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("data", code));
            Intent[] opened = new Intent[1];
            waitFor(() -> (opened[0] = shadowOf(add).getNextStartedActivity()) != null);
            if (code == card) {
                assertEquals(UserMainPageLoadAct.class.getName(), opened[0].getStringExtra(BaseAct.intent_key));
                assertEquals(peer, opened[0].getStringExtra("uid"));
            } else {
                BaseAct join = Robolectric.buildActivity(BaseAct.class, opened[0]).setup().get();
                assertEquals(QunScanAddAct.class.getName(), opened[0].getStringExtra(BaseAct.intent_key));
                assertTrue(texts(join.getWindow().getDecorView()).contains("足护交流群"));
                byText(join.getWindow().getDecorView(), "加入群聊").performClick(); // joins, then opens the group's chat
                waitFor(() -> (opened[0] = shadowOf(join).getNextStartedActivity()) != null);
                assertEquals(group, opened[0].getStringExtra("targetId"));
                waitFor(() -> QunManagerHelp.isInGroup(group) != null); // the group list is fetched beside the chat's opening
                assertNotNull(QunManagerHelp.isInGroup(group)); // listed as the joiner's group
            }
            Screens.idle(1100); // the scan tile takes a tap a second
        }
    }

    @Test
    public void aRemarkSetInTheChatSettingsNamesTheFriend() throws Exception {
        String peer = logIn("13900000002");
        logIn("13900000001");
        ModeHaoyouShengqin ask = new ModeHaoyouShengqin();
        ask.friendid = peer;
        String invite = HaoyouService.sendHaoyouAdd(ask).data.inviteid;
        logIn("13900000002");
        ModeHaoyouTongyi agree = new ModeHaoyouTongyi();
        agree.inviteid = invite;
        HaoyouService.tongYiHaoyouQQ(agree);
        logIn("13900000001");
        HaoyouService.getHaoyouList(); // as the main screen loads the friends
        waitFor(() -> HaoyouManagerHelp.allHaoyouMap.containsKey(peer));

        Activity settings = start(ChatUserSettingAct.class, new Intent().putExtra("userid", peer)); // the private chat's "…"
        byText(settings.getWindow().getDecorView(), "设置备注").performClick();
        BaseAct remark = Robolectric.buildActivity(BaseAct.class, shadowOf(settings).getNextStartedActivity()).setup().get();
        ((EditText) remark.findViewById(R.id.haoyou_bz_et_bz)).setText("王医生");
        remark.findViewById(R.id.title_text_right).performClick();
        waitFor(() -> "王医生".equals(HaoyouManagerHelp.allHaoyouMap.get(peer).nickname));
        assertEquals("王医生", HaoyouService.getHaoyouSimpleInfoNoCheckTime(peer).data.getName()); // the chat's title
    }

    @Test
    public void aChatMutedByOneAccountIsNotMutedForAnotherOnThisPhone() throws Exception {
        String peer = logIn("13900000003");
        Switch mute = chatMute(peer, "13900000001");
        mute.performClick(); // the first account mutes its chat with the peer
        assertTrue(mute.isChecked());
        assertFalse(chatMute(peer, "13900000002").isChecked()); // another account's chat with the same peer
        assertTrue(chatMute(peer, "13900000001").isChecked()); // the first account's again
    }

    /** The mute switch of the chat settings with the peer, this phone logged in and connected as the main screen connects it. */
    private Switch chatMute(String peer, String phone) throws Exception {
        RongIM.connect(logIn(phone), null);
        return start(ChatUserSettingAct.class, new Intent().putExtra("userid", peer)).findViewById(R.id.chat_usersetting_mute);
    }
}
