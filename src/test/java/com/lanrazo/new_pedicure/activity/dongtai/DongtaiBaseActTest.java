/*
 * Exercises the post detail screen end to end. Each test publishes a post through ZixunService and
 * opens DongtaiBaseAct with the post's id under "tid". It waits with waitFor until a view shows
 * the loaded result, then taps views and checks both the screen and the records read back through
 * stored(path). Accounts are switched with logIn where a reader and a writer must differ. The
 * tests cover likes and favourites, comments and replies, a comment's own page and replies panel,
 * paging, mentions, forwarding to a chat, deleting, copying a share link, the title bar while
 * dragging, and closing the oldest of stacked detail pages.
 */
package com.lanrazo.new_pedicure.activity.dongtai;

import static com.lanrazo.new_pedicure.activity.Screens.drag;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.app.Dialog;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.comm.androidview.BaseAct;
import com.comm.okhttp.OkHttpUtil;
import com.google.gson.JsonObject;

import com.lanrazo.new_pedicure.AppRunner;
import com.lanrazo.new_pedicure.FeedTestBase;
import com.lanrazo.new_pedicure.dongtai.R;
import com.lanrazo.new_pedicure.data.LoginUserData;
import com.lanrazo.new_pedicure.activity.Screens;
import com.lanrazo.new_pedicure.activity.chat.custom.MessageContentTopic;
import com.lanrazo.new_pedicure.activity.userpage.UserMainPageLoadAct;
import com.lanrazo.new_pedicure.activity.wode.WodeShoucangAct;
import com.lanrazo.new_pedicure.viewhelp.RongHelp;
import com.lanrazo.new_pedicure.viewhelp.UserInfoHelp;
import com.rentarex.Constants;
import com.rentarex.UserService;
import com.rentarex.ZixunService;
import com.lanrazo.new_pedicure.mode.ShouYeSendZixun;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

/** A post opened from the feed: its detail, liking it, comments a page at a time, replies (and a comment's own page), mentions,
 *  and the cap on stacked detail pages. */
@RunWith(AppRunner.class)
public class DongtaiBaseActTest extends FeedTestBase {

    /**
     * Publishes a post with the given title and fixed content, and returns the id the service gave
     * it. That content is the header text the detail tests expect.
     */
    private String publish(String title) {
        ShouYeSendZixun post = new ShouYeSendZixun();
        post.title = title;
        post.content = "睡前泡脚二十分钟。";
        return ZixunService.sendShouyeZixun(post).data.id;
    }

    /**
     * Each call builds and sets up a separate detail activity, which the stacked-pages test relies
     * on.
     */
    private Activity open(String topicId) {
        return Robolectric.buildActivity(DongtaiBaseAct.class, new Intent().putExtra("tid", topicId)).setup().get();
    }

    @Test
    public void openedPostShowsAndIsLiked() throws Exception {
        LoginUserData.saveAccountInfo(UserService.getUserProfileNow().data); // as the main screen does after login
        Activity act = open(publish("今天的足部护理：睡前用温水泡脚二十分钟，再按摩足底的好处"));
        // The header text view appears only once the post has loaded, so its presence marks the
        // load.
        waitFor(() -> act.findViewById(R.id.head_zixun_text) != null);
        assertEquals("睡前泡脚二十分钟。", ((TextView) act.findViewById(R.id.head_zixun_text)).getText().toString());
        assertNull(withText(act.getWindow().getDecorView(), "暂无内容")); // the post has content

        TextView like = act.findViewById(R.id.zixun_iv_zan);
        like.performClick();
        // The like icon turns selected and reads 1 right after the tap, before the praise is
        // stored. The wait then confirms that exactly one praise record exists.
        assertTrue(like.isSelected());
        assertEquals("1", like.getText().toString());
        waitFor(() -> stored("/topic/praise").size() == 1);
        assertEquals(1, stored("/topic/praise").size());
    }

