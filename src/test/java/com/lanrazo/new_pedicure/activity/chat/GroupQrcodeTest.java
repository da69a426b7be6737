/*
 * Checks that a group's QR code screen opens through a host activity and names the group.
 * QunQrocdeAct.open starts an intent whose BaseAct.intent_key extra holds the QR screen's class
 * name. That intent is then built as a plain BaseAct, and its views are checked. The application
 * is saved before any activity is built, and the crash flag is set before the started screen is
 * set up.
 */
package com.lanrazo.new_pedicure.activity.chat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.comm.androidutil.ApplicationUtil;
import com.comm.androidview.BaseAct;
import com.lanrazo.new_pedicure.AppRunner;
import com.lanrazo.new_pedicure.activity.chat.qun.QunQrocdeAct;
import com.lanrazo.new_pedicure.chat.R;
import com.lanrazo.new_pedicure.mode.MsgGroupList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** A group's QR code screen opens for that group and names it. */
@RunWith(AppRunner.class)
public class GroupQrcodeTest {

    @Test
    public void qrCodeScreenShowsTheGroup() {
        ApplicationUtil.saveApplication(RuntimeEnvironment.getApplication());
        MsgGroupList group = new MsgGroupList();
        group.id = "g-1";
        group.name = "足护交流群";
        // The host is only created, not set up: it just needs to record the intent it starts.
        BaseAct host = Robolectric.buildActivity(BaseAct.class).get();
        QunQrocdeAct.open(host, group);
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(QunQrocdeAct.class.getName(), started.getStringExtra(BaseAct.intent_key));

        BaseAct.setCrashFlag();
        // The started intent itself builds the screen, so the group and class that open() put in
        // it decide what this BaseAct shows.
        BaseAct act = Robolectric.buildActivity(BaseAct.class, started).setup().get();
        assertEquals("足护交流群", ((TextView) act.findViewById(R.id.qun_qrcode_name)).getText().toString());
        assertEquals("群二维码", ((TextView) act.findViewById(R.id.title_text)).getText().toString());
    }
}
