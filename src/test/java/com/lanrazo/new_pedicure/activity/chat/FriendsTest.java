package com.lanrazo.new_pedicure.activity.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.comm.androidview.BaseAct;
import com.lanrazo.new_pedicure.AppRunner;
import com.lanrazo.new_pedicure.activity.chat.haoyou.HaoyouAddMsgAct;
import com.lanrazo.new_pedicure.activity.chat.haoyou.HaoyouListAct;
import com.lanrazo.new_pedicure.activity.chat.haoyou.HaoyouSearchAct;
import com.lanrazo.new_pedicure.chat.R;
import com.lanrazo.new_pedicure.viewhelp.HaoyouManagerHelp;
import com.rentarex.HaoyouService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/** Friends: one user finds another and asks; the other accepts; each then lists the other. */
@RunWith(AppRunner.class)
public class FriendsTest extends ChatTestBase {

    @Test
    public void searchAskAcceptAndList() throws Exception {
        logIn("13900000002");
        logIn("13900000001");
        HaoyouManagerHelp.allTagsList.clear(); // an earlier test's labels outlive it
        HaoyouService.getTags();
        waitFor(() -> HaoyouManagerHelp.allTagsList.size() > 0);

        Activity search = start(HaoyouSearchAct.class, new Intent());
        ((EditText) search.findViewById(R.id.haoyou_search_et)).setText("13900000002");
        search.findViewById(R.id.haoyou_search_bt).performClick();
        RecyclerView found = search.findViewById(R.id.haoyou_search_list);
        waitFor(() -> found.getAdapter().getItemCount() > 0);
        found.measure(0, 0);
        found.layout(0, 0, 1080, 1920);
        found.getChildAt(0).performClick();
        Intent ask = shadowOf(search).getNextStartedActivity();
        BaseAct askScreen = Robolectric.buildActivity(BaseAct.class, ask).setup().get();
        askScreen.findViewById(R.id.title_text_right).performClick();
        waitFor(() -> stored("/friend/invite").size() > 0); // the request goes out on the app's thread

        logIn("13900000002");
        HaoyouManagerHelp.newHaoyouShenQingList.clear();
        HaoyouService.getHaoyouSQList();
        waitFor(() -> HaoyouManagerHelp.newHaoyouShenQingList.size() > 0);
        assertEquals(1, HaoyouManagerHelp.newHaoyouShenQingList.size());
        HaoyouAddMsgAct.open(search, HaoyouManagerHelp.newHaoyouShenQingList.get(0));
        BaseAct accept = Robolectric.buildActivity(BaseAct.class, shadowOf(search).getNextStartedActivity()).setup().get();
        accept.findViewById(R.id.title_text_right).performClick();
        waitFor(accept::isFinishing);

        Activity list = start(HaoyouListAct.class, new Intent());
        waitFor(() -> texts(list.getWindow().getDecorView()).contains("13900000001"));
        assertTrue(texts(list.getWindow().getDecorView()).contains("13900000001"));
    }
}
