/*
 * Robolectric tests run the feed screens against the backend at backend.url(). Data is seeded two
 * ways: through the app's own service calls as the signed-in account (publish), or as raw HTTP
 * under another account's session (register, send). Network answers arrive asynchronously, so each
 * step polls with waitFor, and sometimes idles the main looper, before it reads views. A feed row
 * is found by walking up from the TextView with its title to the ancestor with id _click, the view
 * whose click opens the post. Started activities are taken from the launcher's shadow and built by
 * hand, often as a BaseAct host that names the real screen in BaseAct.intent_key.
 */
package com.lanrazo.new_pedicure.activity.dongtai;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.mywidget.MyEditText;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.comm.androidview.BaseAct;
import com.comm.okhttp.OkHttpUtil;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lanrazo.new_pedicure.AppRunner;
import com.lanrazo.new_pedicure.FeedTestBase;
import com.lanrazo.new_pedicure.activity.MainActivity;
import com.lanrazo.new_pedicure.activity.MainScreenTest;
import com.lanrazo.new_pedicure.activity.login.LoginMainAct;
import com.lanrazo.new_pedicure.activity.userpage.UserMainPageLoadAct;
import com.lanrazo.new_pedicure.data.BootData;
import com.lanrazo.new_pedicure.data.LoginUserData;
import com.lanrazo.new_pedicure.dongtai.R;
import com.lanrazo.new_pedicure.mode.ShouYeSendZixun;
import com.lanrazo.new_pedicure.mode.ShouYeTuijian;
import com.rentarex.UserService;
import com.rentarex.ZixunService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import okhttp3.ResponseBody;

/** The feed on the home tab and its tabs, search, posting and reporting, as the stand-in serves and receives them. */
@RunWith(AppRunner.class)
public class FeedJobsTest extends FeedTestBase {

