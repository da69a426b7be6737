/*
 * Replays a Lottie animation on a timer: initView starts play, which reschedules itself on a
 * main-looper Handler, and onDestroy clears that Handler.
 */
package com.lanrazo.new_pedicure.activity.test;

import android.os.Handler;
import android.os.Looper;

import com.airbnb.lottie.LottieAnimationView;
import com.comm.androidutil.HandlerUtil;
import com.lanrazo.new_pedicure.R;
import com.lanrazo.new_pedicure.activity.base.ProjBaseActivity;

public class TestLotAct extends ProjBaseActivity {

    LottieAnimationView lottieAnimationView;

    @Override
    public void initView() {
        super.initView();

        lottieAnimationView = (LottieAnimationView) findViewById(R.id.animation_view);

        play();

    }

    int count = 0;

    private final Handler playHandler = new Handler(Looper.getMainLooper());

    // 每隔6秒播放一次动画，最多重复10次
    void play() {

        playHandler.postDelayed(() -> {

            lottieAnimationView.playAnimation();
            count++;
            // count is checked after each play, so the animation plays 11 times, the first one 6
            // seconds after start, before scheduling stops.
            if (count > 10) return;
            play();
        }, 6000);
    }

    @Override
    public void onDestroy() {
        // Removing the pending posts keeps play from touching the view after the screen is
        // destroyed.
        playHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public int getContextViewLayoutId() {
        return R.layout.test_lot;
    }
}
