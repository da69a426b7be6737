package com.lanrazo.new_pedicure.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import com.comm.androidview.BaseAct;
import com.comm.util.BackgroundThreadUtil;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import org.junit.Assert;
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
     * app's statics outlive a test, so a late answer would land in the next one. A request sent
     * just before is let start first (a free worker takes it within moments); what still waits is
     * dropped.
     */
    public static void awaitThreads() throws InterruptedException {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) BackgroundThreadUtil.THREAD_POOL_EXECUTOR;
        for (int i = 0; i < 20 && !pool.getQueue().isEmpty(); i++)
            Thread.sleep(10);
        BackgroundThreadUtil.clear();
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

    /** Fails unless each view given shows whole inside its window, where a user sees and taps it. */
    public static void assertShown(View root, int... ids) {
        idle(0); // its window laid out
        for (int id : ids) assertOnWindow(root.findViewById(id));
    }

    private static void assertOnWindow(View v) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        View window = v.getRootView();
        Assert.assertTrue(v + " off its window", v.getWidth() > 0 && v.getHeight() > 0 && at[0] >= 0 && at[1] >= 0
                && at[0] + v.getWidth() <= window.getWidth() && at[1] + v.getHeight() <= window.getHeight());
    }

    /** Scrolls the screen to the view, as a user does before tapping a row further down. */
    public static void scrollTo(View v) {
        idle(0);
        v.requestRectangleOnScreen(new Rect(0, 0, v.getWidth(), v.getHeight()), true);
        idle(0);
    }

    /** Taps the view of that id where it shows in its window, as a finger does. */
    public static void tap(View root, int id) {
        tap(root.findViewById(id));
    }

    /** Taps the view where it shows in its window, as a finger does. */
    public static void tap(View v) {
        idle(0); // its window laid out
        assertOnWindow(v);
        int[] at = new int[2];
        v.getLocationInWindow(at);
        float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle(0);
    }

    /** A finger's drag from (160, y) by dy, in 30 px moves 20 ms apart, lifted at its end. */
    public static void drag(View root, int y, int dy) {
        long t = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 160, y, 0));
        for (int i = 1; i <= Math.abs(dy) / 30; i++)
            root.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, 160, y + Integer.signum(dy) * 30 * i, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 160, y + dy, 0));
        idle(0);
    }

    /** The text of the QR code drawn on this picture, read with ZXing. */
    public static String decode(Bitmap bm) throws Exception {
        int[] px = new int[bm.getWidth() * bm.getHeight()];
        bm.getPixels(px, 0, bm.getWidth(), 0, 0, bm.getWidth(), bm.getHeight());
        BinaryBitmap code = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(bm.getWidth(), bm.getHeight(), px)));
        try {
            return new MultiFormatReader().decode(code).getText();
        } catch (com.google.zxing.NotFoundException e) { // the finder misses a few codes' patterns (1 in 250): a drawn code is read whole
            return new MultiFormatReader().decode(code, java.util.Collections.singletonMap(com.google.zxing.DecodeHintType.PURE_BARCODE, true)).getText();
        }
    }
}
