/*
 * Binds a ViewPager to an optional TabLayout and page indicator, which are found by shared ids or
 * passed in. The pager is filled either with ProjBaseView pages through setViews or with fragments
 * through setFragments. init styles the tabs and installs a listener that keeps the indicator, the
 * current view and the current title in step with the selected page, and notifies OnPageChange.
 * setFragments swaps in a FragmentStatePagerAdapter plus a second listener that resumes the
 * selected fragment and reports its index to OnPageSelect. size, titls and title are shared by
 * both modes, so whichever setter ran last decides them.
 */
package com.lanrazo.new_pedicure.activity.base;

import android.content.Context;
import android.mywidget.TabLayout;
import android.mywidget.ViewPageIndex;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.comm.androidutil.DensityUtil;
import com.lanrazo.new_pedicure.comm.R;

import java.util.ArrayList;

public class HelpViewPager {

    public interface OnPageChange {
        void change();
    }

    public interface OnPageSelect {
        void select(int index);
    }

    public TabLayout tabLayout;
    public ViewPager viewPager;
    /**
     * May be null when the layout has no viepagerindex, and every use here checks for that.
     */
    public ViewPageIndex viewPageIndex;
    private OnPageChange pageChange;
    private OnPageSelect pageSelect;

    /**
     * Supplies the fragment manager for the fragment adapter.
     */
    private final FragmentActivity context;

    public HelpViewPager(View rootView, FragmentActivity context) {
        this.context = context;
        tabLayout = rootView.findViewById(R.id.tablayout);
        viewPager = rootView.findViewById(R.id.viewpager);
        viewPageIndex = rootView.findViewById(R.id.viepagerindex);
        init(tabLayout, viewPager, context);
    }

    public HelpViewPager(FragmentActivity context) {
        this.context = context;
        tabLayout = context.findViewById(R.id.tablayout);
        viewPager = context.findViewById(R.id.viewpager);
        viewPageIndex = context.findViewById(R.id.viepagerindex);
        init(tabLayout, viewPager, context);
    }

    public HelpViewPager(TabLayout tablayout, ViewPager viewpager,
                         ViewPageIndex viewPageIndex, FragmentActivity context) {
        this.context = context;
        tabLayout = tablayout;
        viewPager = viewpager;
        this.viewPageIndex = viewPageIndex;
        init(tabLayout, viewPager, context);
    }

    /**
     * tabLayout may be null and is then skipped, but viewPager is used unchecked, so it must
     * exist.
     */
    private void init(TabLayout tabLayout, ViewPager viewPager, Context context) {
        int textChoiceColor = context.getResources().getColor(R.color.bg_title);
        int textNoChoiceColor = context.getResources().getColor(R.color.txt_hint);
        if (tabLayout != null) {
            tabLayout.setTabTextColors(textNoChoiceColor, textChoiceColor);
            tabLayout.setSelectedTabIndicatorColor(textChoiceColor);
            tabLayout.setSelectedTabIndicatorHeight(DensityUtil.dip2px(context, 2));
            tabLayout.setTextSize(16);
            tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
            tabLayout.setupWithViewPager(viewPager);
        }

        // This listener stays attached in fragment mode too. There views is left as the last
        // setViews list, often empty, but title is still updated and OnPageChange still fires.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {

                if (size > 0) {
                    // The modulo keeps the index in range. For example, with 3 pages, position 4
                    // gives index 1.
                    int curIndex = position % size;
                    if (viewPageIndex != null) {
                        viewPageIndex.selectIndex(curIndex);
                    }
                    if (views != null && views.size() > 0) {
                        ProjBaseView child = views.get(curIndex);
                        // The previous page is paused only when it differs from the new one, so
                        // reselecting the same page is not paused before show runs again.
                        if (indexView != null && indexView != child) {
                            indexView.onPause();
                        }
                        indexView = views.get(curIndex);
                        indexView.show();
                    }
                    // A page without a title gives an empty string instead of an index error.
                    if (titls != null && curIndex < titls.size()) {
                        title = titls.get(curIndex);
                    } else {
                        title = "";
                    }
                    if (pageChange != null) {
                        pageChange.change();
                    }
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


    }

    public void setOnPageChange(OnPageChange pageChange) {
        this.pageChange = pageChange;
    }

    public void setOnPageSelect(OnPageSelect pageSelect) {
        this.pageSelect = pageSelect;
    }

    /**
     * Page count from the last setViews or setFragments call. When it is zero, the view listener
     * ignores selections.
     */
    private int size = 0;
    /**
     * Filled with addAll, so later changes to the caller's lists are not seen here.
     */
    private final ArrayList<ProjBaseView> views = new ArrayList<>();
    private final ArrayList<String> titls = new ArrayList<>();
    /**
     * The page currently shown, which is paused when another page is selected.
     */
    private ProjBaseView indexView;
    private String title;
    /**
     * One adapter instance is reused, and setViews sets it on the pager again so that the new list
     * is read.
     */
    final PagerAdapter pagerAdapter = new PagerAdapter() {
        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        // destroyItem removes nothing, so a page coming back into range may still have a parent.
        // It is detached first because addView throws for a view that already has a parent.
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View child = views.get(position).getContextView();
            ViewParent p = child.getParent();
            if (p != null) {
                ViewGroup group = (ViewGroup) p;
                group.removeView(child);
            }

            container.addView(child);
            // show runs for every page the pager instantiates, including neighbours built off
            // screen, not only the selected one.
            views.get(position).show();
            return child;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

        }

        @Override
        public CharSequence getPageTitle(int position) {
            if (position < titls.size()) {
                return titls.get(position);
            } else {
                return "";
            }
        }
    };

