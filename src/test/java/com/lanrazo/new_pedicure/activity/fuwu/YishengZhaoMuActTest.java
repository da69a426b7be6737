/*
 * One test taps v_send on YishengZhaoMuAct and checks that the next started screen is the BaseAct
 * host naming ZhiyeXuanzeAct in BaseAct.intent_key. The screen starts asynchronously, so runUntil
 * polls with peekNextStartedActivity. Peeking leaves the intent in place for
 * getNextStartedActivity to read.
 */
package com.lanrazo.new_pedicure.activity.fuwu;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.comm.androidview.BaseAct;
import com.lanrazo.new_pedicure.R;
import com.lanrazo.new_pedicure.activity.wode.MeTestBase;
import com.lanrazo.new_pedicure.activity.yisheng.ZhiyeXuanzeAct;

import org.junit.Test;
import org.junit.runner.RunWith;

/** The doctors' recruiting page: applying leads a logged-in user to the choice of profession. */
@RunWith(com.lanrazo.new_pedicure.AppRunner.class)
public class YishengZhaoMuActTest extends MeTestBase {

    @Test
    public void applyingOpensTheProfessionChoice() throws Exception {
        Activity act = start(YishengZhaoMuAct.class, new Intent());
        act.findViewById(R.id.v_send).performClick();
        runUntil(() -> shadowOf(act).peekNextStartedActivity() != null);
        Intent next = shadowOf(act).getNextStartedActivity();
        assertEquals(ZhiyeXuanzeAct.class.getName(), next.getStringExtra(BaseAct.intent_key));
    }
}
