package com.my.zssedit;

import android.animation.ObjectAnimator;
import android.view.View;

public class EditorUtil {
    public static void hideToolBar(View toolbarLayout) {
        // An already hidden bar is skipped, so repeated calls don't replay the slide.
        if (toolbarLayout.getVisibility() == View.GONE) {
            return;
        }
        // Posted so the measured height is read after layout. The bar slides down by its own
        // height over 300 ms.
        toolbarLayout.post(() -> {
            ObjectAnimator hide = ObjectAnimator.ofFloat(toolbarLayout, "translationY", 0, toolbarLayout.getMeasuredHeight());
            hide.setDuration(300);
            hide.addListener(new ToolBarHideListener(toolbarLayout));
            hide.start();
        });
    }

    public static void showToolBar(View toolbarLayout) {
        if (toolbarLayout.getVisibility() == View.VISIBLE) {
            return;
        }
        toolbarLayout.post(() -> {
            // Must be visible before animating. It starts one full height below and slides back to
            // 0.
            toolbarLayout.setVisibility(View.VISIBLE);
            ObjectAnimator show = ObjectAnimator.ofFloat(toolbarLayout, "translationY", toolbarLayout.getMeasuredHeight(), 0);
            show.setDuration(300);
            show.start();
        });
    }
}
