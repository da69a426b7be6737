package com.lanrazo.new_pedicure.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;

import com.comm.androidview.BaseAct;
import com.comm.util.BackgroundThreadUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.concurrent.ThreadPoolExecutor;

import static org.robolectric.Shadows.shadowOf;

/** Starts the screens the app opens, as its host does, for the tests of part E. */
public final class Screens {
    private Screens() {
    }

    /** Starts the activity an open() asked for (a BaseAct host carrying the screen's class). */
    public static BaseAct start(Intent intent) throws Exception {
        BaseAct.setCrashFlag();
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        BaseAct act = (BaseAct) Robolectric.buildActivity(type, intent).setup().get();
        idle(0);
        return act;
    }

    /** A plain activity to open screens from, as the app opens them from its own screens. */
    public static Activity host() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** The next activity the app (or the given activity) started. */
    public static Intent next(Activity from) {
        return from == null ? shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()
                : shadowOf(from).getNextStartedActivity();
    }

    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Lets the app's requests, which run on real threads, end within the test that made them: the
     * app's statics outlive a test, so a late answer would land in the next one.
     */
    public static void awaitThreads() throws InterruptedException {
        BackgroundThreadUtil.clear();
        ThreadPoolExecutor pool = (ThreadPoolExecutor) BackgroundThreadUtil.THREAD_POOL_EXECUTOR;
        for (int i = 0; i < 200 && pool.getActiveCount() > 0; i++) {
            Thread.sleep(50);
            idle(100);
        }
    }

    /** The content of the popup shown last. */
    public static View popup() {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return popup == null ? null : popup.getContentView();
    }
}
