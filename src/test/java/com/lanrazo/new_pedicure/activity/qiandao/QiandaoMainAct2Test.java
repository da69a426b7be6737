package com.lanrazo.new_pedicure.activity.qiandao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.lanrazo.new_pedicure.R;
import com.lanrazo.new_pedicure.activity.wode.MeTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Calendar;

/** The daily sign-in on its calendar, against the backend stand-in. */
@RunWith(com.lanrazo.new_pedicure.AppRunner.class)
public class QiandaoMainAct2Test extends MeTestBase {

    @Test
    public void todaysSignInShowsAsSignedOnTheCalendar() throws Exception {
        Activity act = start(QiandaoMainAct2.class, new Intent());
        runUntil(() -> "0".equals(text(act, R.id.qiandao_main_tv_jifen)));
        View sign = act.findViewById(R.id.qiandao_main_v_qiandao);
        assertTrue(sign.isShown());
        assertFalse(todayMarked(act));

        sign.performClick();
        runUntil(() -> act.findViewById(R.id.qiandao_main_layout_yiqiandao).isShown());
        AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("+5积分\n您已连续签到1天", org.robolectric.Shadows.shadowOf(done).getMessage().toString());
        assertEquals("5", text(act, R.id.qiandao_main_tv_jifen));
        assertEquals("您已连续签到1天", text(act, R.id.qiandao_main_tv_lianxuqiandao));
        assertFalse(act.findViewById(R.id.qiandao_main_v_qiandao).isShown());
        // the credit record under the header: a gain shows with its plus sign
        runUntil(() -> count(act.getWindow().getDecorView(), "+5.0") > 0); // the record list is a request of its own
        assertTrue(count(act.getWindow().getDecorView(), "每日签到") > 0);
        assertTrue(count(act.getWindow().getDecorView(), "+5.0") > 0);
        pass(1100); // the screen takes one tap a second
        act.findViewById(R.id.qiandao_main_tv_chakan).performClick();
        assertTrue(todayMarked(act));
        runUntil(() -> everyWeekShown(act));
        assertTrue(everyWeekShown(act));

    }

    /** Whether the month calendar is shown with all its cells laid out. */
    private static boolean everyWeekShown(Activity act) {
        GridView grid = act.findViewById(R.id.qiandao_main_calendarview).findViewById(R.id.gridview);
        return grid.isShown() && grid.getChildCount() == grid.getAdapter().getCount();
    }

    /** Whether today's cell of the month calendar carries the signed mark. */
    private static boolean todayMarked(Activity act) {
        GridView grid = act.findViewById(R.id.qiandao_main_calendarview).findViewById(R.id.gridview);
        Calendar c = Calendar.getInstance();
        int today = c.get(Calendar.DAY_OF_MONTH);
        c.set(Calendar.DAY_OF_MONTH, 1);
        int position = c.get(Calendar.DAY_OF_WEEK) - 1 + today - 1;
        View cell = grid.getAdapter().getView(position, null, grid);
        assertEquals(String.valueOf(today), ((TextView) cell.findViewById(R.id.calendar_item_tv)).getText().toString());
        return cell.findViewById(R.id.calendar_item_view).getVisibility() == View.VISIBLE;
    }
}
