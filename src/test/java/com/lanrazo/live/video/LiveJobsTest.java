/*
 * Runs the live jobs end to end through the app's screens, against a login backend, a live service
 * and a chat room server started for each test. setUp points the app's URLs at them and registers
 * a doctor session and a viewer session on each. A test logs in as one of them by saving a
 * LoginMode, opens a screen, and polls the servers or the views until the expected state shows.
 * Screens the app starts by intent are built by hand through startNext. tearDown waits for the
 * app's threads, detaches screen listeners from the shared chat connection and stops the servers
 * in reverse order of start.
 */
package com.lanrazo.live.video;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.comm.androidview.BaseAct;
import com.comm.androidview.BaseActHelp;
import com.comm.util.GsonUtil;
import com.gsy.widget.SampleCoverVideo;
import com.lanrazo.live.help.ChatRoomUtil;
import com.lanrazo.live.help.LiveApiService;
import com.lanrazo.live.mode.ChatRoomMsgMode;
import com.lanrazo.live.mode.ModeChatResRoomJoin;
import com.lanrazo.live.ui.LiveRoomChatMsgNormalAdapter;
import com.lanrazo.live.ui.LiveRoomChatMsgNormalTextAdapter;
import com.lanrazo.live.ui.LiveRoomChatTipNormalAdapter;
import com.lanrazo.live.mode.ModeLiveHistory;
import com.lanrazo.live.qlz.ActLiveMy;
import com.lanrazo.live.qlz.ActLivePubAdvance;
import com.lanrazo.live.qlz.ActLivePubNow;
import com.lanrazo.new_pedicure.data.LoginUserData;
import com.lanrazo.new_pedicure.mode.LoginMode;
import com.loper7.date_time_picker.DateTimePicker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.ChatRoomServer;
import standin.LiveServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The live jobs through their screens, against the live service and chat server stand-ins. */
@RunWith(com.lanrazo.new_pedicure.AppRunner.class)
public class LiveJobsTest {
    private ChatRoomServer chat;
    private LiveServer live;
    private com.lanrazo.stub.backend.BackendStub backend;
    /**
     * Session ids come from the backend's login in setUp: tokD for the doctor account and tokV for
     * the viewer. The same ids are registered with the live and chat servers, so all three accept
     * them.
     */
    private String tokD, tokV;

    @Before
    public void setUp() throws Exception {
        // Initialises the app's static application holder and preferences with Robolectric's
        // application before any screen is built.
        com.comm.androidutil.ApplicationUtil.saveApplication(org.robolectric.RuntimeEnvironment.getApplication());
        app.permission.PrefsUtil.init(org.robolectric.RuntimeEnvironment.getApplication());
        BaseAct.setCrashFlag(); // as the boot screen does: screens end themselves without it
        backend = com.lanrazo.stub.backend.BackendStub.start(0);
        com.rentarex.Constants.setUrl(backend.url());
        com.rentarex.Constants.setUrlLogin(backend.url());
        com.lanrazo.new_pedicure.data.BootData.reSetHttpHead();
        chat = ChatRoomServer.startServer(0);
        live = LiveServer.start(0, chat);
        // Both the release and the test URI of LiveApiService go to the live server, so either
        // base the app picks reaches it.
        LiveApiService.uri_re = live.url();
        LiveApiService.uri_test = live.url();
        ChatRoomUtil.url = chat.url();
        // sessions the backend stand-in knows too: a session it doesn't know gets 401, which logs the app out
        tokD = session("doctor");
        tokV = session("viewer");
        // Each session is registered on the live server with a user id and display name, and on
        // the chat server with an account name as well. The chat account "viewer" is what the mute
        // card shows later.
        live.putUser(tokD, "doc1", "李医生", null);
        chat.putUser(tokD, "doc1", "doctor", "李医生", null);
        live.putUser(tokV, "v1", "王先生", null);
        chat.putUser(tokV, "v1", "viewer", "王先生", null);
    }

