/*
 * Shared animation helpers: integer linear interpolation and reusable easing curves.
 */
package app.ui;

import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.PathInterpolator;

public abstract class InterpolatorHelper {

    public static int lerp(int a, int b, float t) {
        // Rounds the scaled difference: a=10, b=20, t=0.25 gives 10 + round(2.5) = 13, and t
        // outside 0 to 1 extrapolates.
        return a + Math.round(t * (b - a));
    }

    public static final Interpolator linearInterpolator = new LinearInterpolator();
    /**
     * Cubic Bezier easing curves with the given control points; they keep no state, so one
     * instance can serve many animations.
     */
    public static final Interpolator easeInInterpolator = new PathInterpolator(0.42f, 0f, 1f, 1f);
    public static final Interpolator easeOutInterpolator = new PathInterpolator(0f, 0f, 0.58f, 1f);
    public static final Interpolator easeInOutInterpolator = new PathInterpolator(0.42f, 0f, 0.58f, 1f);
    public static final Interpolator decelerateInterpolator = new DecelerateInterpolator();

}
