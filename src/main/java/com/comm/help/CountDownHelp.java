/*
 * Shows a once-per-second countdown on a TextView: start() cancels any pending tick and runs the
 * runnable at once, and each run shows the number, decrements it and reposts itself until the
 * number goes below zero.
 */
package com.comm.help;

import android.widget.TextView;

import com.comm.androidutil.HandlerUtil;

/**
 * 倒计时计数
 */

public class CountDownHelp {
    private final TextView textView;
    private int setNumber = 0;
    private final Runnable runnable = new Runnable() {
        @Override
        public void run() {
            textView.setText(String.valueOf(setNumber));
            --setNumber;
            // For start(2) the text reads 2, 1, 0, then becomes empty on the fourth run.
            if (setNumber < 0) {
                textView.setText("");
            } else {
                post();
            }
        }
    };

    public CountDownHelp(TextView textView) {
        this.textView = textView;
    }

    private void post() {
        HandlerUtil.postDelayed(runnable, 999);
    }

    /**
     * 结束递减
     */
    public void end() {
        HandlerUtil.remove(runnable);
        setNumber = 0;
    }

    /**
     * 开始递减
     */
    public void start(int setNumber) {
        // Removing first keeps a restart from running two tick chains at once.
        HandlerUtil.remove(runnable);
        this.setNumber = setNumber;
        HandlerUtil.post(runnable);
    }
}
