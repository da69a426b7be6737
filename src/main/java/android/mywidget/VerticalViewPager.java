/*
 * Turns ViewPager's horizontal paging into vertical paging. Touch events have their coordinates
 * swapped and rescaled by swapAxes, so a vertical swipe looks horizontal to ViewPager.
 * VerticalPageTransformer then repositions each page so the movement appears vertical.
 */
package android.mywidget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class VerticalViewPager extends ViewPager {

    public VerticalViewPager(Context context) {
        super(context);
        setupPager();
    }


    public VerticalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupPager();
    }


    public final void setupPager() {
        // true reverses the order in which pages are drawn.
        setPageTransformer(true, new VerticalPageTransformer());
        setOverScrollMode(OVER_SCROLL_NEVER); // Disable default over scroll mode
    }


    /**
     * Changes the same event in place. Y is mapped onto the width and X onto the height, so
     * applying it twice restores the original. Example: in a 1080x1920 view, (100, 480) becomes
     * (270, about 177.8), and a second call gives back (100, 480).
     */
    public final MotionEvent swapAxes(MotionEvent event) {
        final float width = getWidth();
        final float height = getHeight();

        final float newX = event.getY() / height * width;
        final float newY = event.getX() / width * height;

        event.setLocation(newX, newY);

        return event;
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        final boolean result = super.onInterceptTouchEvent(swapAxes(event));

        swapAxes(event); // Return coordinate system to initial value (after inner operations of ViewPager)

        return result;
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Unlike onInterceptTouchEvent, the swapped coordinates are left in place after ViewPager
        // handles the event.
        return super.onTouchEvent(swapAxes(event));
    }


    /**
     * 迎合ViewPager的交换x,y的事件，将view也应当交换x,y的值
     */
    public class VerticalPageTransformer implements ViewPager.PageTransformer {

        @Override
        public void transformPage(View view, float position) {
            //if less than -1
            if (position < -1) {
                // This page is way off-screen to the left.
                view.setAlpha(0);
                //less than 1
            } else if (position <= 1) {
                // 平移显示
                view.setAlpha(1);
                // translationX cancels ViewPager's horizontal offset, and translationY moves the
                // page vertically by the same fraction. Example: position 0.5 on a 1080x1920 page
                // gives -540 and 960.
                view.setTranslationX(view.getWidth() * -position);
                view.setTranslationY(position * view.getHeight());
                //more than 1
            } else { // (position > 1)
                //背景透明
                view.setAlpha(0);
            }
        }
    }
}
