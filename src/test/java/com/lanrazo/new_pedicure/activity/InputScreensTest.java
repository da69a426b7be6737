/*
 * Drives three picker screens, each opened from a bare host. The open call records an intent on
 * the host, Screens.start launches it, and the test works the views. What the screen hands back is
 * then read, through a callback or through the result intent.
 */
package com.lanrazo.new_pedicure.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.comm.androidview.BaseAct;
import com.lanrazo.new_pedicure.AppRunner;
import com.lanrazo.new_pedicure.R;
import com.widget.NumberPicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Picking a single input, a time range and an address, as the screens that ask for them do. */
@RunWith(AppRunner.class)
public class InputScreensTest {

    @Test
    public void singleInputCapsTheTextAndHandsItOn() throws Exception {
        String[] got = new String[1];
        Activity host = Screens.host();
        // The limit of 5 cuts the typed "abcdefgh" to "abcde" by the time the callback reads it.
        SingleInputActivity.open(host, "昵称", "请输入昵称", "", 5, true,
                (editText, activity) -> {
                    got[0] = editText.getText().toString();
                    activity.finish();
                });
        BaseAct act = Screens.start(Screens.next(host));
        ((EditText) act.findViewById(R.id.et_input)).setText("abcdefgh");
        // The confirm button hands the text to the callback, and that callback ends the screen,
        // which is why it is finishing afterwards.
        act.findViewById(R.id.title_text_right).performClick();
        assertEquals("abcde", got[0]);
        assertTrue(act.isFinishing());
    }

    @Test
    public void timeSelectKeepsTheEndAfterTheStartAndReturnsTheRange() throws Exception {
        Activity host = Screens.host();
        // Opens with the range 2024-01-10 to 2024-02-20.
        TimeSelectActivity.open(host, "2024-01-10", "2024-02-20");
        BaseAct act = Screens.start(Screens.next(host));
        TextView end = act.findViewById(R.id.time_select_tv2);
        end.performClick();
        View dialog = Screens.popup();
        ((NumberPicker) dialog.findViewById(R.id.number2)).setValueSmooth(1, true);
        ((NumberPicker) dialog.findViewById(R.id.number3)).setValueSmooth(5, true);
        Screens.assertShown(dialog, R.id.number1, R.id.number2, R.id.number3, R.id.button_cancel);
        int[] ok = new int[2];
        dialog.findViewById(R.id.button_ok).getLocationInWindow(ok);
        // The OK button lies below half the root's height, so the picker sits at the bottom.
        assertTrue("the picker shows at the window's foot", ok[1] > dialog.getRootView().getHeight() / 2);
        Screens.tap(dialog, R.id.button_ok);
        Screens.idle(0);
        // The picks on number2 and number3 make an end before the start, so OK is refused with
        // this toast.
        assertEquals("结束时间不能小于开始时间", ShadowToast.getTextOfLatestToast());
        // The shown end is 2024-01-10, the start, not the 2024-02-20 it was opened with.
        assertEquals("2024-01-10", end.getText().toString());

        // Confirming sets RESULT_OK with startTime and endTime extras, both the start here.
        act.findViewById(R.id.title_text_right).performClick();
        Intent result = shadowOf(act).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(act).getResultCode());
        assertEquals("2024-01-10", result.getStringExtra("startTime"));
        assertEquals("2024-01-10", result.getStringExtra("endTime"));
    }

    @Test
    public void addressSelectGoesDownToTheCityAndReturnsNameAndCodes() throws Exception {
        Activity host = Screens.host();
        AddressSelectActivity.open(host, false);
        BaseAct act = Screens.start(Screens.next(host));
        // Gives the list time to fill before its first item is read.
        Screens.idle(1000);
        ListView list = act.findViewById(R.id._listview);
        String province = (String) list.getAdapter().getItem(0);
        // A province tap swaps the list to its cities, so item 0 is now a city and the header
        // shows the province.
        list.performItemClick(null, 0, 0);
        String city = (String) list.getAdapter().getItem(0);
        assertEquals(province, ((TextView) act.findViewById(R.id.address_all_tv)).getText().toString());
        list.performItemClick(null, 0, 0);
        Intent result = shadowOf(act).getResultIntent();
        assertEquals(province + " " + city + " ", result.getStringExtra("data"));
        // The codes end in a space too, so splitting with -1 keeps the empty tail: "A B " gives
        // three parts.
        assertEquals(3, result.getStringExtra("data2").split(" ", -1).length);
        assertTrue(act.isFinishing());
    }
}
