package com.lanrazo.new_pedicure.activity.chat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.comm.androidview.BaseAct;
import com.lanrazo.new_pedicure.AppRunner;
import com.lanrazo.new_pedicure.activity.Screens;
import com.lanrazo.new_pedicure.activity.chat.haoyou.HaoyouListAct;
import com.lanrazo.new_pedicure.activity.chat.haoyou.ModeHaoyouShengqin;
import com.lanrazo.new_pedicure.activity.chat.haoyou.ModeHaoyouTongyi;
import com.lanrazo.new_pedicure.activity.chat.label.LabelManagerAct;
import com.lanrazo.new_pedicure.chat.R;
import com.lanrazo.new_pedicure.viewhelp.HaoyouManagerHelp;
import com.rentarex.HaoyouService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/** Labels: a friend put under a label, or a label ticked on a friend, is counted there and listed by the server under it. */
@RunWith(AppRunner.class)
public class LabelsTest extends ChatTestBase {

    static String countOf(Activity labels, String label) {
        android.view.View row = byText(labels.getWindow().getDecorView(), label);
        if (row == null) return null; // the list is not loaded yet
        return ((android.widget.TextView) ((android.view.View) row.getParent())
                .findViewById(R.id.label_manager_item_count)).getText().toString();
    }

    /** The second phone accepts the first's request: the first is its friend, under no label yet. */
    private String befriend() throws Exception {
        String b = logIn("13900000002");
        String a = logIn("13900000001");
        ModeHaoyouShengqin ask = new ModeHaoyouShengqin();
        ask.friendid = b;
        ask.message = "hi";
        ModeHaoyouTongyi yes = new ModeHaoyouTongyi();
        yes.inviteid = HaoyouService.sendHaoyouAdd(ask).data.inviteid;
        yes.tags = new ArrayList<>();
        logIn("13900000002");
        HaoyouService.tongYiHaoyouQQ(yes);
        HaoyouService.getHaoyouList();
        waitFor(() -> HaoyouManagerHelp.isHaoyou(a)); // not a list an earlier test left
        return a;
    }

    @Test
    public void friendAddedToALabelIsCountedUnderIt() throws Exception {
        befriend();
        Activity labels = start(LabelManagerAct.class, new Intent());
        waitFor(() -> byText(labels.getWindow().getDecorView(), "家人") != null);
        ((android.view.View) byText(labels.getWindow().getDecorView(), "家人").getParent()).performClick();
        Intent editIntent = shadowOf(labels).getNextStartedActivity();
        BaseAct edit = Robolectric.buildActivity(BaseAct.class, editIntent).setup().get();
        edit.findViewById(R.id.label_edit_head_v_add).performClick();
        Intent selectIntent = shadowOf(edit).getNextStartedActivity();
        BaseAct select = Robolectric.buildActivity(BaseAct.class, selectIntent).setup().get();
        waitFor(() -> byText(select.getWindow().getDecorView(), "13900000001") != null);
        ((android.view.View) byText(select.getWindow().getDecorView(), "13900000001").getParent()).performClick();
        select.findViewById(R.id.title_text_right).performClick();
        shadowOf(edit).receiveResult(selectIntent, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // the screen's buttons take one click a second
        edit.findViewById(R.id.v_ok).performClick();
        waitFor(edit::isFinishing);

        Activity again = start(LabelManagerAct.class, new Intent());
        waitFor(() -> "1".equals(countOf(again, "家人")));
        assertEquals("1", countOf(again, "家人"));
        assertEquals(1, HaoyouService.getTagsFriend("t2").data.size());
    }

    /** A label's page left while its members still load: the next label's page lists only its own members. */
    @Test
    public void aLabelLeftWhileItLoadsKeepsItsMembersOffTheNext() throws Exception {
        String a = befriend();
        ArrayList<String> add = new ArrayList<>();
        add.add(a);
        assertEquals(0, HaoyouService.tagsUpdate("t2", add, new ArrayList<>()).errcode); // 家人 holds the first phone
        Activity labels = start(LabelManagerAct.class, new Intent());
        waitFor(() -> byText(labels.getWindow().getDecorView(), "同事") != null);
        BaseAct colleagues;
        synchronized (backend) { // the server answers slowly
            ((android.view.View) byText(labels.getWindow().getDecorView(), "家人").getParent()).performClick();
            BaseAct family = Robolectric.buildActivity(BaseAct.class, shadowOf(labels).getNextStartedActivity()).setup().get();
            family.findViewById(R.id.v_back).performClick(); // left before its members come
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // the list takes one click a second
            ((android.view.View) byText(labels.getWindow().getDecorView(), "同事").getParent()).performClick();
            colleagues = Robolectric.buildActivity(BaseAct.class, shadowOf(labels).getNextStartedActivity()).setup().get();
        }
        waitFor(() -> !appBusy());
        Screens.idle(0);
        assertEquals(null, byText(colleagues.getWindow().getDecorView(), "13900000001"));
    }

    /** The remark and labels screen of the first phone, opened from its row in the friend list. */
    private static BaseAct remarkScreen(Activity friends) {
        swipeLeft(byText(friends.getWindow().getDecorView(), "13900000001")); // the row slides to show 备注
        Screens.tap(byText(friends.getWindow().getDecorView(), "备注"));
        return Robolectric.buildActivity(BaseAct.class, shadowOf(friends).getNextStartedActivity()).setup().get();
    }

    @Test
    public void labelsTickedOnAFriendAreKeptAndCounted() throws Exception {
        befriend();
        HaoyouService.getTags();
        waitFor(() -> HaoyouManagerHelp.allTagsList.size() > 0);
        Activity friends = start(HaoyouListAct.class, new Intent());
        waitFor(() -> byText(friends.getWindow().getDecorView(), "13900000001") != null);
        BaseAct remark = remarkScreen(friends);
        Screens.tap(remark.getWindow().getDecorView(), R.id.haoyou_bz_tv_bq);
        Intent selectIntent = shadowOf(remark).getNextStartedActivity();
        BaseAct select = Robolectric.buildActivity(BaseAct.class, selectIntent).setup().get();
        ((android.view.View) byText(select.getWindow().getDecorView(), "同事").getParent()).performClick();
        select.findViewById(R.id.title_text_right).performClick();
        waitFor(select::isFinishing);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // the list takes one click a second
        Thread.sleep(1100); // and the app asks the server for a user's info once a second
        android.widget.TextView kept = remarkScreen(friends).findViewById(R.id.haoyou_bz_tv_bq_value); // as the server now gives it
        waitFor(() -> "同事".contentEquals(kept.getText()));
        assertEquals("同事", kept.getText().toString());

        Activity labels = start(LabelManagerAct.class, new Intent());
        waitFor(() -> "1".equals(countOf(labels, "同事")));
        assertEquals("1", countOf(labels, "同事"));
    }
}
