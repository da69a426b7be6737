/*
 * Throttles clicks: canClick() returns true once, then false until a posted runnable restores the
 * flag 1000 ms later.
 */
package com.comm.help;

import com.comm.androidutil.HandlerUtil;

/**
 * 延时点击助手
 */
public class DelayedClickHelp {
    private boolean isCanClick = true;
    private final Runnable runnable = new Runnable() {
        @Override
        public void run() {
            isCanClick = true;
        }
    };

    /**
     * @return true表示允许点击，false表示仍在间隔时间内不能点击
     */
    public boolean canClick() {
        boolean flag = isCanClick;
        if (isCanClick) {
            click();
        }
        // Cleared on both paths, so each allowed click opens one 1000 ms window.
        isCanClick = false;
        return flag;
    }

    /**
     * 点击事件触发
     */
    public void click() {
        HandlerUtil.postDelayed(runnable, 1000);
    }

}
