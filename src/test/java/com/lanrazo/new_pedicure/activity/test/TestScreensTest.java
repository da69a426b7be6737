/*
 * Walks the hidden path into the test screens and taps their buttons by label. Screens.start
 * builds a BaseAct from an intent, Screens.next returns the intent a screen started last (null if
 * it started none), and Screens.idle lets app time pass between taps. find and tapText locate a
 * button by its exact text, scroll it into view and tap it where it shows in the window.
 */
package com.lanrazo.new_pedicure.activity.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.comm.androidview.BaseAct;
import com.lanrazo.new_pedicure.R;
import com.lanrazo.new_pedicure.activity.Screens;
import com.lanrazo.new_pedicure.activity.check.chekpage.TreatmentActivityOld;
import com.lanrazo.new_pedicure.activity.setting.SettingSystemAct;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

@RunWith(com.lanrazo.new_pedicure.AppRunner.class)
public class TestScreensTest {
    /**
     * A depth-first search that returns the first TextView, in child order, whose text matches
     * exactly, or null if none does.
     */
    private static View find(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The system settings' title, tapped 30 times, opens the test screen, whose buttons open the others. */
    @Test
    public void theHiddenEntryOpensTheTestScreenAndItsScreenCast() throws Exception {
        BaseAct settings = Screens.start(new Intent(RuntimeEnvironment.getApplication(), BaseAct.class)
                .putExtra(BaseAct.intent_key, SettingSystemAct.class.getName()));
        TextView title = settings.findViewById(com.lanrazo.new_pedicure.R.id.title_text);
        // 29 taps stay one short of the 30 that open the test screen.
        for (int i = 0; i < 29; i++) title.performClick();
        // A null here means the title has not started any screen yet.
        assertEquals(null, Screens.next(settings));
        title.performClick();
        BaseAct test = Screens.start(Screens.next(settings));
        assertEquals(TestActivity.class.getName(), test.getIntent().getStringExtra(BaseAct.intent_key));

        Screens.idle(1000);
        tapText(test, "投屏测试");
        Intent cast = Screens.next(test);
        assertEquals(TestPadDemo.class.getName(), cast.getStringExtra(BaseAct.intent_key));
        Screens.start(cast);

        // 蓝牙ADA opens the old treatment screen, which finds every view its helpers look up.
        Screens.idle(1000);
        tapText(test, "蓝牙ADA");
        Intent treatment = Screens.next(test);
        assertEquals(TreatmentActivityOld.class.getName(), treatment.getStringExtra(BaseAct.intent_key));
        BaseAct old = Screens.start(treatment);
        assertTrue(!old.isFinishing());
        // The close, music and recheck controls must all be shown on the old treatment screen.
        Screens.assertShown(old.getWindow().getDecorView(), R.id.tre_close, R.id.tre_music, R.id.tre_recheck);
    }

    /** Scrolls to the view showing the text, as a user does, and taps it where it shows in the window. */
    private static void tapText(BaseAct act, String text) {
        View v = find(act.getWindow().getDecorView(), text);
        // Scrolls before tapping, so the tap lands where the view actually shows.
        Screens.scrollTo(v);
        Screens.tap(v);
    }
}
