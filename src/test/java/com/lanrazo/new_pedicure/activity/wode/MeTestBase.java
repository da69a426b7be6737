package com.lanrazo.new_pedicure.activity.wode;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.comm.androidutil.HandlerUtil;
import com.comm.androidview.BaseAct;
import com.lanrazo.new_pedicure.FeedTestBase;
import com.lanrazo.new_pedicure.activity.Screens;
import com.lanrazo.new_pedicure.data.LoginUserData;
import com.rentarex.WodeService;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TestRule;
import org.junit.runners.model.Statement;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** The "me" screens as a logged-in user: screens opened the way the app opens them, time let run. */
public abstract class MeTestBase extends FeedTestBase {

    /** Screens that earlier test classes left open keep their message callbacks: they go first. */
    @Rule
    public final TestRule noLeftoverScreens = (base, description) -> new Statement() {
        @Override
        public void evaluate() throws Throwable {
            HandlerUtil.clear();
            base.evaluate();
        }
    };

    /** As the main screen does after the login: the profile is fetched and kept. */
    @Before
    public void loadProfile() {
        LoginUserData.saveAccountInfo(WodeService.getUserProfileNow().data, true);
    }

    /** The kept profile lives in a static cache: it goes with the test. */
    @After
    public void forgetProfile() throws InterruptedException {
        Screens.awaitThreads(); // first the screens' late answers, which may read it
        LoginUserData.saveAccountInfo(null);
    }

    /** Lets the app's clock run (polls, delayed posts, frames) until the condition holds. */
    protected void runUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100); // about 10 s in all for requests on the app's threads, on a slow machine too
        }
    }

    /** Lets this much of the app's time pass (a button takes a second tap only after 1 s). */
    protected static void pass(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Starts the screen the given activity asked for last. */
    protected Activity next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(BaseAct.class, intent).setup().get();
    }

    /** How many shown texts read exactly this. */
    protected static int count(View v, String text) {
        int n = v instanceof TextView && v.isShown() && text.equals(((TextView) v).getText().toString()) ? 1 : 0;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) n += count(((ViewGroup) v).getChildAt(i), text);
        }
        return n;
    }

    protected static String text(Activity act, int id) {
        View v = act.findViewById(id);
        return v == null ? null : ((TextView) v).getText().toString();
    }
}
