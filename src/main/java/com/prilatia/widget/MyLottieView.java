/*
 * Lottie animation view whose two shorter constructors chain to the three-argument one, the only
 * caller of init. Its render settings are therefore applied once, however the view is created.
 */
package com.prilatia.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.RenderMode;

/**
 * 动画视图
 */
public class MyLottieView extends LottieAnimationView {

    public MyLottieView(Context context) {
        this(context, null);
    }

    public MyLottieView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyLottieView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    //使用软件渲染并开启安全模式
    public final void init() {
        setRenderMode(RenderMode.SOFTWARE);
        setSafeMode(true);
    }
}
