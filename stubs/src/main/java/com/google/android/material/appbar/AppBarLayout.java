// Stand-in for Material Components' AppBarLayout: the served material AARs can't go through this
// build's aapt (1.9.0's resources use <macro>, 1.4.0's need ConstraintLayout attributes that clash).
// A vertical LinearLayout measured at its full height, whose default CoordinatorLayout behavior moves
// it by an offset: set on it, or scrolled as a whole (as if each child had the scroll flag) by a drag
// on the bar or the content's nested scroll. The content's ScrollingViewBehavior keeps it below the bar.
package com.google.android.material.appbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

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
        private int lastY;
        private boolean dragging;

        public Behavior() {
        }

        public Behavior(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        public boolean onMeasureChild(@NonNull CoordinatorLayout parent, @NonNull AppBarLayout child, int parentWidthMeasureSpec,
                                      int widthUsed, int parentHeightMeasureSpec, int heightUsed) {
            parent.onMeasureChild(child, parentWidthMeasureSpec, widthUsed, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), heightUsed);
            return true;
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

        /** Moves the bar up by dy (down if negative), between hidden and whole: the distance it moved. */
        private int scroll(AppBarLayout child, int dy) {
            int to = Math.max(-child.getHeight(), Math.min(0, offset - dy));
            int moved = offset - to;
            setTopAndBottomOffset(to);
            return moved;
        }

        @Override
        public boolean onInterceptTouchEvent(@NonNull CoordinatorLayout parent, @NonNull AppBarLayout child, @NonNull MotionEvent ev) {
            if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
                dragging = parent.isPointInChildBounds(child, (int) ev.getX(), (int) ev.getY());
                lastY = (int) ev.getY();
            }
            return dragging && ev.getActionMasked() == MotionEvent.ACTION_MOVE
                    && Math.abs(ev.getY() - lastY) > ViewConfiguration.get(parent.getContext()).getScaledTouchSlop();
        }

        @Override
        public boolean onTouchEvent(@NonNull CoordinatorLayout parent, @NonNull AppBarLayout child, @NonNull MotionEvent ev) {
            if (dragging && ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
                scroll(child, lastY - (int) ev.getY());
                lastY = (int) ev.getY();
            }
            return dragging;
        }

        @Override
        public boolean onStartNestedScroll(@NonNull CoordinatorLayout parent, @NonNull AppBarLayout child, @NonNull View directTarget,
                                           @NonNull View target, int axes, int type) {
            return (axes & ViewCompat.SCROLL_AXIS_VERTICAL) != 0;
        }

        @Override
        public void onNestedPreScroll(@NonNull CoordinatorLayout parent, @NonNull AppBarLayout child, @NonNull View target,
                                      int dx, int dy, @NonNull int[] consumed, int type) {
            if (dy > 0) consumed[1] = scroll(child, dy); // the bar goes up before the content scrolls
        }

        @Override
        public void onNestedScroll(@NonNull CoordinatorLayout parent, @NonNull AppBarLayout child, @NonNull View target, int dxConsumed,
                                   int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type, @NonNull int[] consumed) {
            if (dyUnconsumed < 0) consumed[1] += scroll(child, dyUnconsumed); // and comes down once the content is at its top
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
            return false; // not "handled": after a nested scroll CoordinatorLayout would skip the bar's next move
        }
    }
}
