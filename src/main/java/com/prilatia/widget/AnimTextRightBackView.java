/*
 * Shows text with a right-side background bar that shrinks to zero width and then grows back,
 * driven by a background thread that posts 50 ms frames via HandlerUtil. showText sets stepCount
 * and animThread under this object's lock and starts runAnimation. Before each frame, runAnimation
 * checks under the same lock that its thread is still current. A newer showText, or the
 * immediate-display case that nulls animThread, therefore stops older loops at their next step.
 */
package com.prilatia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.comm.androidutil.HandlerUtil;
import com.lanrazo.new_pedicure.check.R;

/**
 * 检测结果展示 右侧背景先收缩再展开
 */
public class AnimTextRightBackView extends FrameLayout {
    public View leftView, rightView;
    public TextView textView;

    public int stepCount = 0;
    public int currentStep = 0;
    private Thread animThread;
    public AnimTextRightBackView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context, attrs);
    }

    public AnimTextRightBackView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context, attrs);
    }

    public AnimTextRightBackView(Context context) {
        super(context);
        initViews(context, null);
    }

    public final void initViews(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.widget_check_text_left_right, this);
        leftView = findViewById(R.id.v_left);
        rightView = findViewById(R.id.v_right);
        textView = findViewById(R.id.tv_text);

        leftView.setVisibility(GONE);
        rightView.setVisibility(GONE);
        textView.setVisibility(INVISIBLE);
    }

    public final Runnable updateRunnable = new Runnable() {
        @Override
        public void run() {
            textView.setVisibility(VISIBLE);
            rightView.setVisibility(VISIBLE);

            // Bar width is the full view width scaled by the steps remaining. For example, width
            // 300 and stepCount 10 give 300*7/10 = 210 px at step 3.
            int parentW = getWidth();
            LayoutParams layoutParamsRight = (LayoutParams) rightView.getLayoutParams();

            if (stepCount > 0) {
                int w = (int) ((float) parentW * (stepCount - currentStep) / stepCount);
                layoutParamsRight.width = w;

                rightView.setLayoutParams(layoutParamsRight);
            }
        }
    };

    public final void runAnimation(long stopTime) {
        try {
            Thread.sleep(stopTime);
        } catch (Exception e) {
        }

        // The shrink loop sets currentStep from 1 to stepCount, taking the bar to zero width. The
        // grow loop then sets it from stepCount-1 down to 0, restoring the full width.
        if (stepCount > 0) {
            // 收缩动画
            for (int i = 0; i < stepCount; i++) {
                // The ownership check and the post happen together under the lock. Once showText
                // has swapped animThread under that same lock, the old thread posts no further
                // frames.
                synchronized (this) {
                    if (animThread != Thread.currentThread()) {
                        return;
                    }
                    currentStep = i + 1;
                    HandlerUtil.post(updateRunnable);
                }
                try {
                    Thread.sleep(50);
                } catch (Exception e) {
                }
            }

            // 放大动画
            for (int i = stepCount; i > 0; i--) {
                synchronized (this) {
                    if (animThread != Thread.currentThread()) {
                        return;
                    }
                    currentStep = i - 1;
                    HandlerUtil.post(updateRunnable);
                }
                try {
                    Thread.sleep(50);
                } catch (Exception e) {
                }
            }
        }
    }

    public void showText(String text, long showTime, long stopTime) {
        textView.setText(text);
        // Very short timings skip the animation: animThread is cleared so any running thread stops
        // at its next check, and the text is shown at once.
        if(stopTime<=10 && showTime<=100){
            synchronized (this) {
                animThread = null;
            }
            textView.setVisibility(VISIBLE);
            return;
        }

        Thread thread = new Thread(() -> runAnimation(stopTime));
        synchronized (this) {
            // Half of the 50 ms frames shrink the bar and half grow it. For example, showTime 1000
            // gives stepCount 10, which is 10 frames each way.
            stepCount = (((int) showTime) / 50) / 2;
            animThread = thread;
        }

        thread.start();
    }

}
