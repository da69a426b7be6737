/*
 * Opens the key-entry screen through TestAppKey.open, builds it in BaseAct from the recorded
 * intent, types a key padded with spaces, confirms it with the right-hand title button, and reads
 * the result from the static TestAppKey.appkey.
 */
package com.lanrazo.new_pedicure.activity.test;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.comm.androidview.BaseAct;
import com.lanrazo.new_pedicure.comm.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

@RunWith(com.lanrazo.new_pedicure.AppRunner.class)
public class TestAppKeyTest {
    @Test
    public void theTypedKeyIsKeptTrimmed() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        TestAppKey.open(from);
        Intent opened = shadowOf(from).getNextStartedActivity();
        BaseAct.setCrashFlag();
        BaseAct act = Robolectric.buildActivity(BaseAct.class, opened).setup().get();
        ((EditText) act.findViewById(R.id.et_input)).setText("  k-123 ");
        act.findViewById(R.id.title_text_right).performClick();
        // "  k-123 " is stored as "k-123"; appkey is static, so its value stays set after the test
        // ends.
        assertEquals("k-123", TestAppKey.appkey);
    }
}
