package com.lanrazo.new_pedicure.activity.chat;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.comm.util.BackgroundThreadUtil;
import com.lanrazo.new_pedicure.FeedTestBase;
import com.lanrazo.new_pedicure.R;
import com.lanrazo.new_pedicure.activity.MainActivity;
import com.lanrazo.new_pedicure.activity.MainScreenTest;
import com.lanrazo.new_pedicure.activity.Screens;
import com.lanrazo.new_pedicure.data.BootData;

import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

/** The chat screens against the backend stand-in, with users switching as on one phone. */
public abstract class ChatTestBase extends FeedTestBase {
    /** The main screen, as the boot screen opens it for the phone logged in, with its messages tab tapped. */
    protected View messagesTab() throws Exception {
        BootData.runFlag = new Object();
        main = Robolectric.buildActivity(MainActivity.class).setup();
        MainScreenTest.tap(main.get().findViewById(R.id.main_bottombar), 3);
        RecyclerView list = main.get().findViewById(R.id.huihua_list);
        waitFor(() -> shown(list).contains("系统消息"));
        return list;
    }

    protected static String shown(RecyclerView list) {
        if (list == null) return "";
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return texts(list);
    }

    /**
     * As FeedTestBase's, with the main looper's clock moving on, so that lists lay out new rows; it
     * goes on while the app still has requests running or queued on its threads (up to a minute).
     */
    @Override
    protected void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; (i < 400 || appBusy() && i < 2400) && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            Thread.sleep(25);
        }
    }

    /** Whether the app has requests running or queued on its threads. */
    protected static boolean appBusy() {
        return pool().getActiveCount() > 0 || !pool().getQueue().isEmpty();
    }

    private static ThreadPoolExecutor pool() {
        return (ThreadPoolExecutor) BackgroundThreadUtil.THREAD_POOL_EXECUTOR;
    }

    protected static String texts(View v) {
        StringBuilder out = new StringBuilder();
        if (v instanceof TextView) out.append(((TextView) v).getText()).append('|');
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) out.append(texts(((ViewGroup) v).getChildAt(i)));
        return out.toString();
    }

    /** Swipes the list row under this view leftwards, as a finger does, and draws the window as its next frame does (a row slides when drawn). */
    protected static void swipeLeft(View v) {
        View root = v.getRootView();
        int[] at = new int[2];
        v.getLocationInWindow(at);
        float x = root.getWidth() - 10, y = at[1] + v.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) root.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, x - 28 * i, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, x - 280, y, 0));
        Screens.idle(1000);
        root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    protected static View byText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = byText(((ViewGroup) v).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }
}
