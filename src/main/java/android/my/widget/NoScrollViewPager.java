/*
 * Gates a ViewPager's touch handling on one flag, while setCurrentItem from code still changes
 * pages.
 */
package android.my.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager whose swiping can be turned off with setScroll(false); pages still change from code.
 */
public class NoScrollViewPager extends ViewPager {
    /**
     * True by default, so swiping works until setScroll(false) is called.
     */
    private boolean scroll = true;

    public NoScrollViewPager(Context context) {
        super(context);
    }

    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScroll(boolean scroll) {
        this.scroll = scroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When scroll is false the pager neither intercepts nor consumes touches, so they stay
        // with the children and no drag moves the pages.
        return scroll && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return scroll && super.onTouchEvent(ev);
    }
}
