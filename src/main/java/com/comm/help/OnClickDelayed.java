/*
 * Abstract click listener that forwards a click to click(view) only if no earlier click was
 * accepted within the last delayedTime ms; a posted runnable re-enables it after that delay.
 */
package com.comm.help;

import android.view.View;

import com.comm.androidutil.HandlerUtil;

/**
 * 点击事件延迟触发使用，防止点击过快触发事件
 */

public abstract class OnClickDelayed implements View.OnClickListener {
    private long delayedTime = 1000;
    private boolean isCanClick = true;
    private final Runnable runnable = () -> isCanClick = true;

    /**
     * @param delayedTime 时间间隔，就是延迟指定时间内不能再次触发点击操作
     */
    public OnClickDelayed(long delayedTime) {
        this.delayedTime = delayedTime;
    }

    /**
     * 时间间隔默认为1000，延迟指定时间内不能再次触发点击操作
     */
    public OnClickDelayed() {
        delayedTime = 1000;
    }

    @Override
    public final void onClick(View view) {
        // Clicks arriving while the flag is false are dropped, not queued.
        if (isCanClick) {
            // The flag is cleared and the reset posted before click() runs, so even a click() that
            // throws leaves the reset scheduled.
            isCanClick = false;
            HandlerUtil.postDelayed(runnable, delayedTime);
            click(view);
        }
    }

    public abstract void click(View view);
}
