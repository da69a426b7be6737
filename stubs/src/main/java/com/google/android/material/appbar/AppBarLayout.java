// Stand-in for Material Components' AppBarLayout: the served material AARs can't go through this
// build's aapt (1.9.0's resources use <macro>, 1.4.0's need ConstraintLayout attributes that clash).
// A vertical LinearLayout whose default CoordinatorLayout behavior moves it by an offset; the
// content's ScrollingViewBehavior keeps it below the bar.
package com.google.android.material.appbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

public class AppBarLayout extends LinearLayout implements CoordinatorLayout.AttachedBehavior {

    public AppBarLayout(Context context) {
        this(context, null);
    }

    public AppBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    @NonNull
    @Override
    public CoordinatorLayout.Behavior getBehavior() {
        return new Behavior();
    }

    public static class Behavior extends CoordinatorLayout.Behavior<AppBarLayout> {
        private AppBarLayout child;
        private int offset;

        public Behavior() {
        }

        public Behavior(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        public boolean onLayoutChild(@NonNull CoordinatorLayout parent, @NonNull AppBarLayout child, int layoutDirection) {
            this.child = child;
            parent.onLayoutChild(child, layoutDirection);
            child.offsetTopAndBottom(offset);
            return true;
        }

        public boolean setTopAndBottomOffset(int offset) {
            if (child != null) {
                child.offsetTopAndBottom(offset - this.offset);
            }
            boolean changed = this.offset != offset;
            this.offset = offset;
            return changed;
        }

        public int getTopAndBottomOffset() {
            return offset;
        }

        @Override
        public boolean onStartNestedScroll(@NonNull CoordinatorLayout parent, @NonNull AppBarLayout child, @NonNull View directTarget,
                                           @NonNull View target, int axes, int type) {
            return false;
        }
    }

    /** The scrolling content beside the bar: laid out below it, and moved with it. */
    public static class ScrollingViewBehavior extends CoordinatorLayout.Behavior<View> {
        public ScrollingViewBehavior() {
        }

        public ScrollingViewBehavior(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        public boolean layoutDependsOn(@NonNull CoordinatorLayout parent, @NonNull View child, @NonNull View dependency) {
            return dependency instanceof AppBarLayout;
        }

        @Override
        public boolean onLayoutChild(@NonNull CoordinatorLayout parent, @NonNull View child, int layoutDirection) {
            parent.onLayoutChild(child, layoutDirection);
            for (View bar : parent.getDependencies(child)) child.offsetTopAndBottom(bar.getBottom() - child.getTop());
            return true;
        }

        @Override
        public boolean onDependentViewChanged(@NonNull CoordinatorLayout parent, @NonNull View child, @NonNull View dependency) {
            child.offsetTopAndBottom(dependency.getBottom() - child.getTop());
            return true;
        }
    }
}
