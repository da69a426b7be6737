/*
 * Opens user pages through UserMainPageLoadAct, which looks up a user id and then starts
 * UserMainPageAct in BaseAct, and follows or unfollows from there. signUp makes another account
 * with a direct, blocking POST, and the follow, unfollow and post calls land in the backend
 * records (read with stored) that the assertions check. The second test follows a user and sends a
 * post through ZixunService before opening the logged-in user's own page, so its header counts and
 * follow list have known values.
 */
package com.lanrazo.new_pedicure.activity.userpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.comm.androidview.BaseAct;
import com.comm.okhttp.OkHttpUtil;
import com.google.gson.JsonParser;
import com.lanrazo.new_pedicure.AppRunner;
import com.lanrazo.new_pedicure.FeedTestBase;
import com.lanrazo.new_pedicure.data.LoginUserData;
import com.lanrazo.new_pedicure.dongtai.R;
import com.lanrazo.new_pedicure.mode.ShouYeSendZixun;
import com.rentarex.Constants;
import com.rentarex.ZixunService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.time.Duration;

import okhttp3.ResponseBody;

/** A user page opened by its user id, following that user from it, the user's fans and follows, and their posts. */
@RunWith(AppRunner.class)
public class UserMainPageTest extends FeedTestBase {

    /** Another user of the backend (an enterprise sign-up needs no phone code): their user id. */
    private static String signUp(String name) throws Exception {
        // The password is always "pw", while username and realname both take the given name.
        String json = "{\"username\":\"" + name + "\",\"password\":\"pw\",\"realname\":\"" + name + "\"}";
        // try-with-resources closes the response body; the sendPost result is unwrapped and cast
        // to an OkHttp ResponseBody.
        try (ResponseBody body = (ResponseBody) OkHttpUtil.HttpResponsePack.getObject(OkHttpUtil.sendPost(Constants.URL + "/login/enterprise", json))) {
            // The id is read from data.userid of the reply.
            return JsonParser.parseString(body.string()).getAsJsonObject().getAsJsonObject("data").get("userid").getAsString();
        }
    }

    private static boolean shows(View v, String text) {
        // contentEquals compares the text as a CharSequence, so styled text matches as well; the
        // search stops at the first match, depth first.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return true;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (shows(((ViewGroup) v).getChildAt(i), text)) return true;
        }
        return false;
    }

    private Activity openPage(String uid) throws Exception {
        Activity loading = start(UserMainPageLoadAct.class, new Intent().putExtra("uid", uid));
        // peek leaves the intent in place for getNextStartedActivity below.
        waitFor(() -> shadowOf(loading).peekNextStartedActivity() != null);
        Intent next = shadowOf(loading).getNextStartedActivity();
        assertEquals(UserMainPageAct.class.getName(), next.getStringExtra(BaseAct.intent_key));
        return Robolectric.buildActivity(BaseAct.class, next).setup().get();
    }

    @Test
    public void userPageOpensAndFollows() throws Exception {
        Activity page = openPage(signUp("王医生"));

        TextView follow = page.findViewById(R.id.userpage_tv_guanzhu);
        assertEquals("关注", follow.getText().toString());
        follow.performClick();
        // The label changes at once on the click, before the backend has recorded the follow.
        assertEquals("已关注", follow.getText().toString());
        waitFor(() -> stored("/fans").size() == 1);
        assertEquals(1, stored("/fans").size());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the page's clicks are a second apart
        page.findViewById(R.id.geren_zhuye_v_fensi).performClick();
        Intent fans = shadowOf(page).getNextStartedActivity();
        assertEquals(UserFansGuanzhuAct.class.getName(), fans.getStringExtra(BaseAct.intent_key));
        Activity relations = Robolectric.buildActivity(BaseAct.class, fans).setup().get();
        // The fans list is page 1 of the view pager.
        assertEquals(1, ((ViewPager) relations.findViewById(R.id.viewpager)).getCurrentItem());
        waitFor(() -> relations.findViewById(R.id.wode_fansi_name) != null);
        // The one fan is the logged-in account, whose shown name is "13900000001" (as its own page
        // shows below).
        assertEquals("13900000001", ((TextView) relations.findViewById(R.id.wode_fansi_name)).getText().toString());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The same view also unfollows: a second click switches the label back and the fan record
        // is removed.
        follow.performClick(); // and unfollows
        assertEquals("关注", follow.getText().toString());
        waitFor(() -> stored("/fans").size() == 0);
        assertEquals(0, stored("/fans").size());
    }

    @Test
    public void myPageShowsMyPostsAndWhomIFollow() throws Exception {
        // The follow and the post are sent straight to the backend before the page opens, so both
        // counts below are 1.
        ZixunService.sendGuanzhu(signUp("王医生"));
        ShouYeSendZixun post = new ShouYeSendZixun();
        post.title = "泡脚的水温";
        post.content = "四十度左右最好。";
        ZixunService.sendShouyeZixun(post);
        Activity page = openPage(LoginUserData.getLoginUUID(app));
        waitFor(() -> shows(page.getWindow().getDecorView(), "泡脚的水温"));
        assertTrue(shows(page.getWindow().getDecorView(), "泡脚的水温"));
        // the header above the posts: my name, my post and whom I follow counted
        assertEquals("13900000001", ((TextView) page.findViewById(R.id.userpage_tv_name)).getText().toString());
        assertEquals("1", ((TextView) page.findViewById(R.id.geren_zhuye_tv_count_dongtai)).getText().toString());
        assertEquals("1", ((TextView) page.findViewById(R.id.geren_zhuye_tv_count_guanzhu)).getText().toString());
        int[] header = new int[2], posts = new int[2];
        page.findViewById(R.id.app_bar).getLocationInWindow(header);
        page.findViewById(R.id.viewpager).getLocationInWindow(posts);
        // The posts start at or below the header's bottom: a header at y 0 with height 300 puts
        // the view pager at y 300 or lower.
        assertTrue(posts[1] >= header[1] + page.findViewById(R.id.app_bar).getHeight());

        page.findViewById(R.id.geren_zhuye_v_guanzhu).performClick();
        Activity relations = Robolectric.buildActivity(BaseAct.class, shadowOf(page).getNextStartedActivity()).setup().get();
        waitFor(() -> relations.findViewById(R.id.wode_fansi_name) != null);
        // The followed user is listed under the name given at sign-up.
        assertEquals("王医生", ((TextView) relations.findViewById(R.id.wode_fansi_name)).getText().toString());
    }
}