    @After
    public void tearDown() throws Exception {
        com.lanrazo.new_pedicure.activity.Screens.awaitThreads(); // the app's requests end before their servers stop
        // the screens stay open: take their listeners off the app's one chat connection
        ChatRoomUtil.getInstance().removeMsgChange("LiveListPlayAct");
        ChatRoomUtil.getInstance().removeMsgChange("LiveMainAct");
        ChatRoomUtil.getInstance().exit();
        LoginUserData.saveLoggedInfo(null, org.robolectric.RuntimeEnvironment.getApplication());
        live.stop();
        chat.stop();
        backend.stop();
    }

    // ---- helpers

    private static void login(String token, String userid) {
        // Stores a LoginMode that carries only the session id and the user id, as a login would.
        LoginMode mode = new LoginMode();
        mode.sessionid = token;
        mode.userid = userid;
        LoginUserData.saveLoggedInfo(mode, org.robolectric.RuntimeEnvironment.getApplication());
    }

    /** Posts to the live stand-in (or the url given) as the given session and returns its answer's data. */
    private String post(String token, String path, String json) throws Exception {
        // A path that starts with http is used as the full URL, which is how session() reaches the
        // backend. Any other path is appended to the live server's URL.
        HttpURLConnection c = (HttpURLConnection) new URL((path.startsWith("http") ? "" : live.url()) + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        // The session travels in the QLZ-Authorization header. session() passes null here, because
        // it runs before any session exists.
        c.setRequestProperty("QLZ-Authorization", token);
        try (OutputStream os = c.getOutputStream()) {
            os.write(json.getBytes(StandardCharsets.UTF_8));
        }
        // getInputStream throws for an error status, so a failed request fails the test. On
        // success only the answer's data field is returned, or an empty string if the answer has
        // none.
        String body = new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        return new org.json.JSONObject(body).optString("data");
    }

    private String session(String name) throws Exception {
        // Logs in at the backend's enterprise login with password 1. The returned data is itself a
        // JSON object, and its sessionid is the token.
        return new org.json.JSONObject(post(null, backend.url() + "/login/enterprise",
                "{\"username\":\"" + name + "\",\"password\":\"1\"}")).getString("sessionid");
    }

    private String newShow(String title, boolean start) throws Exception {
        // Creates a show as the doctor with a start time of now; the answer's data holds the new
        // show's id. When start is set the show is also put on air; otherwise it stays a coming
        // show.
        String id = new org.json.JSONObject(post(tokD, "/api/live/create",
                "{\"title\":\"" + title + "\",\"startTime\":" + System.currentTimeMillis() + "}")).getString("id");
        if (start) post(tokD, "/api/live/start", "{\"liveId\":\"" + id + "\"}");
        return id;
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Polls every 20 ms for up to 500 rounds, about 10 s. Each round advances the main
        // looper's clock by 20 ms, so posted and delayed UI work can run. The final assert fails
        // the test if the condition never held.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
        }
        assertTrue(done.getAsBoolean());
    }

    private static TextView findText(View v, String text) {
        return findText(v, text, false);
    }

    /**
     * Searches depth-first from v for the first TextView whose text contains the given text, or
     * equals it when exact is set. Children are visited in index order, so the first match in
     * layout order wins; null means no view matched.
     */
    private static TextView findText(View v, String text, boolean exact) {
        if (v instanceof TextView) {
            String shown = ((TextView) v).getText().toString();
            if (exact ? shown.equals(text) : shown.contains(text)) return (TextView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView t = findText(((ViewGroup) v).getChildAt(i), text, exact);
                if (t != null) return t;
            }
        }
        return null;
    }

    private static BaseAct open(Class<? extends BaseActHelp> screen, Intent intent) {
        // Every hosted screen is built after the crash flag is set, as in setUp.
        BaseAct.setCrashFlag();
        intent.putExtra(BaseAct.intent_key, screen.getName());
        return Robolectric.buildActivity(BaseAct.class, intent).setup().get();
    }

