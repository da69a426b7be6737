/*
 * Robolectric tests, run under AppRunner, of the app's first screens: the boot activity built
 * without the signature, the ad screen that AdActivity.show opens from a saved ad list and a
 * cached picture, and the login screen whose user-agreement row opens the web screen. Each test
 * starts a screen from the intent the previous one recorded, through the Screens helpers. Those
 * helpers run the main looper, so the timing checks move a fake clock instead of waiting.
 */
package com.lanrazo.new_pedicure.activity;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.webkit.WebView;
import android.widget.TextView;

import com.comm.androidutil.ApplicationUtil;
import com.comm.androidutil.SharedPreferencesUtil;
import com.comm.androidview.BaseAct;
import com.lanrazo.new_pedicure.AppRunner;
import com.lanrazo.new_pedicure.R;
import com.lanrazo.new_pedicure.activity.login.LoginMainAct;
import com.lanrazo.new_pedicure.util.AdUtil;
import com.lanrazo.new_pedicure.viewhelp.WebUrlHelp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The boot screen, the start's ad and the web page the login screen opens. */
@RunWith(AppRunner.class)
public class StartScreensTest {

    @Test
    public void theBootEndsAtOnceWithoutTheSignature() {
        // Only create() runs, so the test checks that the activity finishes itself inside onCreate
        // and starts no other screen.
        Activity boot = Robolectric.buildActivity(BootActivity.class).create().get();
        assertTrue(boot.isFinishing());
        assertNull(shadowOf(boot).getNextStartedActivity());
    }

    @Test
    public void aSavedAdShowsFromTheSecondStartAndClosesWhenItsTimeIsUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ApplicationUtil.saveApplication(app);
        String url = "http://127.0.0.1/ad.png";
        // The saved list holds one ad, with its picture address and a run time of 3 seconds; the
        // countdown checks below depend on that 3.
        SharedPreferencesUtil.save(app, "comm_ads_json", "[{\"androidUrl\":\"" + url + "\",\"seconds\":3}]");
        // The blank 9×16 PNG is written to the file AdUtil.getFile gives for that address, so the
        // ad's picture is already on disk before the screen opens.
        try (FileOutputStream out = new FileOutputStream(AdUtil.getFile(url))) {
            Bitmap.createBitmap(9, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Activity host = Screens.host();
        // The same call is made twice: false on the first start after the install, then true on
        // the second, which records the ad screen's intent.
        assertFalse(AdActivity.show(host)); // the first start after the install shows none
        assertTrue(AdActivity.show(host));
        BaseAct ad = Screens.start(Screens.next(host));
        // The clock trace is: after 300 ms the counter shows 3; at 2300 ms it shows 1 and the
        // screen is still open; at 3300 ms, past the 3 seconds, it is finishing.
        Screens.idle(300);
        assertEquals("3", ((TextView) ad.findViewById(R.id.ad_time)).getText().toString());
        Screens.idle(2000);
        assertEquals("1", ((TextView) ad.findViewById(R.id.ad_time)).getText().toString());
        assertFalse(ad.isFinishing());
        Screens.idle(1000);
        assertTrue(ad.isFinishing());
    }

    @Test
    public void theUserAgreementOpensInTheWebScreen() throws Exception {
        Activity host = Screens.host();
        // LoginMainAct.isShow is static, so it keeps its value between tests; it is cleared before
        // open() is asked to start the login screen.
        LoginMainAct.isShow = false;
        LoginMainAct.open(host);
        BaseAct login = Screens.start(Screens.next(host));
        // Screens.tap fails unless the view lies wholly inside its window, so the row at the foot
        // of the screen must be scrolled into view first.
        Screens.scrollTo(login.findViewById(R.id.login_v_yonghu));
        Screens.tap(login.findViewById(R.id.login_v_yonghu)); // at the foot of the screen, beside its checkbox
        BaseAct web = Screens.start(Screens.next(login));
        // The web screen must show the user-agreement title and must have loaded exactly
        // WebUrlHelp.url_yonghu_xieyi.
        assertEquals("用户协议", ((TextView) web.findViewById(R.id.title_text)).getText().toString());
        WebView view = web.findViewById(R.id._webview);
        assertEquals(WebUrlHelp.url_yonghu_xieyi, shadowOf(view).getLastLoadedUrl());
    }
}
