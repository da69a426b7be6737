package com.lanrazo.new_pedicure.activity.userpage;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.comm.androidview.BaseAct;
import com.lanrazo.new_pedicure.AppRunner;
import com.lanrazo.new_pedicure.FeedTestBase;
import com.lanrazo.new_pedicure.dongtai.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.time.Duration;

/** A user page opened by its user id, following that user from it, and opening the user's fans. */
@RunWith(AppRunner.class)
public class UserMainPageTest extends FeedTestBase {

    @Test
    public void userPageOpensAndFollows() throws Exception {
        Activity loading = start(UserMainPageLoadAct.class, new Intent().putExtra("uid", "77"));
        waitFor(() -> shadowOf(loading).peekNextStartedActivity() != null);
        Intent next = shadowOf(loading).getNextStartedActivity();
        assertEquals(UserMainPageAct.class.getName(), next.getStringExtra(BaseAct.intent_key));
        Activity page = Robolectric.buildActivity(BaseAct.class, next).setup().get();

        TextView follow = page.findViewById(R.id.userpage_tv_guanzhu);
        assertEquals("关注", follow.getText().toString());
        follow.performClick();
        assertEquals("已关注", follow.getText().toString());
        waitFor(() -> stored("/fans").size() == 1);
        assertEquals(1, stored("/fans").size());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the page's clicks are a second apart
        page.findViewById(R.id.geren_zhuye_v_fensi).performClick();
        Intent fans = shadowOf(page).getNextStartedActivity();
        assertEquals(UserFansGuanzhuAct.class.getName(), fans.getStringExtra(BaseAct.intent_key));
        Activity relations = Robolectric.buildActivity(BaseAct.class, fans).setup().get();
        assertEquals(1, ((ViewPager) relations.findViewById(R.id.viewpager)).getCurrentItem());
    }
}
