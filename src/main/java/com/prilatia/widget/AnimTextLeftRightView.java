/*
 * Shows a line of text between two side bars and, after a delay, shrinks both bars to zero width
 * in 50 ms frames, then clears the text. showText resets the views and starts a background thread
 * running runAnimation. That thread sleeps and posts frames through HandlerUtil, and each frame
 * sets currentStep and runs updateRunnable to resize the bars. animThread holds the newest thread,
 * so frames and clears posted by superseded threads are ignored.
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
 * 检测结果展示 len 包含提示文字，伸缩动画
 */
public class AnimTextLeftRightView extends FrameLayout {
    public View leftView, rightView;
    public TextView textView;

    /**
     * stepCount is the number of 50 ms frames. currentStep is written by the posted frame and
     * read by updateRunnable on the posted thread.
     */
    public int stepCount = 0;
    public int currentStep = 0;
    /**
     * Holds the newest animation thread. It is volatile so the posting thread and the frames it
     * posts see the value most recently written by showText.
     */
    private volatile Thread animThread;

    /**
     * A thread is stale once showText has put a different thread in animThread; a null animThread
     * counts as not stale.
     */
    private boolean isStale(Thread self) {
        Thread current = animThread;
        return current != null && current != self;
    }
    public AnimTextLeftRightView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context, attrs);
    }

    public AnimTextLeftRightView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context, attrs);
    }

    public AnimTextLeftRightView(Context context) {
        super(context);
        initViews(context, null);
    }

    public final void initViews(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.widget_check_text_left_right, this);
        leftView = findViewById(R.id.v_left);
        rightView = findViewById(R.id.v_right);
        textView = findViewById(R.id.tv_text);

        resetViews();
    }

    public void resetViews() {
        leftView.setVisibility(GONE);
        rightView.setVisibility(GONE);
        textView.setVisibility(INVISIBLE);
    }

    public final void clearText() {
        textView.setText("");
    }

    public final Runnable updateRunnable = new Runnable() {
        @Override
        public void run() {
            textView.setVisibility(VISIBLE);
            leftView.setVisibility(VISIBLE);
            rightView.setVisibility(VISIBLE);

            // Each bar starts at half the view width and shrinks linearly with currentStep. For
            // example, width 400 and stepCount 20 give parentW 200, so step 5 gives 200*15/20 =
            // 150 px per bar, reaching 0 at step 20.
            int parentW = getWidth() / 2;
            LayoutParams layoutParamsLeft = (LayoutParams) leftView.getLayoutParams();
            LayoutParams layoutParamsRight = (LayoutParams) rightView.getLayoutParams();

            if (stepCount > 0) {
                int w = (int) ((float) parentW * (stepCount - currentStep) / stepCount);
                layoutParamsLeft.width = w;
                layoutParamsRight.width = w;

                leftView.setLayoutParams(layoutParamsLeft);
                rightView.setLayoutParams(layoutParamsRight);
            }
        }
    };

    /**
     * Runs on a background thread. It waits stopTime, then posts one frame every 50 ms, and clears
     * the text at the end unless a newer showText call has started another animation.
     */
    public final void runAnimation(long stopTime) {
        final Thread self = Thread.currentThread();
        // stepCount is copied once, so a later showText that changes it does not change the length
        // of this thread's loop.
        final int steps = stepCount;
        try {
            Thread.sleep(stopTime);
        } catch (Exception e) {
        }

        if (steps > 0) {
            // 收缩动画
            for (int i = 0; i < steps; i++) {
                if (isStale(self)) {
                    return;
                }
                // The step number is captured per frame because currentStep is only written inside
                // the posted frame, after that frame passes its staleness check.
                final int step = i + 1;
                HandlerUtil.post(() -> {
                    if (!isStale(self)) {
                        currentStep = step;
                        updateRunnable.run();
                    }
                });
                try {
                    Thread.sleep(50);
                } catch (Exception e) {
                }
            }
        }
        HandlerUtil.post(() -> {
            if (!isStale(self)) {
                clearText();
            }
        });
    }

    public void showText(String text, long showTime, long stopTime) {
        resetViews();
        textView.setText(text);
        // Text appears at once only for very short timings; otherwise the first animation frame
        // makes it visible.
        if(stopTime<=10 && showTime<=100){
            textView.setVisibility(VISIBLE);
        }

        // There is one frame per 50 ms of showTime, so 1000 ms gives 20 frames. Under 50 ms gives
        // 0 frames, and only the clear is posted after stopTime.
        stepCount = ((int) showTime) / 50;

        // Every call starts a new thread; frames and clearing from older threads are dropped.
        Thread thread = new Thread(() -> runAnimation(stopTime));
        animThread = thread;
        thread.start();
    }

}