    /**
     * An empty string when the current page has no title, and null before either setter has run.
     */
    public String getTitle() {
        return title;
    }

    /**
     * views must not be null. titls may be null, and then every title is empty.
     */
    public void setViews(ArrayList<? extends ProjBaseView> views, ArrayList<String> titls) {
        this.size = views.size();
        this.views.clear();
        this.views.addAll(views);
        // The first page is made current here because setAdapter does not fire onPageSelected for
        // the initial page.
        indexView = this.views.isEmpty() ? null : this.views.get(0);

        this.titls.clear();
        if (null != titls) {
            this.titls.addAll(titls);
        }
        title = this.titls.isEmpty() ? "" : this.titls.get(0);
        if (viewPageIndex != null) {
            viewPageIndex.setIndexCount(views.size());
        }

        // Removing the fragment listener stops an earlier setFragments call from resuming
        // fragments by position while in view mode.
        viewPager.removeOnPageChangeListener(fragmentChangeList);
        viewPager.setAdapter(pagerAdapter);
    }

    private FragmentStatePagerAdapter fragmentPagerAdapter;
    final ArrayList<Fragment> fragmentsViews = new ArrayList<>();

    /**
     * Created lazily on the first setFragments call, so pagers used only with views never build
     * it.
     */
    private void initFragmentAdapter() {
        fragmentPagerAdapter = new FragmentStatePagerAdapter(context.getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragmentsViews.get(position);
            }

            @Override
            public int getCount() {
                return fragmentsViews.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                if (position < titls.size()) {
                    return titls.get(position);
                } else {
                    return "";
                }
            }

            // Always report pages as changed so the pager reloads them
            @Override
            public int getItemPosition(@NonNull Object object) {
                return POSITION_NONE;
            }
        };
    }

    /**
     * fragment must not be null, while titles may be. Removing before adding keeps exactly one
     * fragment listener however often this is called.
     */
    public void setFragments(ArrayList<? extends Fragment> fragment, ArrayList<String> titles) {
        if (fragmentPagerAdapter == null) {
            initFragmentAdapter();
        }
        this.size = fragment.size();
        this.titls.clear();
        if (null != titles) {
            this.titls.addAll(titles);
        }
        title = this.titls.isEmpty() ? "" : this.titls.get(0);
        this.fragmentsViews.clear();
        fragmentsViews.addAll(fragment);
        if (viewPageIndex != null) {
            viewPageIndex.setIndexCount(fragment.size());
        }

        viewPager.setAdapter(fragmentPagerAdapter);
        // A limit equal to the page count keeps every fragment attached. ViewPager raises values
        // below 1, such as an empty list, to 1.
        viewPager.setOffscreenPageLimit(size);
        viewPager.removeOnPageChangeListener(fragmentChangeList);
        viewPager.addOnPageChangeListener(fragmentChangeList);
    }

    private final ViewPager.OnPageChangeListener fragmentChangeList = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            // onResume is called directly on each selection, on top of whatever the fragment
            // manager calls.
            fragmentsViews.get(position).onResume();
            if(pageSelect != null) {
                pageSelect.select(position);
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    /**
     * Only makes the indicator visible. Its count comes from setViews or setFragments.
     */
    public void showInex() {
        if (viewPageIndex != null) {
            viewPageIndex.setVisibility(View.VISIBLE);
        }
    }
}
