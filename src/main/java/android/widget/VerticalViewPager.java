/*
 * Turns the horizontal base pager into a vertical one. Every touch event has its coordinates
 * swapped and scaled so that a vertical drag looks like a horizontal one to the base pager. A page
 * transformer undoes the base pager's horizontal page offset and moves each page vertically
 * instead. Every constructor runs init, which installs the transformer and turns off over-scroll
 * effects.
 */
package android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class VerticalViewPager extends ViewPager {

    public VerticalViewPager(Context context) {
        super(context);
        init();
    }

    public VerticalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setPageTransformer(true, new VerticalPageTransformer());
        setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    // Maps the vertical gesture onto the horizontal axis the base pager expects.
    private MotionEvent swapXY(MotionEvent event) {
        float width = getWidth();
        float height = getHeight();
        float y = event.getY();
        float x = event.getX();
        // The event is changed in place and scaled to the view's size; on a 400x800 view a touch
        // at (100, 400) becomes (200, 200).
        event.setLocation(y / height * width, x / width * height);
        return event;
    }

    public boolean onInterceptTouchEvent(MotionEvent event) {
        boolean intercepted = super.onInterceptTouchEvent(swapXY(event));
        // Applying the mapping a second time restores the original point, so whatever receives the
        // event after interception sees the real coordinates.
        swapXY(event);
        return intercepted;
    }

    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(swapXY(event));
    }

    private class VerticalPageTransformer implements ViewPager.PageTransformer {

        @Override
        public void transformPage(View view, float position) {
            // Pages more than one page away from the current one are hidden with alpha 0.
            if (position < -1.0F) {
                view.setAlpha(0.0F);
            } else if (position <= 1.0F) {
                view.setAlpha(1.0F);
                // The X shift cancels the base pager's horizontal placement, and the Y shift
                // stacks pages vertically; at position 0.5 the page moves left by half its width
                // and down by half its height.
                view.setTranslationX(view.getWidth() * -position);
                view.setTranslationY(position * view.getHeight());
            } else {
                view.setAlpha(0.0F);
            }
        }
    }
}