    /**
     * Depth-first search in child order that returns the first TextView whose text equals the
     * string exactly, or null. contentEquals compares characters, so styled text still matches.
     * The loop condition lets leaves that are not ViewGroups fall through to null.
     */
    private static View withText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = withText(((ViewGroup) v).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /**
     * Publishes synchronously as the signed-in account through ZixunService and returns the new
     * post's id from the answer's data. The content is fixed; callers vary only the title.
     */
    private static String publish(String title) {
        ShouYeSendZixun post = new ShouYeSendZixun();
        post.title = title;
        post.content = "四十度左右最好。";
        return ZixunService.sendShouyeZixun(post).data.id;
    }

    /** A row of the feed by its title, or null. */
    private static View row(View root, String title) {
        // Returns null when no view in the tree carries the title. A title found outside any row
        // is only a row if some ancestor has id _click.
        View item = withText(root, title);
        while (item != null && item.getId() != R.id._click) item = (View) item.getParent();
        return item;
    }

    @Test
    public void feedListsAPostUnderItsWritersNameOpensItAndCountsItsLikeAndReads() throws Exception {
        // Saves the current account's profile with LoginUserData before any screen is built, so
        // the reader who likes the post below is this account and not the writer registered next.
        LoginUserData.saveAccountInfo(UserService.getUserProfileNow().data);
        String writer = register("13900000002");
        // The post is published over raw HTTP by the second account, so its writer differs from
        // the reader. The id it answers is what the row's click must carry as tid.
        String id = send("/topic/news/publish", "{\"title\":\"泡脚的水温\",\"content\":\"四十度左右最好。\"}", writer).get("id").getAsString();
        // The name is set after publishing. The row showing it at the assert below proves the feed
        // takes the writer's name from the profile at read time, not from a copy made at posting.
        send("/user/update", "{\"realname\":\"小王\"}", writer); // the name the writer's profile sets later
        BootData.runFlag = new Object(); // the home tab of the main screen, as the boot opens it
        main = Robolectric.buildActivity(MainActivity.class).setup();
        Activity act = main.get();
        View root = act.getWindow().getDecorView();
        // Rows load asynchronously. The row is looked up again after the wait because waitFor
        // returns no value.
        waitFor(() -> row(root, "泡脚的水温") != null);
        View item = row(root, "泡脚的水温");
        assertEquals("小王", ((TextView) item.findViewById(R.id.item_dongtai_tv_name)).getText().toString()); // its writer
        item.performClick();
        Intent next = shadowOf(act).getNextStartedActivity();
        assertEquals(id, next.getStringExtra("tid"));
        // The started intent is built directly as the post page, so the like below goes through
        // that page.
        Activity page = Robolectric.buildActivity(DongtaiBaseAct.class, next).setup().get();
        waitFor(() -> page.findViewById(R.id.head_zixun_text) != null);
        page.findViewById(R.id.zixun_iv_zan).performClick();
        // The count is read on the row held since before the click, so this checks that a like
        // made on the post page reaches the existing list row without a reload.
        TextView likes = item.findViewById(R.id.item_dongtai_tv_zan);
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); // the list's next layout pass
            return likes.getText().toString().startsWith("1");
        });
        // The like count is followed by its label text with no space, so one like reads as the
        // full string asserted.
        assertEquals("1赞同", likes.getText().toString());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100)); // a row takes a second tap after a second
        item.performClick(); // opened again, then the feed refreshed (the home tab tapped twice)
        Activity again = Robolectric.buildActivity(DongtaiBaseAct.class, shadowOf(act).getNextStartedActivity()).setup().get();
        waitFor(() -> again.findViewById(R.id.head_zixun_text) != null);
        // The row's tag is kept so the wait below can tell a row rebound after the refresh from
        // the old one. It compares by identity, not equality.
        Object shown = item.getTag();
        for (int i = 0; i < 2; i++) MainScreenTest.tap(act.findViewById(R.id.main_bottombar), 0);
        waitFor(() -> row(root, "泡脚的水温") != null && row(root, "泡脚的水温").getTag() != shown);
        // Two reads: one for the open at the first click and one for the second open above. Both
        // happen before the refresh, so the refreshed row shows 2.
        assertEquals("2", ((TextView) row(root, "泡脚的水温").findViewById(R.id.item_dongtai_tv_see)).getText().toString());
    }

    /** Another account's like, two comments and favourite come back counted on the feed row and the reopened post,
     *  liked and favourited for that account and not for a third. */
    @Test
    public void likesCommentsAndFavouritesAreCountedForEachReader() throws Exception {
        LoginUserData.saveAccountInfo(UserService.getUserProfileNow().data);
        // Written by another account, so the like, favourite and comments below come from a
        // reader, not the writer.
        String id = send("/topic/news/publish", "{\"title\":\"泡脚的水温\",\"content\":\"四十度左右最好。\"}", register("13900000002")).get("id").getAsString();
        Activity page = Robolectric.buildActivity(DongtaiBaseAct.class, new Intent().putExtra("tid", id)).setup().get();
        waitFor(() -> page.findViewById(R.id.head_zixun_text) != null);
        page.findViewById(R.id.zixun_iv_zan).performClick();
        page.findViewById(R.id.zixun_iv_shoucang).performClick();
        for (String text : new String[]{"我也试试", "效果不错"}) {
            page.findViewById(R.id.zixun_et_input).performClick();
            // The dialog opened by tapping the input bar is the latest one, so each pass fills and
            // sends a fresh dialog.
            Dialog input = ShadowDialog.getLatestDialog();
            ((EditText) input.findViewById(R.id.zixun_edittext_input)).setText(text);
            input.findViewById(R.id.zixun_tv_send).performClick();
            // Each comment waits for its success toast, so the second is not sent before the first
            // is done.
            waitFor(() -> "发表成功".equals(ShadowToast.getTextOfLatestToast()));
        }
        // The main screen is built only after the backend has recorded the like and the favourite,
        // so the row's counts cannot lag behind.
        waitFor(() -> stored("/topic/praise").size() == 1 && stored("/topic/favorite").size() == 1);
        BootData.runFlag = new Object(); // the home tab of the main screen, as the boot opens it
        main = Robolectric.buildActivity(MainActivity.class).setup();
        View root = main.get().getWindow().getDecorView();
        waitFor(() -> row(root, "泡脚的水温") != null);
        assertEquals("1赞同", ((TextView) row(root, "泡脚的水温").findViewById(R.id.item_dongtai_tv_zan)).getText().toString());
        // Two comments, one per pass of the loop above.
        assertEquals("2评论", ((TextView) row(root, "泡脚的水温").findViewById(R.id.item_dongtai_tv_pl)).getText().toString());

        Activity again = post(id);
        assertEquals("共有2条评论", ((TextView) again.findViewById(R.id.zixun_tuwen_no_pinglun1)).getText().toString());
        assertEquals("共1人点赞 >>", ((TextView) again.findViewById(R.id.zixun_tuwen_tv_zantip)).getText().toString());
        // Reopened as the same account, the page marks the like and the favourite as that
        // account's own.
        assertTrue(again.findViewById(R.id.zixun_iv_zan).isSelected());
        assertTrue(again.findViewById(R.id.zixun_iv_shoucang).isSelected());

        logIn("13900000003");
        Activity third = post(id);
        assertFalse(third.findViewById(R.id.zixun_iv_zan).isSelected());
        assertFalse(third.findViewById(R.id.zixun_iv_shoucang).isSelected());
        third.findViewById(R.id.zixun_iv_shoucang).performClick(); // its own favourite makes two
        // The favourite button shows the total: the previous account's one plus this one makes 2.
        assertEquals("2", ((TextView) third.findViewById(R.id.zixun_iv_shoucang)).getText().toString());
    }

    /** A post's page opened by its id, once its header counts comments. */
    private Activity post(String id) throws InterruptedException {
        // The page counts as ready only once its comment header text starts with the asserted
        // prefix. Each poll idles 20 ms of looper time, so the list can lay out before its views
        // are read.
        Activity page = Robolectric.buildActivity(DongtaiBaseAct.class, new Intent().putExtra("tid", id)).setup().get();
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); // the list's next layout pass
            TextView count = page.findViewById(R.id.zixun_tuwen_no_pinglun1);
            return count != null && count.getText().toString().startsWith("共有");
        });
        return page;
    }

    /** 名医堂 lists the posts of doctors (role 1) only, under the name the doctor's profile sets. */
    @Test
    public void theFamousDoctorsTabListsDoctorsPostsOnly() throws Exception {
        // Published by the signed-in account, whose profile is not given role 1 here.
        publish("泡脚的水温"); // a patient's
        String doctor = register("13900000003");
        send("/topic/news/publish", "{\"title\":\"足跟痛怎么办\",\"content\":\"先少站。\"}", doctor);
        // The role is set after the doctor has posted, so the tab selects posts by the writer's
        // current role.
        send("/user/update", "{\"role\":1,\"realname\":\"李医生\"}", doctor);
        // A plain activity serves only as the launcher, so the intent DongtaiTabAct.open starts
        // can be read from its shadow.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        DongtaiTabAct.open(from, "名医发布", "名医发布", 4, true); // as the home tab's 名医堂 button opens it
        Activity tabs = Robolectric.buildActivity(BaseAct.class, shadowOf(from).getNextStartedActivity()).setup().get();
        View root = tabs.getWindow().getDecorView();
        waitFor(() -> row(root, "足跟痛怎么办") != null);
        assertEquals("李医生", ((TextView) row(root, "足跟痛怎么办").findViewById(R.id.item_dongtai_tv_name)).getText().toString());
        // The whole tree is searched, not just rows, so the patient's title must appear nowhere on
        // the tab.
        assertNull(withText(root, "泡脚的水温"));
    }

    /** Another account, registered with a phone code as the login screen does: its session. */
    private String register(String phone) throws Exception {
        // A code is requested for the phone first, as the login screen does, with no body and no
        // session. The login that follows with that phone returns the session id later requests
        // send.
        send("/code/phone/" + phone, null, null);
        return send("/login", "{\"username\":\"" + phone + "\",\"password\":\"pw\",\"logintype\":\"username\"}", null).get("sessionid").getAsString();
    }

    /** A request of that session to the stand-in: the data it answers. */
    private JsonObject send(String path, String body, String session) throws Exception {
        // With no body, HttpURLConnection sends a GET. Enabling output below turns the request
        // into a POST.
        HttpURLConnection c = (HttpURLConnection) new URL(backend.url() + path).openConnection();
        // The session goes in the QLZ-Authorization header only when one is given. A null session
        // sends the request signed out.
        if (session != null) c.setRequestProperty("QLZ-Authorization", session);
        if (body != null) {
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        // An error status makes getInputStream throw, so a refused request fails the test at this
        // call.
        try (InputStream in = c.getInputStream()) {
            // Only the answer's data member is kept. A data value that is not an object yields an
            // empty object, so callers that ignore the answer, such as /user/update, still get a
            // result.
            JsonElement data = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject().get("data");
            return data.isJsonObject() ? data.getAsJsonObject() : new JsonObject();
        }
    }

    @Test
    public void scanningAUsersCardOpensTheirPage() throws Exception {
        BootData.runFlag = new Object(); // the home tab of the main screen, as the boot opens it
        main = Robolectric.buildActivity(MainActivity.class).setup();
        Activity act = main.get();
        act.findViewById(R.id.title_ico_scan).performClick(); // 扫一扫
        Intent scan = shadowOf(act).getNextStartedActivity();
        // The scanned text is a card URL on the backend carrying the signed-in user's id, so the
        // page opened must be that user's.
        String card = backend.url() + "/user/card?userid=" + LoginUserData.getLoginUUID(app); // as the QR card carries it
        // Returns the scan as the scanner screen would: RESULT_OK with the text in the data extra.
        shadowOf(act).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("data", card));
        // A one-slot array, because the lambda below cannot assign a local variable.
        Intent[] page = new Intent[1];
        waitFor(() -> { // past the main screen's notification permission request
            Intent next = shadowOf(act).getNextStartedActivity();
            // Intents with no explicit component are skipped, so only a started screen ends the
            // wait.
            if (next != null && next.getComponent() != null) page[0] = next;
            return page[0] != null;
        });
        assertEquals(UserMainPageLoadAct.class.getName(), page[0].getStringExtra(BaseAct.intent_key));
        // The page's uid extra is the id from the card.
        assertEquals(LoginUserData.getLoginUUID(app), page[0].getStringExtra("uid"));
    }

    @Test
    public void followedFeedSendsASignedOutUserToLogin() throws Exception {
        // Signed out before any screen is built.
        LoginUserData.clearLogin(app, false);
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // Two tabs of types 1 and 2. The second, the followed feed, is the one that needs an
        // account.
        DongtaiTabAct.open(from, "健康社区", new ArrayList<>(Arrays.asList("推荐", "关注")), new ArrayList<>(Arrays.asList(1, 2)), true);
        Activity tabs = Robolectric.buildActivity(BaseAct.class, shadowOf(from).getNextStartedActivity()).setup().get();
        ViewPager pager = tabs.findViewById(R.id.viewpager);
        pager.setCurrentItem(1);
        // The pager is held on the first tab instead of moving to the followed one.
        assertEquals(0, pager.getCurrentItem());
        Intent login = shadowOf(tabs).getNextStartedActivity();
        assertEquals(LoginMainAct.class.getName(), login.getStringExtra(BaseAct.intent_key));
    }

    @Test
    public void searchShowsPostsAndKeepsTheTermOpened() throws Exception {
        publish("泡脚的水温");
        // The search screen starts empty. Typing alone must bring results, since nothing else
        // triggers the search.
        Activity act = start(DongtaiSearchAct.class, new Intent());
        ((MyEditText) act.findViewById(R.id.et_myedittext)).getEditText().setText("泡脚");
        View root = act.getWindow().getDecorView();
        waitFor(() -> withText(root, "泡脚的水温") != null);
        View item = withText(root, "泡脚的水温");
        while (item.getId() != R.id._click) item = (View) item.getParent();
        item.performClick();
        assertEquals(View.VISIBLE, act.findViewById(R.id.zixun_search_layout_ls).getVisibility());
        // The history holds the typed term, not the title of the post that was opened.
        assertNotNull(withText(act.findViewById(R.id.zixun_search_flowlayout_ls), "泡脚"));
    }

    @Test
    public void postWithTextAndImageIsPublished() throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        DongtaiTabAct.open(from, "中医调养", "中医调养", 3, true); // as the home tab's button opens it
        Activity tabs = Robolectric.buildActivity(BaseAct.class, shadowOf(from).getNextStartedActivity()).setup().get();
        // The right title icon opens a popup. The latest popup window of the application is that
        // menu.
        tabs.findViewById(R.id.title_ico_right).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.v_send_dongtai).performClick();
        // The send screen is started only after a delay, so the wait peeks, which does not consume
        // the intent read next.
        waitFor(() -> shadowOf(tabs).peekNextStartedActivity() != null);
        Intent send = shadowOf(tabs).getNextStartedActivity();
        assertEquals(DongtaiSendAct.class.getName(), send.getStringExtra(BaseAct.intent_key));
        Activity act = Robolectric.buildActivity(BaseAct.class, send).setup().get();
        ((EditText) act.findViewById(R.id.zixun_fabu_et_input_title)).setText("今天的足部护理");
        ((EditText) act.findViewById(R.id.zixun_fabu_et_input)).setText("睡前泡脚二十分钟，感觉很好。");
        act.findViewById(R.id.v_photo).performClick(); // a photo taken in the picker
        Intent pick = shadowOf(act).getNextStartedActivity();
        BaseAct picker = Robolectric.buildActivity(BaseAct.class, pick).setup().get();
        File photo = new File(app.getCacheDir(), "foot.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A real 64×48 JPEG is written, so the upload carries bytes that can be compared after
            // download.
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Request code 101 with a file path in the data extra, as the camera step returns it. In
        // MediaSelectAct2Test the same call makes the picker finish with RESULT_OK.
        picker.onActivityResult(101, Activity.RESULT_OK, new Intent().putExtra("data", photo.getAbsolutePath()));
        // The picker's own result code is passed back to the send screen, with no data intent.
        shadowOf(act).receiveResult(pick, shadowOf(picker).getResultCode(), null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the screen takes one tap a second
        act.findViewById(R.id.mediaselect_tv_next).performClick();
        waitFor(() -> "发送成功".equals(ShadowToast.getTextOfLatestToast()));
        ArrayList<ShouYeTuijian> feed = ZixunService.getShouyeZhongyi(0).data; // the feed it was sent from
        // Exactly one post, the one just sent.
        assertEquals(1, feed.size());
        assertEquals("今天的足部护理", feed.get(0).topicTitle);
        assertEquals("睡前泡脚二十分钟，感觉很好。", feed.get(0).content);
        // The cover URL from the feed is fetched with OkHttp. Equal bytes show the photo was
        // stored and served unchanged.
        try (ResponseBody image = (ResponseBody) OkHttpUtil.HttpResponsePack.getObject(OkHttpUtil.sendGet(feed.get(0).cover.get(0)))) {
            assertArrayEquals(Files.readAllBytes(photo.toPath()), image.bytes()); // the uploaded photo, where the list shows it
        }
        DongtaiTabAct.open(from, "中医调养", "中医调养", 3, true); // the tab opened again: its feed lists the post with its picture
        View root = Robolectric.buildActivity(BaseAct.class, shadowOf(from).getNextStartedActivity()).setup().get().getWindow().getDecorView();
        // Both the row and its picture arrive asynchronously, so the wait covers the image being
        // loaded as well.
        waitFor(() -> row(root, "今天的足部护理") != null && ((ImageView) row(root, "今天的足部护理").findViewById(R.id.item_dongtai_iv_img)).getDrawable() != null);
        ImageView img = row(root, "今天的足部护理").findViewById(R.id.item_dongtai_iv_img);
        assertNotNull(img.getDrawable());
        assertTrue(img.isShown());
    }

    @Test
    public void postWithoutTitleIsRefused() throws Exception {
        Activity act = start(DongtaiSendAct.class, new Intent());
        ((EditText) act.findViewById(R.id.zixun_fabu_et_input)).setText("睡前泡脚二十分钟。");
        // Sent with body text but no title.
        act.findViewById(R.id.mediaselect_tv_next).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("请输入标题", ShadowToast.getTextOfLatestToast());
        // Nothing reached /topic/news, so the title check stops the post before any request is
        // made.
        assertEquals(0, stored("/topic/news").size());
    }

    @Test
    public void reportIsSent() throws Exception {
        // Opened for a post of id 42 of type topic, as the report screen's extras carry them.
        Activity act = start(SettingJubaoAct.class, new Intent().putExtra("id", "42").putExtra("type", "topic"));
        ((EditText) act.findViewById(R.id.feedback_text)).setText("内容不实");
        act.findViewById(R.id.feedback_send).performClick();
        waitFor(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
        // The screen closes itself after a successful report.
        assertTrue(act.isFinishing());
        JsonObject report = stored("/tipoff").get(0).getAsJsonObject();
        // The id extra is sent as the report's targetId.
        assertEquals("42", report.get("targetId").getAsString());
        assertEquals("内容不实", report.get("content").getAsString());
    }
}