    /** A reader's bar: back, the title (whole if short, ending in … if long) and ⋯ at the window's right edge; dragged past
     *  the header, the writer's head, name (a long one ending in …) and 关注 in the title's place; dragged back, the title. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the bar's texts take their drawn widths
    public void titleBarShowsAShortTitleWholeAndCutsALongOne() throws Exception {
        logIn("13900000002"); // the writer, with a 12-character name
        String[] posts = {publish("脚趾甲增厚了怎么护理"), publish("今天的足部护理：睡前用温水泡脚二十分钟，再按摩足底的好处")};
        // The writer's long name is set after publishing, so the page opened later reads it.
        OkHttpUtil.sendPost(Constants.URL + "/user/update", "{\"realname\":\"林晓雨的足部护理小课堂呀\"}");
        // posts[i % 2] gives six comments to each post, so each page's list is taller than the
        // window and can be dragged.
        for (int i = 0; i < 12; i++) // comments: a page longer than the window
            OkHttpUtil.sendPost(Constants.URL + "/comment/add", "{\"topicid\":\"" + posts[i % 2] + "\",\"content\":\"试试\"}");
        logIn("13900000001"); // a reader: 关注 shows
        for (String id : posts) {
            Activity act = open(id);
            View root = act.getWindow().getDecorView();
            waitFor(() -> act.findViewById(R.id.item_pl_tv_text) != null);
            TextView title = act.findViewById(R.id.zixun_title_tv_title), name = act.findViewById(R.id.zixun_title_tv_name);
            for (int dy : new int[]{0, -240, 300}) { // opened, dragged past the header, dragged back to the top
                // The first drag moves the content up past the header, and the second, larger one
                // brings it back to the top.
                if (dy != 0) drag(root, dy < 0 ? 400 : 100, dy);
                boolean down = dy < 0;
                Screens.assertShown(root, R.id.title_ico_left, R.id.zixun_iv_more);
                Screens.assertShown(root, down ? new int[]{R.id.zixun_title_iv_head, R.id.zixun_title_tv_name, R.id.zixun_title_tv_guanzhu} : new int[]{R.id.zixun_title_tv_title});
                // The writer's layout and the title alternate, so exactly one of them is shown in
                // each state.
                assertEquals(down, act.findViewById(R.id.zixun_title_layout).isShown());
                assertEquals(!down, title.isShown());
                View more = act.findViewById(R.id.zixun_iv_more);
                int[] at = new int[2];
                more.getLocationInWindow(at);
                // The more button's left position in the window plus its width must equal the
                // window's width, which puts it flush at the right edge.
                assertEquals(root.getWidth(), at[0] + more.getWidth());
            }
            // A title longer than ten characters must be ellipsized on its first line, and a
            // shorter one must not. The first title has ten characters and shows whole; the second
            // is longer and is cut.
            assertEquals(title.length() > 10, title.getLayout().getEllipsisCount(0) > 0);
            // The writer's twelve-character name is expected to be cut in the bar.
            assertTrue(name.getLayout().getEllipsisCount(0) > 0);
            Screens.tap(root, R.id.zixun_iv_more);
            assertNotNull(Screens.popup().findViewById(R.id.v_click_share)); // its menu
            Screens.tap(root, R.id.title_ico_left);
            assertTrue(act.isFinishing());
        }
    }

    /** The page sends the same request to set and to take back a favourite or a like: sent again, it is taken back. */
    @Test
    public void favouriteAndLikeTappedAgainAreTakenBack() throws Exception {
        LoginUserData.saveAccountInfo(UserService.getUserProfileNow().data);
        String id = publish("今天的足部护理");
        Activity act = open(id);
        waitFor(() -> act.findViewById(R.id.head_zixun_text) != null);
        for (int i = 0; i < 2; i++) {
            act.findViewById(R.id.zixun_iv_shoucang).performClick();
            act.findViewById(R.id.zixun_iv_zan).performClick();
            // marked is 1 after the first round and 0 after the second. The store must hold one
            // favourite and one praise after the first taps, and none after the same taps
            // repeated.
            int marked = 1 - i;
            waitFor(() -> stored("/topic/favorite").size() == marked && stored("/topic/praise").size() == marked); // each sent before the next tap
        }
        // The favourites list, opened afterwards, must show its empty layout and no rows.
        Activity list = start(WodeShoucangAct.class, new Intent());
        waitFor(() -> list.findViewById(R.id.nulldata_layout).getVisibility() == View.VISIBLE);
        assertEquals(0, ((RecyclerView) list.findViewById(R.id.RecyclerView)).getAdapter().getItemCount());
        // Reopening the post loads its state afresh, so neither icon may be selected.
        Activity again = open(id);
        waitFor(() -> again.findViewById(R.id.head_zixun_text) != null);
        assertFalse(again.findViewById(R.id.zixun_iv_zan).isSelected());
        assertFalse(again.findViewById(R.id.zixun_iv_shoucang).isSelected());
    }

