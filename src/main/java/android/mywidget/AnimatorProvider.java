/*
 * Supplies AnimatorWrapper instances backed by ValueAnimatorImpl through one shared static
 * factory, and create() delegates to it, so each call returns a new wrapper.
 */
package android.mywidget;

//动画提供者

public abstract
class AnimatorProvider {

    public static final AnimatorWrapper.AnimatorFactory factory = new AnimatorWrapper.AnimatorFactory() {
        @Override
        public AnimatorWrapper create() {
            return new AnimatorWrapper(new ValueAnimatorImpl());
        }
    };

    public static AnimatorWrapper create() {
        return factory.create();
    }

}
