/*
 * Turns touches on an image into drags by changing its translation rather than its layout
 * position, so the parent's layout is left as it is. A gesture counts as a drag once the finger
 * passes the system touch slop on either axis; otherwise lifting the finger calls performClick.
 * The translation can be stored in private SharedPreferences under keys built from the view id and
 * applied again later with readOffSet.
 */
package com.my.widget;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Image the user can drag around inside its parent; a touch that does not move is a click.
 * saveOffSet() keeps where it was dragged to and readOffSet() puts it back there.
 */
public class TouchMoveView extends AppCompatImageView {
    /**
     * Raw screen coordinates are used because the view itself moves during the drag, which would
     * shift coordinates taken relative to the view.
     */
    private float downX, downY, startTx, startTy;
    private boolean moved;
    private final int touchSlop;

    public TouchMoveView(Context context) {
        this(context, null);
    }

    public TouchMoveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    private SharedPreferences prefs() {
        return getContext().getSharedPreferences("TouchMoveView", Context.MODE_PRIVATE);
    }

    public void saveOffSet() {
        prefs().edit().putFloat("x" + getId(), getTranslationX()).putFloat("y" + getId(), getTranslationY()).apply();
    }

    public void readOffSet() {
        setTranslationX(prefs().getFloat("x" + getId(), 0));
        setTranslationY(prefs().getFloat("y" + getId(), 0));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getRawX();
                downY = event.getRawY();
                startTx = getTranslationX();
                startTy = getTranslationY();
                moved = false;
                // Consuming the down event is needed to receive the move and up events that
                // follow.
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - downX, dy = event.getRawY() - downY;
                if (!moved && Math.abs(dx) < touchSlop && Math.abs(dy) < touchSlop) {
                    return true;
                }
                // Once a drag has started, the slop no longer applies until the next down event.
                moved = true;
                View parent = (View) getParent();
                float tx = startTx + dx, ty = startTy + dy;
                if (parent != null) {
                    // Keep the whole view inside the parent.
                    tx = Math.max(-getLeft(), Math.min(tx, parent.getWidth() - getRight()));
                    // With left 100, right 200 and a parent 500 wide, tx is held in -100..300, so
                    // the view's edges stay between 0 and 500.
                    ty = Math.max(-getTop(), Math.min(ty, parent.getHeight() - getBottom()));
                }
                setTranslationX(tx);
                setTranslationY(ty);
                return true;
            case MotionEvent.ACTION_UP:
                if (!moved) {
                    performClick();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                return true;
        }
        return super.onTouchEvent(event);
    }
}