    /** Starts the screen the app asked for last, as the system would. */
    private static Activity startNext() throws Exception {
        // The one-element array lets the lambda keep the intent once it has been seen, because
        // getNextStartedActivity takes it off the recorded queue. The component's class name gives
        // the activity type, which is then built and set up.
        Intent[] next = new Intent[1];
        waitFor(() -> next[0] != null || (next[0] = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        Class<? extends Activity> type = Class.forName(next[0].getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, next[0]).setup().get();
    }

    // ---- jobs

    @Test
    public void listsLiveAndComingShowsSearchesThemAndWatchesOne() throws Exception {
        // One show is on air and one is created but not started, so the list has both a live entry
        // and a coming entry.
        String id = newShow("足部护理直播", true);
        newShow("糖尿病足预告", false);
        login(tokV, "v1");
        // the home page's 直播 shortcut
        com.lanrazo.new_pedicure.module.livelib.LiveModuleHelp.getInstance().openLiveList(Robolectric.setupActivity(Activity.class));
        // The shortcut was handed a bare Activity; the list screen it asked for is built here by
        // startNext.
        View root = startNext().getWindow().getDecorView();
        waitFor(() -> findText(root, "足部护理直播") != null && findText(root, "糖尿病足预告") != null);
        // A keyword search of the coming list: the coming show's title contains the first keyword
        // and neither title contains the second, so the results are one and zero.
        assertEquals(1, LiveApiService.getLiveAdvList(1, "糖尿病").data.size());
        assertEquals(0, LiveApiService.getLiveAdvList(1, "骨科").data.size());

        // a show on air opens in the viewer's screen, which joins its room
        View item = findText(root, "足部护理直播");
        while (item.getId() != com.lanrazo.new_pedicure.live.R.id.item_live_click) item = (View) item.getParent();
        // The click goes to the row container, found by walking up from the title to the view with
        // id item_live_click.
        item.performClick();
        assertTrue(startNext() instanceof LiveListPlayAct);
        // The viewer's screen joins the chat room named by the show id, so that room on the chat
        // server holds one member.
        waitFor(() -> chat.roomSize(id) == 1);
    }

    /** Scrolled back up while the live list's next page is still on its way, the list shows the lives above. */
    @Test
    public void theLiveListScrollsWhileItsNextPageLoads() throws Exception {
        // Enough shows on air that the list has to load a further page.
        for (int i = 1; i <= 21; i++) newShow("足部护理直播" + i, true);
        login(tokV, "v1");
        com.lanrazo.new_pedicure.module.livelib.LiveModuleHelp.getInstance().openLiveList(Robolectric.setupActivity(Activity.class));
        View root = startNext().getWindow().getDecorView();
        waitFor(() -> findText(root, "足部护理直播") != null);
        View shown = findText(root, "足部护理直播");
        while (!(shown instanceof androidx.recyclerview.widget.RecyclerView)) shown = (View) shown.getParent();
        // Found by climbing from a row's title up to the RecyclerView that holds it.
        androidx.recyclerview.widget.RecyclerView list = (androidx.recyclerview.widget.RecyclerView) shown;
        // The load-more indicator is looked up two levels above the list.
        View loading = ((View) list.getParent().getParent()).findViewById(com.lanrazo.new_pedicure.comm.R.id.view_load_more);
        int[] at = new int[2];
        // The list's position in the window anchors the drags below, so they land inside it.
        list.getLocationInWindow(at);
        synchronized (live) { // the live service answers slowly: the next page's request waits
            // Up to 40 drags, each followed by 300 ms of idling; the loop stops as soon as the
            // indicator is visible.
            for (int i = 0; i < 40 && loading.getVisibility() != View.VISIBLE; i++) {
                com.lanrazo.new_pedicure.activity.Screens.drag(root, at[1] + 340, -300); // the list up, till its end asks for more
                com.lanrazo.new_pedicure.activity.Screens.idle(300);
            }
            assertEquals(View.VISIBLE, loading.getVisibility());
            com.lanrazo.new_pedicure.activity.Screens.drag(root, at[1] + 40, 300); // and back down, to the lives above
        }
        // Once the lock is released, the page that was held back arrives. All 21 shows must then
        // be in the adapter, none lost to the scroll made while the page loaded.
        waitFor(() -> list.getAdapter().getItemCount() == 21);
    }

    @Test
    public void opensALiveAsHostAndEndsIt() throws Exception {
        login(tokD, "doc1");
        // Camera and audio permissions are granted before the host screens open.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.CAMERA, android.Manifest.permission.RECORD_AUDIO);
        BaseAct act = open(ActLivePubNow.class, new Intent());
        ActLivePubNow screen = (ActLivePubNow) act.getBaseActHelp();
        ((TextView) act.findViewById(com.lanrazo.new_pedicure.live.R.id.live_pub_title)).setText("足部护理直播");
        // upCoverPath is a private field of ActLivePubNow, so it is set through reflection.
        java.lang.reflect.Field cover = ActLivePubNow.class.getDeclaredField("upCoverPath");
        cover.setAccessible(true);
        cover.set(screen, "http://127.0.0.1/cover.jpg"); // the cover's upload is not what this job tests
        // The title bar's right button publishes. The app then asks for LiveMainAct, which
        // startNext builds.
        screen.helpTitleView.textViewRight.performClick();
        LiveMainAct host = (LiveMainAct) startNext();
        // The live server numbers this first show 101, and it stays pending until the stream is
        // pushed.
        assertEquals("足部护理直播", live.show("101").title);
        assertEquals(LiveServer.PENDING, live.show("101").status);

        // Pushing the stream must put the show on air and have the host join its chat room.
        host.findViewById(com.lanrazo.new_pedicure.live.R.id.live_btn_push_stream).performClick();
        waitFor(() -> live.show("101").status == LiveServer.LIVE && chat.roomSize("101") == 1);

        // 结束直播 in the tools row, where it shows; then the exit popup's end and its confirmation
        com.lanrazo.new_pedicure.activity.Screens.tap(host.getWindow().getDecorView(), com.lanrazo.new_pedicure.live.R.id.tv_tools_finish);
        com.lanrazo.new_pedicure.activity.Screens.popup().findViewById(com.lanrazo.new_pedicure.live.R.id.v_exit).performClick();
        // Exact matching picks the button whose text is exactly the confirm text, not a view whose
        // text merely contains it.
        findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确认", true).performClick();
        // Confirming ends the show on the server and finishes the host screen.
        waitFor(() -> live.show("101").status == LiveServer.ENDED);
        assertTrue(host.isFinishing());
    }

    @Test
    public void publishesAShowAtAChosenTimeThatShowsInMyLives() throws Exception {
        login(tokD, "doc1");
        BaseAct act = open(ActLivePubAdvance.class, new Intent());
        ActLivePubAdvance screen = (ActLivePubAdvance) act.getBaseActHelp();
        ((TextView) act.findViewById(com.lanrazo.new_pedicure.live.R.id.live_pub_title)).setText("足部护理预告");
        // The field is looked up on ActLivePubNow and set on the ActLivePubAdvance screen;
        // Field.set accepts that only because the screen is an ActLivePubNow too.
        java.lang.reflect.Field cover = ActLivePubNow.class.getDeclaredField("upCoverPath");
        cover.setAccessible(true);
        cover.set(screen, "http://127.0.0.1/cover.jpg");
        screen.helpTitleView.textViewRight.performClick();
        // Publishing in advance first opens a time dialog, and idling the main looper lets it
        // show.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        DateTimePicker picker = dialog.findViewById(com.lanrazo.new_pedicure.live.R.id.dateTimePicker);
        // The picker's third child is taken as the day column. Its value listener is called
        // directly with the next value, wrapping from the maximum back to the minimum, so the
        // chosen day moves off the default.
        NumberPicker day = (NumberPicker) picker.getChildAt(2);
        shadowOf(day).getOnValueChangeListener().onValueChange(day, day.getValue(), day.getValue() + 1 > day.getMaxValue() ? day.getMinValue() : day.getValue() + 1);
        // The picker's time after the change is what the server must store as the show's start
        // time.
        long chosen = picker.getMillisecond();
        dialog.findViewById(com.lanrazo.new_pedicure.live.R.id.v_ok).performClick();
        waitFor(() -> live.show("101") != null);
        assertEquals("足部护理预告", live.show("101").title);
        assertEquals(chosen, live.show("101").startTime);
        assertEquals(LiveServer.PENDING, live.show("101").status);

        // The doctor's my-lives screen must list the pending show.
        View my = open(ActLiveMy.class, new Intent()).getWindow().getDecorView();
        waitFor(() -> findText(my, "足部护理预告") != null);

        // the show ends; my lives, reloaded, no longer offers its row to tap
        post(tokD, "/api/live/finish?id=101", "");
        // After the static flush, the view live_my_v_wait is expected to be GONE.
        ActLiveMy.flush();
        waitFor(() -> my.findViewById(com.lanrazo.new_pedicure.live.R.id.live_my_v_wait).getVisibility() == View.GONE);
    }

    @Test
    public void leavesAShowRightAfterOpeningIt() throws Exception {
        String id = newShow("足部护理直播", true);
        login(tokV, "v1");
        // The screen is set up, then finished and destroyed at once.
        org.robolectric.android.controller.ActivityController<LiveListPlayAct> screen = Robolectric.buildActivity(LiveListPlayAct.class,
                new Intent().putExtra("roomid", id).putExtra("docid", "doc1")).setup();
        screen.get().finish(); // back within the first second
        screen.pause().stop().destroy();
        // Two seconds of looper time let any work that the screen delayed after creation come due.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        java.lang.reflect.Field rtc = LiveListPlayAct.class.getDeclaredField("LivePlayBaseActHelp");
        rtc.setAccessible(true);
        assertNull(rtc.get(screen.get())); // no engine is made for the closed screen
    }

    @Test
    public void sendsAChatMessageThatShowsInTheRoom() throws Exception {
        String id = newShow("足部护理直播", true);
        login(tokV, "v1");
        Intent intent = new Intent().putExtra("roomid", id).putExtra("docid", "doc1");
        LiveListPlayAct act = Robolectric.buildActivity(LiveListPlayAct.class, intent).setup().get();
        // The test waits until the viewer is in the room before it sends.
        waitFor(() -> chat.roomSize(id) == 1);
        act.sendMsg("医生您好");
        waitFor(() -> !act.getMsgList().isEmpty()
                && act.getMsgList().get(act.getMsgList().size() - 1).data instanceof ChatRoomMsgMode);
        // The last item in the screen's message list must be a chat message with the sent text and
        // the viewer's display name from setUp.
        ChatRoomMsgMode msg = (ChatRoomMsgMode) act.getMsgList().get(act.getMsgList().size() - 1).data;
        assertEquals("医生您好", msg.data.content);
        assertEquals("王先生", msg.getName());
    }

    @Test
    public void hostGetsAChatMessageAndMutesItsSpeakerFromIt() throws Exception {
        // The show is created but not started. The host's push button below puts it on air and
        // joins its room.
        String id = newShow("足部护理直播", false);
        login(tokD, "doc1");
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.CAMERA, android.Manifest.permission.RECORD_AUDIO);
        // LiveMainAct is opened directly with the room id, skipping the publish screen.
        LiveMainAct host = Robolectric.buildActivity(LiveMainAct.class, new Intent().putExtra("roomid", id)).setup().get();
        host.findViewById(com.lanrazo.new_pedicure.live.R.id.live_btn_push_stream).performClick();
        waitFor(() -> chat.roomSize(id) == 1);

        // a viewer on another phone: its own connection logs in and joins, then says something
        org.java_websocket.client.WebSocketClient viewer = new org.java_websocket.client.WebSocketClient(new java.net.URI(chat.url())) {
            @Override
            public void onOpen(org.java_websocket.handshake.ServerHandshake handshake) {
                // The raw chat protocol: login with the viewer's token, then a join of the group
                // named by the show id.
                send("{\"cmd\":5,\"token\":\"" + tokV + "\"}");
                send("{\"cmd\":7,\"groupId\":\"" + id + "\"}");
            }

            @Override
            public void onMessage(String message) {
            }

            @Override
            public void onClose(int code, String reason, boolean remote) {
            }

            @Override
            public void onError(Exception ex) {
            }
        };
        // connectBlocking returns once the handshake is done; onOpen has sent the login and the
        // join by then.
        viewer.connectBlocking();
        View screen = host.getWindow().getDecorView();
        waitFor(() -> findText(screen, "王先生") != null); // the host sees the viewer come in
        // A text message (msgType 0) to the group, which the host lists as the name, a colon and
        // the text.
        viewer.send("{\"cmd\":11,\"groupId\":\"" + id + "\",\"msgType\":0,\"content\":\"医生您好\"}");
        waitFor(() -> findText(screen, "王先生: 医生您好", true) != null);

        // the speaker's card from the message, and the mute from it
        View item = findText(screen, "王先生: 医生您好", true);
        while (item.findViewById(com.lanrazo.new_pedicure.live.R.id.v_click) == null) item = (View) item.getParent();
        // The click goes to v_click in the message's row, found by walking up from the text, and
        // it opens the speaker's card.
        item.findViewById(com.lanrazo.new_pedicure.live.R.id.v_click).performClick();
        Dialog card = ShadowDialog.getLatestDialog();
        // The card shows the chat account name registered for the viewer in setUp.
        assertEquals("悦康号：viewer", ((TextView) card.findViewById(com.lanrazo.new_pedicure.live.R.id.disable_user_qlzaccount)).getText().toString());
        // Mute, then the yes confirmation. The live service's forbid list for the show must then
        // have an entry.
        card.findViewById(com.lanrazo.new_pedicure.live.R.id.disable_user_jingyan).performClick();
        findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "是", true).performClick();
        waitFor(() -> !LiveApiService.getForbidList(id).data.isEmpty());
        viewer.closeBlocking();

        // unDisableUser lifts the mute for v1 once the disabled-user list dialog is showing, and
        // the forbid list must become empty again.
        host.dialogLiveDisableUserList.show();
        host.unDisableUser("v1", "王先生");
        waitFor(() -> LiveApiService.getForbidList(id).data.isEmpty());
    }

