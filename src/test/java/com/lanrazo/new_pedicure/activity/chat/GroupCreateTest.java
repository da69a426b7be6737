package com.lanrazo.new_pedicure.activity.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.comm.androidutil.FileUtil;
import com.comm.androidutil.MemCacheUtil;
import com.comm.androidview.BaseAct;
import com.google.gson.JsonObject;
import com.lanrazo.new_pedicure.AppRunner;
import com.lanrazo.new_pedicure.activity.Screens;
import com.lanrazo.new_pedicure.activity.chat.haoyou.ModeHaoyouShengqin;
import com.lanrazo.new_pedicure.activity.chat.haoyou.ModeHaoyouTongyi;
import com.lanrazo.new_pedicure.activity.chat.qun.QunInfoAct;
import com.lanrazo.new_pedicure.activity.chat.qun.QunListAct;
import com.lanrazo.new_pedicure.chat.R;
import com.lanrazo.new_pedicure.mode.HaoYouBase;
import com.lanrazo.new_pedicure.mode.MsgGroupCreate;
import com.lanrazo.new_pedicure.viewhelp.HaoyouManagerHelp;
import com.lanrazo.new_pedicure.viewhelp.QunManagerHelp;
import com.rentarex.CommonDataUtil;
import com.rentarex.HaoyouService;
import com.rentarex.QunzuService;
import com.rentarex.UserService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;

import io.rong.imkit.RongIM;

/** Groups: friends picked and a name given create the group, which then shows in the group list and
 *  opens as a group chat; from it, a member opens the group's info, members and QR code, whose card saves to the album. A message written in the
 *  group is listed on each other member's messages tab. */
@RunWith(AppRunner.class)
public class GroupCreateTest extends ChatTestBase {

    @Test
    public void pickedFriendsAndANameMakeAListedGroup() throws Exception {
        Activity groups = start(QunListAct.class, new Intent());
        create(groups, "u-friend", "足护交流群");

        assertTrue(texts(groups.getWindow().getDecorView()).contains("足护交流群"));
        JsonObject created = stored("/group").get(0).getAsJsonObject();
        assertEquals("u-friend", created.getAsJsonArray("users").get(0).getAsString());

        Screens.tap(byText(groups.getWindow().getDecorView(), "足护交流群")); // the group's name opens its chat
        Intent chat = shadowOf(groups).getNextStartedActivity();
        assertEquals("group", chat.getStringExtra("ConversationType"));
        CustomConversationAct groupChat = Robolectric.buildActivity(CustomConversationAct.class, chat).setup().get();
        android.widget.TextView title = groupChat.findViewById(R.id.title_text);
        waitFor(() -> "足护交流群".contentEquals(title.getText())); // the group's name comes on the app's thread
        assertEquals("足护交流群", title.getText().toString());

        create(groups, "u-other", "第二群"); // a second group from the same list: only its own pick (listed newest first)
        assertEquals("[\"u-other\"]", stored("/group").get(0).getAsJsonObject().getAsJsonArray("users").toString());
    }

    /** Creates a group on the group list with this friend picked and this name; once the list shows it. */
    private void create(Activity groups, String friendId, String name) throws Exception {
        HaoYouBase friend = new HaoYouBase();
        friend.userid = friendId;
        MemCacheUtil.putData("picked", new ArrayList<>(Collections.singletonList(friend)));
        Screens.idle(1100); // the list takes a tap a second
        // The friend picker answers with the key of the friends picked.
        byText(groups.getWindow().getDecorView(), "创建群组").performClick();
        Intent pick = shadowOf(groups).getNextStartedActivity();
        shadowOf(groups).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("key", "picked"));

