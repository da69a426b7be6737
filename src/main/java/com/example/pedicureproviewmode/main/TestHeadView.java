/*
 * Shows a screen with a transparent status bar and a two-page ViewPager in which each page is a
 * ViewYouhui list: the first lists the strings "0" to "99", the second "100" to "199". Both page
 * views are built once in initView and reused by the adapter. Because destroyItem does nothing,
 * instantiateItem first takes a page's content view out of any earlier parent, then adds it to the
 * pager and calls show on it.
 */
package com.example.pedicureproviewmode.main;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.comm.androidview.BaseAct;
import com.comm.androidview.BaseActHelp;
import com.comm.androidview.BaseView;
import com.comm.androidview.adapter.BaseRecyclerHolder;
import com.comm.androidview.adapter.BaseRecyclerViewHelp;
import com.comm.androidview.adapter.SimpleDelegationAdapter;
import com.example.pedicureproviewmode.R;

import java.util.ArrayList;

public class TestHeadView extends BaseActHelp {
    @Override
    public int getLayoutId() {
        return R.layout.test_user_info;
    }

    @Override
    public void initView() {
        BaseAct.setStatusBarTransparent(mActivity);
        ViewYouhui viewYouhui1 = new ViewYouhui(mActivity);
        // The data is filled in before the page is shown; ViewYouhui.initView later hands this
        // same list to the recycler adapter.
        for (int i = 0; i < 100; i++) {
            viewYouhui1.dataList.add(i + "");
        }

        ViewYouhui viewYouhui2 = new ViewYouhui(mActivity);
        for (int i = 100; i < 200; i++) {
            viewYouhui2.dataList.add(i + "");
        }

        ViewPager viewpager_container = findViewById(R.id.viewpager_container);
        viewpager_container.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                // instantiateItem returns the content view itself as the page key, so an identity
                // check is enough.
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                // Position 0 maps to viewYouhui1 and any other position to viewYouhui2.
                BaseView baseView = position == 0 ? viewYouhui1 : viewYouhui2;
                View contentView = baseView.getContextView();
                // A view can have only one parent, and addView throws if it already has one, so
                // the page is detached first when the pager re-instantiates it.
                ViewParent viewParent = contentView.getParent();
                if (viewParent != null) {
                    ViewParent viewParent1 = viewParent;
                    ((ViewGroup) viewParent1).removeView(contentView);
                }
                container.addView(contentView);
                baseView = position == 0 ? viewYouhui1 : viewYouhui2;
                baseView.show();
                return contentView;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            }
        });
    }

    /**
     * One pager page: a swipe-refresh list whose rows show the strings in dataList.
     */
    class ViewYouhui extends BaseView {
        public int page = 1;

        ArrayList<String> dataList = new ArrayList<>();

        public ViewYouhui(BaseAct baseAct) {
            super(baseAct);
        }

        @Override
        protected View getView() {
            return getInflaterView(R.layout.comm_layout_base_recyclerview);
        }

        BaseRecyclerViewHelp recyclerViewHelp;

        @Override
        protected void initView(View root) {
            // BaseRecyclerViewHelp ties together the refresh layout, the RecyclerView and the
            // load-more view from the shared layout; this anonymous subclass supplies the loadMore
            // callback.
            recyclerViewHelp = new BaseRecyclerViewHelp(
                    (SwipeRefreshLayout) root.findViewById(R.id.SwipeRefreshLayout),
                    (RecyclerView) root.findViewById(R.id.RecyclerView),
                    root.findViewById(R.id.view_load_more)
            ) {
                @Override
                public void loadMore() {
                }
            };
            recyclerViewHelp.initView(mActivity);
            int colorHasCanUse = Color.parseColor("#00A3A3");
            int colorHasNoUse = Color.parseColor("#DC7600");

            // Each row inflates the 42dp text item and shows the string at that position.
            recyclerViewHelp.setAdataer(dataList,new SimpleDelegationAdapter<String>(R.layout.item_layout_textview_42dp) {
                @Override
                public void convert(BaseRecyclerHolder.ViewHelp holder, String s, int position) {
                    TextView textview = holder.getView(R.id.textview);
                    textview.setText(s);
                }
            });

            recyclerViewHelp.swipeRefreshLayout.setEnabled(true);
        }
    }
}
