/*
 * Puts an animation backend behind a fixed API. Every control and query method forwards directly
 * to the AnimatorImpl passed at construction, such as ValueAnimatorImpl. Listener registration is
 * the only place with logic of its own: it wraps each outside listener in an impl-level callback
 * that reports the wrapper as the source, so callers never handle the backend type. Wrappers are
 * created through an AnimatorFactory, such as the one held by AnimatorProvider.
 */
package android.mywidget;

import android.view.animation.Interpolator;

public
class AnimatorWrapper {

    /**
     * 抽象实现，adapter 需要继承该接口
     */
    public abstract static class AnimatorImpl {
        public interface ImplListener {
            void onStart();
            void onCancel();
            void onEnd();
        }

        public interface ImplUpdateListener {
            void onUpdate();
        }

        public abstract void start();

        /**
         * 添加监听，以回调到外部
         */
        public abstract void addListener(ImplListener listener);

        /**
         * 添加监听，以回调到外部。方便拿到 AnimatorImpl 中的东西，比如说 getAnimatedValue
         */
        public abstract void addUpdateListener(ImplUpdateListener listener);

        public abstract boolean isRunning();

        public abstract void setInterpolator(Interpolator inter);

        public abstract void setDuration(long duration);

        public abstract long getDuration();

        public abstract void setFloatValues(float start, float end);

        public abstract void setIntValues(int start, int end);

        public abstract float getAnimatedFraction();

        public abstract void cancel();

        public abstract int getAnimatedIntValue();
    }

    /**
     * Backend that receives every forwarded call; it is set once in the constructor and never
     * replaced.
     */
    public final AnimatorImpl impl;

    public AnimatorWrapper(AnimatorImpl impl) {
        this.impl = impl;
    }

    /**
     * Lifecycle callbacks for outside code; each one receives the wrapper, not the backend, as its
     * argument.
     */
    public interface AnimatorListener {
        void onStart(AnimatorWrapper wrapper);

        void onCancel(AnimatorWrapper wrapper);

        void onEnd(AnimatorWrapper wrapper);
    }

    public interface UpdateListener {
        void onUpdate(AnimatorWrapper wrapper);
    }

    /**
     * Supplies empty onStart and onCancel but leaves onEnd abstract, so a subclass must write
     * onEnd and may override the other two.
     */
    public abstract static class ListenerAdapter implements AnimatorListener {

        @Override
        public void onStart(AnimatorWrapper wrapper) {

        }

        @Override
        public void onCancel(AnimatorWrapper wrapper) {

        }
    }

    public void start() {
        impl.start();
    }

    /**
     * Registers with the backend by wrapping listener in an ImplListener whose three callbacks
     * forward to it with AnimatorWrapper.this. A null listener is passed to the backend as null,
     * so what happens next depends on the impl.
     */
    public void addListener(AnimatorListener listener) {
        if (listener != null) {
            impl.addListener(new AnimatorImpl.ImplListener() {
                @Override
                public void onStart() {
                    listener.onStart(AnimatorWrapper.this);
                }

                @Override
                public void onCancel() {
                    listener.onCancel(AnimatorWrapper.this);
                }

                @Override
                public void onEnd() {
                    listener.onEnd(AnimatorWrapper.this);
                }
            });
        } else {
            impl.addListener(null);
        }
    }

    /**
     * Wraps the listener the same way as addListener, for per-frame updates; the listener can read
     * progress back through getAnimatedFraction or getAnimatedIntValue on the wrapper it receives.
     */
    public void addUpdateListener(UpdateListener listener) {
        if (listener != null) {
            impl.addUpdateListener(new AnimatorImpl.ImplUpdateListener() {
                @Override
                public void onUpdate() {
                    listener.onUpdate(AnimatorWrapper.this);
                }
            });
        } else {
            impl.addUpdateListener(null);
        }
    }

    public boolean isRunning() {
        return impl.isRunning();
    }

    public void setInterpolator(Interpolator inter) {
        impl.setInterpolator(inter);
    }

    public void setDuration(long duration) {
        impl.setDuration(duration);
    }

    public long getDuration() {
        return impl.getDuration();
    }

    public void setFloatValues(float start, float end) {
        impl.setFloatValues(start, end);
    }

    public void setIntValues(int start, int end) {
        impl.setIntValues(start, end);
    }

    public float getAnimatedFraction() {
        return impl.getAnimatedFraction();
    }

    public void cancel() {
        impl.cancel();
    }

    public int getAnimatedIntValue() {
        return impl.getAnimatedIntValue();
    }

    /**
     * Lets callers obtain wrappers without naming a backend; AnimatorProvider holds the default
     * instance.
     */
    public interface AnimatorFactory {
        /**
         * @return 返回 AnimatorWrapper 实例
         */
        AnimatorWrapper create();
    }

}