    @Test
    public void commentAndReplyAreSentAndShown() throws Exception {
        Activity act = open(publish("今天的足部护理"));
        waitFor(() -> act.findViewById(R.id.head_zixun_text) != null);
        assertTrue(act.findViewById(R.id.zixun_et_input).isEnabled()); // open to comments
        TextView box = act.findViewById(R.id.zixun_et_input);
        assertEquals("", box.getText().toString()); // the box shows the hint the page sets
        assertEquals("发表评论", box.getHint().toString());
        // The latest dialog is the send dialog this tap opened, and the same reference is filled
        // again below for the reply.
        act.findViewById(R.id.zixun_et_input).performClick();
        Dialog send = ShadowDialog.getLatestDialog();
        ((EditText) send.findViewById(R.id.zixun_edittext_input)).setText("我也试试");
        send.findViewById(R.id.zixun_tv_send).performClick();
        waitFor(() -> act.findViewById(R.id.item_pl_tv_text) != null);
        assertEquals("我也试试", ((TextView) act.findViewById(R.id.item_pl_tv_text)).getText().toString());
        // The first stored comment holds both the sent content and the commentid the reply must
        // point to.
        JsonObject comment = stored("/comment").get(0).getAsJsonObject();
        assertEquals("我也试试", comment.get("content").getAsString());
        TextView like = act.findViewById(R.id.item_pl_iv_zan); // the comment's 赞, tapped where it shows
        Screens.tap(like);
        assertTrue(like.isSelected());
        assertEquals("1", like.getText().toString());
        waitFor(() -> stored("/comment/praise").size() == 1);
        assertEquals(1, stored("/comment/praise").size());
        OkHttpUtil.sendPost(Constants.URL + "/user/update", "{\"realname\":\"林晓雨\"}"); // the name its writer's profile sets later

        act.findViewById(R.id.item_click).performClick(); // a reply to that comment
        ((EditText) send.findViewById(R.id.zixun_edittext_input)).setText("效果怎么样");
        send.findViewById(R.id.zixun_tv_send).performClick();
        TextView replies = act.findViewById(R.id.item_pl_tv_plcount_click);
        // The reply count is filled on a later layout pass, so each poll runs 20 ms of main-looper
        // time before reading it.
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); // the list's next layout pass
            return replies.getText().length() > 0;
        });
        assertEquals("共1条回复", replies.getText().toString());
        JsonObject reply = stored("/comment").get(1).getAsJsonObject();
        // The reply's parentId must equal the comment's id.
        assertEquals(comment.get("commentid"), reply.get("parentId"));

        // the comment's own page with its replies, as a message about the reply opens it
        DongtaiPinglunChildAct.open(act, comment.get("commentid").getAsString(), reply.get("commentid").getAsString());
        // The intent that DongtaiPinglunChildAct.open started is taken from the post activity's
        // shadow and built into a live page.
        Activity page = Robolectric.buildActivity(DongtaiPinglunChildAct.class, shadowOf(act).getNextStartedActivity()).setup().get();
        RecyclerView rows = page.findViewById(R.id.RecyclerView);
        // Waits for at least three rows before reading the first two.
        waitFor(() -> rows.getChildCount() > 2);
        // Row 0 is the comment under the 全部评论 header, showing its writer's later name and its
        // like. Row 1 is the reply.
        assertEquals("全部评论", ((TextView) rows.getChildAt(0).findViewById(R.id.item_pl_head_tv_quanbu)).getText().toString());
        assertEquals("我也试试", ((TextView) rows.getChildAt(0).findViewById(R.id.item_pl_tv_text)).getText().toString());
        assertEquals("林晓雨", ((TextView) rows.getChildAt(0).findViewById(R.id.item_pl_tv_name)).getText().toString());
        assertEquals("1", ((TextView) rows.getChildAt(0).findViewById(R.id.item_pl_iv_zan)).getText().toString()); // its like, read back
        assertTrue(rows.getChildAt(0).findViewById(R.id.item_pl_iv_zan).isSelected());
        assertEquals("效果怎么样", ((TextView) rows.getChildAt(1).findViewById(R.id.item_pl_tv_text)).getText().toString());
        Screens.tap(page.findViewById(R.id.zixun_et_input)); // the page's first reply box is a reply
        assertEquals("回复", ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.zixun_edittext_input)).getHint().toString());

        // a second reply sent in the post page's replies panel: its row counts it once the panel is closed
        View panel = act.findViewById(R.id.zixun_pl_view);
        // Tapping the reply count opens the replies panel inside the post page.
        Screens.tap(replies);
        Screens.tap(panel.findViewById(R.id.zixun_et_input));
        Dialog panelSend = ShadowDialog.getLatestDialog();
        ((EditText) panelSend.findViewById(R.id.zixun_edittext_input)).setText("好多了");
        panelSend.findViewById(R.id.zixun_tv_send).performClick();
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return withText(panel, "好多了") != null; // shown in the panel once sent
        });
        Screens.tap(panel.findViewById(R.id.zixun_pl_view_close));
        // Closing the panel updates the row's count from one reply to two.
        assertEquals("共2条回复", replies.getText().toString());
    }

    /** In a comment's replies panel, after someone's reply was answered, the panel's input box answers the comment again. */
    @Test
    public void panelsInputBoxAnswersTheCommentAfterAReplyWasAnswered() throws Exception {
        String id = publish("今天的足部护理");
        // The current account comments directly, and the comment's id is read back from the store
        // for the reply that follows.
        OkHttpUtil.sendPost(Constants.URL + "/comment/add", "{\"topicid\":\"" + id + "\",\"content\":\"我也试试\"}");
        String comment = stored("/comment").get(0).getAsJsonObject().get("commentid").getAsString();
        logIn("13900000002"); // another reader replies to it
        OkHttpUtil.sendPost(Constants.URL + "/user/update", "{\"realname\":\"林晓雨\"}");
        OkHttpUtil.sendPost(Constants.URL + "/comment/add", "{\"topicid\":\"" + id + "\",\"commentid\":\"" + comment + "\",\"content\":\"效果怎么样\"}");
        logIn("13900000001");
        Activity act = open(id);
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); // the list's next layout pass
            return act.findViewById(R.id.item_pl_tv_plcount_click) != null
                    && ((TextView) act.findViewById(R.id.item_pl_tv_plcount_click)).getText().length() > 0;
        });
        View panel = act.findViewById(R.id.zixun_pl_view);
        Screens.scrollTo(act.findViewById(R.id.item_pl_tv_plcount_click)); // the comment, below the post
        Screens.tap(act.findViewById(R.id.item_pl_tv_plcount_click));
        waitFor(() -> withText(panel, "效果怎么样") != null);
        View reply = withText(panel, "效果怎么样");
        while (reply.getId() != R.id.item_click) reply = (View) reply.getParent();
        Screens.tap(reply);
        Dialog send = ShadowDialog.getLatestDialog();
        EditText box = send.findViewById(R.id.zixun_edittext_input);
        // Answering a reply addresses its writer, whose name is in the hint.
        assertEquals("回复 林晓雨", box.getHint().toString());
        box.setText("泡了一周");
        send.findViewById(R.id.zixun_tv_send).performClick();
        waitFor(() -> "发表成功".equals(ShadowToast.getTextOfLatestToast()));

        // After that send, the panel's own box answers the comment again, so the hint of the same
        // input view reads plain 回复.
        Screens.tap(panel.findViewById(R.id.zixun_et_input));
        assertEquals("回复", box.getHint().toString());
    }

    @Test
    public void commentsComeAPageAtATime() throws Exception {
        String id = publish("今天的足部护理");
        for (int i = 0; i < 21; i++) {
            OkHttpUtil.sendPost(Constants.URL + "/comment/add", "{\"topicid\":\"" + id + "\",\"content\":\"第" + i + "条\"}");
            Thread.sleep(2); // each a moment later: the next page is the comments before the last one's time
        }
        Activity act = open(id);
        RecyclerView list = act.findViewById(R.id.RecyclerView);
        // Waits until the first page has filled the adapter with more than 20 items.
        waitFor(() -> list.getAdapter().getItemCount() > 20);
        int firstPage = list.getAdapter().getItemCount();
        list.smoothScrollToPosition(firstPage - 1); // the list's end asks for the next page
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return list.getAdapter().getItemCount() > firstPage;
        });
        // The next page adds exactly one item, the comment left over from the first page.
        assertEquals(firstPage + 1, list.getAdapter().getItemCount());
    }

    @Test
    public void mentionInACommentOpensThatUsersPage() throws Exception {
        String id = publish("今天的足部护理");
        // callPeople names the mentioned user, which the row shows before the content as @name.
        OkHttpUtil.sendPost(Constants.URL + "/comment/add", "{\"topicid\":\"" + id + "\",\"content\":\"看看这个\","
                + "\"callPeople\":[{\"userid\":\"u5\",\"username\":\"李医生\"}]}");
        Activity act = open(id);
        RecyclerView list = act.findViewById(R.id.RecyclerView);
        waitFor(() -> {
            list.scrollToPosition(list.getAdapter().getItemCount() - 1); // the comments are below the post
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return act.findViewById(R.id.item_pl_tv_text) != null;
        });
        TextView text = act.findViewById(R.id.item_pl_tv_text);
        assertEquals("@李医生 看看这个", text.getText().toString());
        ((Spanned) text.getText()).getSpans(0, 4, ClickableSpan.class)[0].onClick(text);
        Intent page = shadowOf(act).getNextStartedActivity();
        // The started intent names UserMainPageLoadAct under intent_key and carries the mentioned
        // user's id as uid.
        assertEquals(UserMainPageLoadAct.class.getName(), page.getStringExtra(BaseAct.intent_key));
        assertEquals("u5", page.getStringExtra("uid"));
    }

    @Test
    public void postIsForwardedToARecentChat() throws Exception {
        RongIM.init(app, "key");
        RongIM.connect(LoginUserData.getLoginUUID(app), null);
        String friend = java.util.UUID.randomUUID().toString(); // a chat of its own: the IM stand-in's store outlives a test
        UserInfoHelp.saveData(friend, "王医生", null, false);
        // Sending a text message gives the chat a recent conversation that the forward screen
        // lists.
        RongHelp.sendMessage(Message.obtain(friend, Conversation.ConversationType.PRIVATE, TextMessage.obtain("你好")));
        String id = publish("今天的足部护理");
        Activity act = open(id);
        waitFor(() -> act.findViewById(R.id.head_zixun_text) != null);
        act.findViewById(R.id.zixun_iv_zhuanfa).performClick();
        // Forwarding starts a selection screen, built here as a BaseAct from the started intent.
        Activity select = Robolectric.buildActivity(BaseAct.class, shadowOf(act).getNextStartedActivity()).setup().get();
        View root = select.getWindow().getDecorView();
        waitFor(() -> withText(root, "王医生") != null);
        ((View) withText(root, "王医生").getParent()).performClick();
        withText(root, "完成(1)").performClick();
        List<Message> sent = new ArrayList<>();
        // History is delivered through the callback. Two messages are expected: the greeting and
        // the forwarded post.
        RongIMClient.getInstance().getHistoryMessages(Conversation.ConversationType.PRIVATE, friend, -1, 10, new RongIMClient.ResultCallback<List<Message>>() {
            @Override
            public void onSuccess(List<Message> messages) {
                sent.addAll(messages);
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {
            }
        });
        waitFor(() -> sent.size() == 2);
        assertEquals(id, ((MessageContentTopic) sent.get(0).getContent()).getDataMode().tid); // newest first
        // Completing the forward closes the selection screen.
        assertTrue(select.isFinishing());
    }

    @Test
    public void ownPostIsDeletedFromItsMenu() throws Exception {
        Activity act = open(publish("今天的足部护理"));
        waitFor(() -> act.findViewById(R.id.head_zixun_text) != null);
        act.findViewById(R.id.zixun_iv_more).performClick();
        Screens.popup().findViewById(R.id.v_click_del).performClick();
        // Deleting asks for confirmation, and the right-hand dialog button confirms it.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btnright).performClick(); // 删除
        assertTrue(act.isFinishing());
        waitFor(() -> ZixunService.getShouyeZhongyi(0).data.isEmpty()); // the feed it was in, as the app reads it
        assertEquals(0, ZixunService.getShouyeZhongyi(0).data.size());
    }

    @Test
    public void sharedPostsLinkIsCopiedAndLeadsToIt() throws Exception {
        Activity act = open(publish("今天的足部护理"));
        waitFor(() -> act.findViewById(R.id.head_zixun_text) != null);
        act.findViewById(R.id.zixun_iv_more).performClick();
        Screens.popup().findViewById(R.id.v_click_share).performClick();
        Screens.popup().findViewById(R.id.share_copy).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("已复制", ShadowToast.getTextOfLatestToast());
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied link is fetched over HTTP, and the page it serves must contain the post's
        // content.
        String link = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
        try (ResponseBody page = (ResponseBody) OkHttpUtil.HttpResponsePack.getObject(OkHttpUtil.sendGet(link))) {
            assertTrue(page.string().contains("睡前泡脚二十分钟。"));
        }
    }

    /**
     * A depth-first search that returns the first view, starting with the given root, whose text
     * equals the given text, or null if none matches.
     */
    private static View withText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = withText(((ViewGroup) v).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void fifthLaterDetailPageClosesTheFirst() throws Exception {
        String id = publish("今天的足部护理");
        List<Activity> pages = new ArrayList<>();
        // Five pages of the same post are opened and kept together.
        for (int i = 0; i < 5; i++) {
            pages.add(open(id));
        }
        assertFalse(pages.get(0).isFinishing());
        // Opening one more page must close the first, which the test waits for, while the second
        // stays open.
        pages.add(open(id));
        waitFor(() -> pages.get(0).isFinishing());
        assertTrue(pages.get(0).isFinishing());
        assertFalse(pages.get(1).isFinishing());
    }
}
