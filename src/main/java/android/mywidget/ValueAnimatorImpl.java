/*
 * Backs AnimatorWrapper with a single platform ValueAnimator. Each method forwards to that
 * animator, and the two listener methods adapt the wrapper's callback interfaces to the animator's
 * own listener types.
 */
package android.mywidget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.animation.Interpolator;

/**
 * 为 AnimatorWrapper.AnimatorImpl 提供底层支持实现
 */
public class ValueAnimatorImpl extends AnimatorWrapper.AnimatorImpl {

    /**
     * Created with the object and never replaced; the value range, duration and interpolator are
     * kept on it until start.
     */
    public final ValueAnimator animator = new ValueAnimator();

    @Override
    public void setDuration(long duration) {
        animator.setDuration(duration);
    }

    @Override
    public long getDuration() {
        return animator.getDuration();
    }

    @Override
    public void start() {
        animator.start();
    }

    /**
     * Each call adds a new adapter, so listeners accumulate instead of replacing one another; the
     * animator's start, cancel and end events map one to one onto the impl callbacks.
     */
    @Override
    public void addListener(final ImplListener listener) {
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                listener.onStart();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                listener.onCancel();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                listener.onEnd();
            }
        });
    }

    @Override
    public void addUpdateListener(final ImplUpdateListener listener) {
        // Called on every animation frame.
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                listener.onUpdate();
            }
        });
    }

    @Override
    public boolean isRunning() {
        return animator.isRunning();
    }

    @Override
    public void setInterpolator(Interpolator inter) {
        animator.setInterpolator(inter);
    }

    @Override
    public void setFloatValues(float start, float end) {
        animator.setFloatValues(start, end);
    }

    @Override
    public void setIntValues(int start, int end) {
        animator.setIntValues(start, end);
    }

    @Override
    public float getAnimatedFraction() {
        return animator.getAnimatedFraction();
    }

    @Override
    public void cancel() {
        animator.cancel();
    }

    @Override
    public int getAnimatedIntValue() {
        // Unboxes the animated value as an Integer, which requires that the range was set with
        // setIntValues.
        return (int) animator.getAnimatedValue();
    }
}
