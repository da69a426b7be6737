/*
 * Builds a row of text tabs from a ViewPager's adapter inside a horizontal scroller and keeps the
 * row in step with the pager. setupWithViewPager adds listeners so that a page change calls select
 * and an adapter change calls populate. populate rebuilds one TextView per page title, and a click
 * on a tab moves the pager. select stores the position, recolours the tabs and scrolls the chosen
 * tab toward the centre. dispatchDraw paints the indicator under that tab.
 */
package android.mywidget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * 标签栏: one tab per page title of a ViewPager; a click on a tab shows its page, and the tab of
 * the shown page gets the selected text colour and an indicator line under it.
 */
public class TabLayout extends HorizontalScrollView {
    /** Tab modes for {@link #setTabMode}: scrollable tabs keep their own width, fixed tabs share it. */
    public static final int MODE_SCROLLABLE = 0;
    public static final int MODE_FIXED = 1;

    /**
     * Holds one TextView per page in page order, so a child index equals a page index for select
     * and dispatchDraw.
     */
    private final LinearLayout strip;
    private final Paint indicatorPaint = new Paint();
    private int indicatorHeight;
    private int indicatorWidth = 0;
    private int normalColor = 0xFF666666, selectedColor = 0xFF000000;
    private float textSizeSp = 14;
    /**
     * Read only when tabs are built, which is why setTabMode rebuilds them.
     */
    private int tabMode = MODE_FIXED;
    private ViewPager viewPager;
    /**
     * Not range-checked. A position with no tab draws no indicator and leaves every tab in the
     * normal colour.
     */
    private int selected = 0;

    public TabLayout(Context context) {
        this(context, null);
    }

    public TabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // Fill viewport stretches the strip to the scroller's width, so fixed tabs with weight 1
        // share that width evenly even when their text is narrower.
        setFillViewport(true);
        strip = new LinearLayout(context);
        addView(strip, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicatorHeight = (int) (2 * getResources().getDisplayMetrics().density);
        indicatorPaint.setColor(selectedColor);
    }

    public void setTabTextColors(int normalColor, int selectedColor) {
        this.normalColor = normalColor;
        this.selectedColor = selectedColor;
        updateTabs();
    }

    public void setSelectedTabIndicatorColor(int color) {
        indicatorPaint.setColor(color);
        invalidate();
    }

    public void setSelectedTabIndicatorHeight(int height) {
        indicatorHeight = height;
        invalidate();
    }

    /** Width of the indicator, centred under the tab; 0 makes it as wide as the tab. */
    public void setSelectedTabIndicatorWidth(int width) {
        indicatorWidth = width;
        invalidate();
    }

    /** Text size of the tabs in sp. */
    public void setTextSize(float sp) {
        textSizeSp = sp;
        updateTabs();
    }

    public void setTabMode(int mode) {
        tabMode = mode;
        populate();
    }

    public int getTabCount() {
        return strip.getChildCount();
    }

    public int getSelectedTabPosition() {
        return selected;
    }

    public void setupWithViewPager(ViewPager pager) {
        viewPager = pager;
        if (pager == null) {
            return;
        }
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                select(position);
            }
        });
        // Swapping the pager's adapter rebuilds the tabs for the new page count and titles.
        pager.addOnAdapterChangeListener((vp, oldAdapter, newAdapter) -> populate());
        populate();
    }

    private void populate() {
        strip.removeAllViews();
        PagerAdapter adapter = viewPager == null ? null : viewPager.getAdapter();
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            TextView tab = new TextView(getContext());
            CharSequence title = adapter.getPageTitle(i);
            tab.setText(title == null ? "" : title);
            tab.setGravity(Gravity.CENTER);
            int pad = (int) (12 * getResources().getDisplayMetrics().density);
            tab.setPadding(pad, 0, pad, 0);
            final int index = i;
            // index is a final copy of i for the listener. When the page changes, the pager's
            // onPageSelected then calls select.
            tab.setOnClickListener(v -> viewPager.setCurrentItem(index));
            strip.addView(tab, tabMode == MODE_FIXED
                    ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1)
                    : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
        // Highlights the pager's current page at once, because onPageSelected fires only on later
        // changes.
        select(viewPager.getCurrentItem());
    }

    private void select(int position) {
        selected = position;
        updateTabs();
        View tab = strip.getChildAt(position);
        if (tab != null) {
            // Centres the tab in the scroller. For example, a view 360 wide with a tab at left 500
            // and 120 wide gives 500 - (360 - 120) / 2 = 380.
            smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
        }
    }

    private void updateTabs() {
        for (int i = 0; i < strip.getChildCount(); i++) {
            TextView tab = (TextView) strip.getChildAt(i);
            // Size and colour are reapplied to every tab on each call, so the setters also affect
            // tabs already built.
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
            tab.setTextColor(i == selected ? selectedColor : normalColor);
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        View tab = strip.getChildAt(selected);
        if (tab != null) {
            // For example, a 120 px tab with width 40 gives an inset of 40, so the bar covers the
            // middle 40 px. A width larger than the tab makes the inset negative and the bar wider
            // than the tab.
            int inset = indicatorWidth > 0 ? (tab.getWidth() - indicatorWidth) / 2 : 0;
            canvas.drawRect(tab.getLeft() + inset, getHeight() - indicatorHeight, tab.getRight() - inset, getHeight(), indicatorPaint);
        }
    }
}