    @Test
    public void playsAPastShow() throws Exception {
        // A show that was on air and has finished, so it counts as past.
        String id = newShow("往期直播", true);
        post(tokD, "/api/live/finish?id=" + id, "");
        login(tokV, "v1");
        ModeLiveHistory mode = new ModeLiveHistory();
        mode.id = id;
        mode.title = "往期直播";
        mode.userid = "doc1";
        mode.startTime = System.currentTimeMillis();
        // LiveHistoryPlayAct reads the show as JSON under "json" and the host under "docId".
        Intent intent = new Intent().putExtra("json", GsonUtil.objectToJson(mode)).putExtra("docId", "doc1");
        BaseAct act = open(LiveHistoryPlayAct.class, intent);
        SampleCoverVideo player = act.findViewById(com.lanrazo.new_pedicure.live.R.id.video_item_player);
        // The player's URL must end with the show id followed by -1.mp4, and the player must be
        // playing.
        waitFor(() -> player.getUrl() != null && player.getUrl().endsWith(id + "-1.mp4"));
        assertEquals(SampleCoverVideo.CURRENT_STATE_PLAYING, player.getCurrentState());

        // 关注 on the host, where it shows, once its state is read (+关注); a second tap takes it back
        TextView follow = act.findViewById(com.lanrazo.new_pedicure.live.R.id.tv_guanzhu);
        // Each tap flips the follow state, and the text and the selected state change together.
        waitFor(() -> "+关注".equals(follow.getText().toString()));
        com.lanrazo.new_pedicure.activity.Screens.tap(follow);
        waitFor(() -> "已关注".equals(follow.getText().toString()));
        assertTrue(follow.isSelected());
        com.lanrazo.new_pedicure.activity.Screens.tap(follow);
        waitFor(() -> "+关注".equals(follow.getText().toString()));
        assertFalse(follow.isSelected());
    }

