/*
 * A CoordinatorLayout behavior whose onDependentViewChanged always reports a change without moving
 * the child. The (Context, AttributeSet) constructor lets XML layouts attach it.
 */
package com.lanrazo.new_pedicure.activity.dongtai;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

public class MyHeigetBar extends CoordinatorLayout.Behavior {
    public MyHeigetBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mToolbarHeight = 0;
    }

    private final int mToolbarHeight;

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
        return true;
    }
}