        Intent named = shadowOf(groups).getNextStartedActivity();
        BaseAct input = Robolectric.buildActivity(BaseAct.class, named).setup().get();
        ((EditText) input.findViewById(R.id.chat_input_et)).setText(name);
        input.findViewById(R.id.title_text_right).performClick();
        waitFor(() -> texts(groups.getWindow().getDecorView()).contains(name));
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE) // the saved card is drawn
    public void theGroupChatShowsTheGroupsInfoMembersAndQrCode() throws Exception {
        String id = groupWithFriends("13900000002");

        Intent open = new Intent(app, CustomConversationAct.class).putExtra("ConversationType", "group").putExtra("targetId", id);
        CustomConversationAct groupChat = Robolectric.buildActivity(CustomConversationAct.class, open).setup().get();
        android.view.View more = groupChat.findViewById(R.id.title_ico_right);
        waitFor(() -> more.getVisibility() == android.view.View.VISIBLE); // a member's "…": the group's info
        more.performClick();
        BaseAct info = Robolectric.buildActivity(BaseAct.class, shadowOf(groupChat).getNextStartedActivity()).setup().get();
        android.widget.GridView members = info.findViewById(R.id.group_info_gridview);
        waitFor(() -> {
            members.measure(0, 0);
            members.layout(0, 0, 1080, 1920);
            return texts(members).contains("13900000002");
        });
        assertTrue(texts(members).contains("13900000001|") && texts(members).contains("13900000002|"));
        assertEquals("(2)", ((android.widget.TextView) info.findViewById(R.id.title_text_count)).getText().toString());

        members.requestLayout(); // laid out in its window again, not as the wait above laid it out
        Screens.idle(0);
        android.view.View qrRow = info.findViewById(R.id.group_info_tvqr); // below the window's foot: the screen scrolls to it
        Screens.scrollTo(qrRow);
        Screens.tap(info.getWindow().getDecorView(), R.id.group_info_tvqr);
        BaseAct qr = Robolectric.buildActivity(BaseAct.class, shadowOf(info).getNextStartedActivity()).setup().get();
        android.widget.TextView until = qr.findViewById(R.id.qun_qrcode_outtime);
        waitFor(() -> until.getText().length() > 0);
        assertEquals("该二维码" + LocalDate.now().plusDays(7) + "前有效", until.getText().toString());
        android.widget.ImageView img = qr.findViewById(R.id.qun_qrcode_img);
        assertNotNull(img.getDrawable());

        Screens.tap(qr.getWindow().getDecorView(), R.id.title_ico_right); // saved to the album: the card with the code, name and expiry
        Screens.tap(byText(Screens.popup(), "保存至相册"));
        waitFor(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
        Bitmap saved = BitmapFactory.decodeFile(FileUtil.getDCIM(qr) + "QunQrocdeAct_" + id + ".jpg");
        // read from the code's own area of the card, as the code shown is read
        assertEquals(UserService.getQrQun(id).data.content, Screens.decode(Bitmap.createBitmap(saved, img.getLeft(), img.getTop(), img.getWidth(), img.getHeight())));
        assertTrue(inked(saved, qr.findViewById(R.id.qun_qrcode_name)) && inked(saved, until));
    }

    /** Whether the picture of the card has ink where this view of the card shows. */
    private static boolean inked(Bitmap card, android.view.View v) {
        for (int x = v.getLeft(); x < v.getRight(); x++)
            for (int y = v.getTop(); y < v.getBottom(); y++) if (card.getPixel(x, y) != Color.WHITE) return true;
        return false;
    }

    /** Logs in these friends and then this phone, which creates the group 足护交流群 with them; its id. */
    private String groupWithFriends(String... phones) throws Exception {
        MsgGroupCreate create = new MsgGroupCreate();
        create.users = new ArrayList<>();
        for (String phone : phones) create.users.add(logIn(phone));
        logIn("13900000001");
        create.name = "足护交流群";
        return QunzuService.qunCreate(create).data.getId();
    }

    @Test
    public void aGroupMessageIsListedOnEachOtherMembersMessagesTab() throws Exception {
        String id = groupWithFriends("13900000002", "13900000003");
        RongIM.connect(CommonDataUtil.getLoginUUID(app), null);
        Intent open = new Intent(app, CustomConversationAct.class).putExtra("ConversationType", "group").putExtra("targetId", id);
        CustomConversationAct groupChat = Robolectric.buildActivity(CustomConversationAct.class, open).setup().get();
        ((EditText) groupChat.findViewById(R.id.rc_edit_text)).setText("各位好，本周六义诊");
        groupChat.findViewById(R.id.input_panel_send_btn).performClick();

        for (String phone : new String[]{"13900000002", "13900000003", "13900000001"}) { // the members, then the writer
            closeMain();
            logIn(phone);
            RecyclerView tab = (RecyclerView) messagesTab();
            String row = "|各位好，本周六义诊|" + (phone.equals("13900000001") ? 0 : 1) + "|"; // unread: the writer's is not received again
            waitFor(() -> shown(tab).contains(row) && shown(tab).contains("|足护交流群|"));
            assertTrue(phone, shown(tab).contains(row) && shown(tab).contains("|足护交流群|"));
        }
    }

    @Test
    public void aGroupNameOfOnlySpacesIsRefusedAndTheNameStays() throws Exception {
        String id = groupWithFriends("13900000002");
        Activity info = start(QunInfoAct.class, new Intent().putExtra("groupid", id));
        waitFor(() -> texts(info.getWindow().getDecorView()).contains("(2)"));
        Screens.idle(1100);
        Screens.tap(byText(info.getWindow().getDecorView(), "群聊名称"));
        BaseAct input = Robolectric.buildActivity(BaseAct.class, shadowOf(info).getNextStartedActivity()).setup().get();
        ((EditText) input.findViewById(R.id.chat_input_et)).setText("   ");
        input.findViewById(R.id.title_text_right).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null && !appBusy()); // refused, or else sent and taken
        assertEquals("群名称不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals("足护交流群", QunzuService.getSimpleQun(id).data.name);
    }

    /** Types a new value on the input screen that the group info's row opens, and confirms it. */
    private void change(Activity info, String row, String value) throws Exception {
        Screens.idle(1100); // the info's rows take a tap a second
        android.view.View label = byText(info.getWindow().getDecorView(), row);
        Screens.scrollTo(label);
        Screens.tap(label);
        BaseAct input = Robolectric.buildActivity(BaseAct.class, shadowOf(info).getNextStartedActivity()).setup().get();
        ((EditText) input.findViewById(R.id.chat_input_et)).setText(value);
        input.findViewById(R.id.title_text_right).performClick();
        waitFor(() -> texts(info.getWindow().getDecorView()).contains(value)); // once the server took it
    }

    /** Taps the tile at this position of the info's grid: the members, then the add tile, then (the creator's) the remove tile. */
    private void tapTile(Activity info, int position) throws Exception {
        android.widget.GridView grid = info.findViewById(R.id.group_info_gridview);
        Screens.idle(1100); // the grid takes a tap a second
        grid.measure(0, 0);
        grid.layout(0, 0, 1080, 1920);
        grid.performItemClick(grid.getChildAt(position), position, 0);
    }

    /** Ticks the row with this name on the member picker the info opened and confirms; the info gets its answer. */
    private void pick(Activity info, String name) throws Exception {
        Intent opened = shadowOf(info).getNextStartedActivity();
        BaseAct picker = Robolectric.buildActivity(BaseAct.class, opened).setup().get();
        android.view.View rows = picker.getWindow().getDecorView();
        waitFor(() -> {
            rows.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
                    android.view.View.MeasureSpec.makeMeasureSpec(1920, android.view.View.MeasureSpec.EXACTLY));
            rows.layout(0, 0, 1080, 1920);
            return byText(rows, name) != null;
        });
        android.view.View row = byText(rows, name);
        while (!row.hasOnClickListeners()) row = (android.view.View) row.getParent();
        row.performClick();
        Screens.idle(1100);
        picker.findViewById(R.id.title_text_right).performClick();
        shadowOf(info).receiveResult(opened, Activity.RESULT_OK, new Intent());
    }

    @Test
    public void theGroupInfoRenamesTheGroupChangesItsMembersAndAMemberLeaves() throws Exception {
        String third = logIn("13900000003");
        String id = groupWithFriends("13900000002");
        ModeHaoyouShengqin ask = new ModeHaoyouShengqin(); // the third user is a friend of the creator, not in the group
        ask.friendid = third;
        String invite = HaoyouService.sendHaoyouAdd(ask).data.inviteid;
        logIn("13900000003");
        ModeHaoyouTongyi agree = new ModeHaoyouTongyi();
        agree.inviteid = invite;
        HaoyouService.tongYiHaoyouQQ(agree);
        logIn("13900000001");
        HaoyouService.getHaoyouList();
        waitFor(() -> HaoyouManagerHelp.allHaoyouMap.containsKey(third));

        Activity groups = start(QunListAct.class, new Intent()); // open behind the info: the group list and the group's chat
        Intent open = new Intent(app, CustomConversationAct.class).putExtra("ConversationType", "group").putExtra("targetId", id);
        android.widget.TextView title = Robolectric.buildActivity(CustomConversationAct.class, open).setup().get().findViewById(R.id.title_text);
        waitFor(() -> { // as the main screen loads the groups
            QunzuService.qunList();
            return texts(groups.getWindow().getDecorView()).contains("足护交流群") && "足护交流群".contentEquals(title.getText());
        });
        Activity info = start(QunInfoAct.class, new Intent().putExtra("groupid", id));
        waitFor(() -> texts(info.getWindow().getDecorView()).contains("(2)"));
        change(info, "群聊名称", "新群名");
        change(info, "我在本群的昵称", "老王");
        assertEquals("新群名", ((android.widget.TextView) info.findViewById(R.id.group_info_tv_name)).getText().toString());
        assertEquals("老王", QunzuService.getSimpleQun(id).data.nickname);
        waitFor(() -> "新群名".contentEquals(title.getText()) && !appBusy()); // and the chat's member fetch landed: a late one would undo the change below
        assertEquals("新群名", title.getText().toString()); // the open chat and the list take the new name
        assertTrue(texts(groups.getWindow().getDecorView()).contains("新群名|"));

        tapTile(info, 2); // the add tile: the third user is put in
        pick(info, "13900000003");
        android.widget.GridView grid = info.findViewById(R.id.group_info_gridview);
        waitFor(() -> texts(info.getWindow().getDecorView()).contains("(3)") && grid.getAdapter().getCount() == 5 && !appBusy()); // three members, add, remove
        tapTile(info, 4); // the remove tile: the friend is taken out
        pick(info, "13900000002");
        waitFor(() -> texts(info.getWindow().getDecorView()).contains("(2)") && !appBusy());
        QunManagerHelp.mapGroupChild.remove(id); // reopened as after a restart: the members come from the server
        Activity again = start(QunInfoAct.class, new Intent().putExtra("groupid", id));
        android.widget.GridView members = again.findViewById(R.id.group_info_gridview);
        waitFor(() -> {
            members.measure(0, 0);
            members.layout(0, 0, 1080, 1920);
            return texts(members).contains("13900000003|");
        });
        assertTrue(texts(members).contains("13900000003|"));
        assertFalse(texts(members).contains("13900000002|"));

        logIn("13900000003");
        Activity member = start(QunInfoAct.class, new Intent().putExtra("groupid", id));
        waitFor(() -> texts(member.getWindow().getDecorView()).contains("(2)"));
        byText(member.getWindow().getDecorView(), "退出该群").performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btnright).performClick(); // 是
        waitFor(member::isFinishing);
        assertTrue(member.isFinishing());
        assertFalse(QunzuService.getSimpleQun(id).data.member);
    }
}
