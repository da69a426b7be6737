/*
 * Runs a seconds countdown on a background thread and shows it on a TextView, which stays disabled
 * while counting. start() resets the count to maxCount and spawns a thread that decrements
 * thisCount under the instance lock once per second and posts a UI refresh. When the count reaches
 * zero or stop() sets isExit, the thread posts a final runnable that calls stop() on the UI
 * thread, which restores defaultString and re-enables the view or takes its state from
 * TimeCountCallBack. countThread marks the current thread, so a thread replaced by a newer start()
 * neither counts nor resets.
 */
package com.comm.help;

import android.widget.TextView;

import com.comm.androidutil.HandlerUtil;

/**
 * 倒计时助手
 */
public class TimeCountSubHelp {
    /**
     * Two minutes in milliseconds, 120000.
     */
    public static final int DEFAULT_MAX_COUNT_time = 2 * 60 * 1000;
    /**
     * The same two minutes in seconds, the unit max_count uses.
     */
    public static final int DEFAULT_MAX_COUNT = 2 * 60;
    private final TextView textView;
    private final int maxCount;
    private final String defaultString;
    /**
     * Volatile because the count thread reads these while start(), stop() and setThisCount() write
     * them from other threads.
     */
    private volatile boolean isExit;
    private volatile boolean showDefString = false;
    private volatile boolean isStart = false;
    private volatile int thisCount = 0;
    /**
     * The thread started by the latest start(); an older thread that sees another value stops
     * counting and skips its final reset.
     */
    private volatile Thread countThread;
    private TimeCountCallBack timeCountCallBack;
    /**
     * 循环线程
     */
    private final Runnable countRunnable = new Runnable() {
        @Override
        public void run() {
            final Thread self = Thread.currentThread();
            isStart = true;
            while (!isExit && isStart && thisCount > 0 && self == countThread) {
                synchronized (TimeCountSubHelp.this) {
                    // Re-checked under the lock because stop() may have zeroed the count after the
                    // loop test; decrementing then would give -1.
                    if (isExit || thisCount <= 0 || self != countThread) {
                        break;
                    }
                    // With maxCount 3 the first decrement happens at once, so the view shows 2, 1
                    // and 0 about a second apart, then the default text.
                    thisCount--;
                }
                // flushRunnable reads thisCount when it runs, so it may show a value already
                // changed by stop().
                HandlerUtil.post(flushRunnable);
                // Ten 100 ms sleeps make one second while letting stop() end the wait within about
                // 100 ms; an exception only cuts the current second short.
                for (int i = 0; i < 10; i++) {
                    try {
                        Thread.sleep(100);
                        if (isExit) {
                            break;
                        }
                    } catch (Exception e) {
                        break;
                    }
                }
            }
            // The final reset runs on the UI thread, whether the countdown expired or was
            // stopped, unless a newer start() has taken over.
            HandlerUtil.post(new Runnable() {
                @Override
                public void run() {
                    if (self == countThread) {
                        overRunnable.run();
                    }
                }
            });
        }
    };

    /**
     * Lets stop() ask the caller whether the view should end enabled, instead of always enabling
     * it.
     */
    public interface TimeCountCallBack {
        /**
         * @return 控件启用还是禁用状态
         */
        boolean enableState();
    }

    /**
     * 结束刷新按钮值的方法
     */
    private final Runnable overRunnable = new Runnable() {
        @Override
        public void run() {
            // Going through stop() gives natural expiry the same reset as a manual stop.
            stop();
        }
    };
    /**
     * 刷新按钮值的方法
     */
    private final Runnable flushRunnable = new Runnable() {
        @Override
        public void run() {
            textView.setEnabled(false);
            if (showDefString) {
                // With defaultString "Send" and a count of 5 this shows "Send(5秒)"; otherwise just
                // "5秒".
                textView.setText(defaultString + "(" + thisCount + "秒)");
            } else {
                textView.setText(thisCount + "秒");
            }
        }
    };

    /**
     * @param textView           要显示倒数时间的控件
     * @param max_count          倒数的秒数
     * @param defaultString      倒数结束后显示的字符串
     * @param isShowDefaultValue 显示默认标题值
     */
    public TimeCountSubHelp(TextView textView, int max_count, String defaultString, boolean isShowDefaultValue) {
        this.textView = textView;
        this.maxCount = max_count;
        this.isExit = false;
        this.defaultString = defaultString;
        this.showDefString = isShowDefaultValue;
    }

    /**
     * @param textView      要显示倒数时间的控件
     * @param max_count     倒数的秒数
     * @param defaultString 倒数结束后显示的字符串
     */
    public TimeCountSubHelp(TextView textView, int max_count, String defaultString) {
        // showDefString keeps its default false here, so ticks show only the number.
        this.textView = textView;
        this.maxCount = max_count;
        this.isExit = false;
        this.defaultString = defaultString;
    }

    public int getThisCount() {
        return thisCount;
    }

    /**
     * @param thisCount 设置倒数到几
     */
    public void setThisCount(int thisCount) {
        // Values outside 0..maxCount are ignored; a valid value set while counting becomes the
        // next number decremented.
        if (thisCount <= maxCount && thisCount >= 0) {
            this.thisCount = thisCount;
        }
    }

    /**
     * @param timeCountCallBack 设置回调，可以获取ui线程上对控件一些状态
     */
    public void setTimeCountCallBack(TimeCountCallBack timeCountCallBack) {
        this.timeCountCallBack = timeCountCallBack;
    }

    /**
     * 启动
     */
    public void start() {
        // The flag is set here before the thread is spawned, so a second start() returns early.
        Thread thread;
        synchronized (this) {
            if (isStart) {
                return;
            }
            isStart = true;
            // Every start begins at maxCount, so a value given to setThisCount() beforehand is
            // overwritten.
            thisCount = maxCount;
            isExit = false;
            thread = new Thread(countRunnable);
            // Set under the lock before the thread runs, so the new thread sees itself as current
            // and any older thread sees a mismatch.
            countThread = thread;
        }
        // Disabled right away so the view cannot be clicked before the first tick arrives.
        textView.setEnabled(false);
        thread.start();
    }

    /**
     * 停止
     */
    public void stop() {
        // Clearing isStart lets the next start() proceed; the running thread sees isExit within
        // about 100 ms and leaves its loop.
        synchronized (this) {
            isStart = false;
            thisCount = 0;
            isExit = true;
        }
        // The count thread reaches this only through a posted runnable, since it changes the
        // TextView.
        if (timeCountCallBack != null) {
            textView.setEnabled(timeCountCallBack.enableState());
        } else {
            textView.setEnabled(true);
        }
        textView.setText(defaultString);
    }
}