    @Test
    public void roomCountsViewersListsMessagesByTypeAndCapsUnread() throws Exception {
        String id = newShow("足部护理直播", true);
        login(tokV, "v1");
        LiveListPlayAct act = Robolectric.buildActivity(LiveListPlayAct.class,
                new Intent().putExtra("roomid", id).putExtra("docid", "doc1")).setup().get();
        // Waits for both the join and the chat fragment's list, so that added messages have a view
        // to show in.
        waitFor(() -> chat.roomSize(id) == 1 && act.fragmentChatMsgList.getHelpRecyclerView() != null);
        // A second MyMsgParse, made through the screen instance, feeds hand-written server
        // messages into the screen's message list without going through the chat server.
        LiveListPlayAct.MyMsgParse room = act.new MyMsgParse("rules");
        List<ChatRoomUtil.MsgMode> list = act.getMsgList();
        // The list size before the messages, so later checks count only what they add.
        int shown = list.size();

        act.pageDataHelp.seeCount = 2;
        // A command 9 with no msg raises seeCount from 2 to 3 and adds nothing to the list.
        room.onMessage("{\"command\":9,\"user\":{\"nick\":\"游客\"}}");
        assertEquals(3, act.pageDataHelp.seeCount);
        assertEquals(shown, list.size()); // a guest's coming is counted, not listed
        // An arrival that carries a msg is listed, and it becomes the first added item, a join
        // tip.
        room.onMessage("{\"command\":9,\"msg\":\"进入直播间\",\"user\":{\"nick\":\"赵女士\"}}");
        for (int i = 0; i < 4; i++) room.onMessage("{\"command\":10}");
        // Four leavings from a count of at least 3 would reach 0 or below, but the count stays at
        // 1.
        assertEquals(1, act.pageDataHelp.seeCount); // never below one
        // A chat message and a command 21 notice with text bring the additions to three, together
        // with the join tip.
        room.onMessage("{\"command\":11,\"data\":{\"content\":\"你好\",\"extras\":{\"nick\":\"赵女士\"}}}");
        room.onMessage("{\"command\":21,\"code\":999,\"msg\":\"直播即将开始\"}");
        assertEquals(shown + 3, list.size());

        Object[] items = {list.get(shown), list.get(shown + 1), list.get(shown + 2)};
        assertTrue(((ChatRoomUtil.MsgMode) items[0]).data instanceof ModeChatResRoomJoin);
        assertTrue(((ChatRoomUtil.MsgMode) items[1]).data instanceof ChatRoomMsgMode);
        assertEquals("直播即将开始", ((ChatRoomUtil.MsgMode) items[2]).data);
        // Each item is claimed by exactly one of the three row adapters: the join tip, the chat
        // message and the plain-text notice, in that order.
        for (int i = 0; i < 3; i++) {
            assertEquals(i == 0, new LiveRoomChatTipNormalAdapter().isForViewType(items[i], 0));
            assertEquals(i == 1, new LiveRoomChatMsgNormalAdapter().isForViewType(items[i], 0));
            assertEquals(i == 2, new LiveRoomChatMsgNormalTextAdapter().isForViewType(items[i], 0));
        }

        // 120 more chat messages; the unread label shows 99+ instead of the full count.
        for (int i = 0; i < 120; i++) room.onMessage("{\"command\":11,\"data\":{\"content\":\"m" + i + "\"}}");
        act.changeNoReadText();
        assertEquals("99+条新消息", act.tvNoRead.getText().toString());

        // A command 6 answer with code 10008 is a refused login. A send after it is answered with
        // a toast and never reaches the chat server.
        room.onMessage("{\"command\":6,\"code\":10008}");
        act.sendMsg("还能发吗");
        waitFor(() -> "登录信息异常".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast())); // what the app answers instead
        assertFalse(chat.said().toString().contains("还能发吗"));
    }
}
