/*
 * Hides the toolbar view (GONE) once its slide-out animation ends.
 */
package com.my.zssedit;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class ToolBarHideListener extends AnimatorListenerAdapter {
    final View toolbarLayout;

    public ToolBarHideListener(View toolbarLayout) {
        this.toolbarLayout = toolbarLayout;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        toolbarLayout.setVisibility(View.GONE);
    }
}
