/*
 * Abstract fragment base for list screens built on the shared recycler view layout. initView runs
 * once. It places a header stub, then inflates an empty-data placeholder and an optional sticky
 * layout into the main FrameLayout. It then builds a BaseRecyclerViewHelp over the swipe-refresh
 * layout, the recycler view and the load-more view. Subclasses supply layouts through the hooks
 * that return 0 by default, and receive loadMore and scroll events that the helper forwards to
 * this fragment.
 */
package com.lanrazo.new_pedicure.activity.base;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.LayoutRes;
import androidx.recyclerview.widget.RecyclerView;

import com.comm.androidview.BaseAct;
import com.comm.androidview.BaseFragment;
import com.comm.androidview.NulldataHelp;
import com.comm.androidview.ViewHelp;
import com.comm.androidview.adapter.BaseRecyclerViewHelp;
import com.lanrazo.new_pedicure.comm.R;

public abstract class BaseListView extends BaseFragment {

    protected BaseRecyclerViewHelp helpRecyclerView;
    protected View bgView;
    /**
     * Guards initView so that a second call does not inflate the placeholder and sticky layouts
     * into mainView again.
     */
    private boolean isInit = false;
    private FrameLayout mainView;

    @Override
    public boolean noTitle() { return false; }

    public void loadMore() {}
    public FrameLayout getMainView() {
        return mainView;
    }

    /**
     * 0 is passed unchanged to ViewHelp.initStub for the header stub.
     */
    @LayoutRes
    public int getHeadLayout() {
        return 0;
    }
    /**
     * 0 selects the default comm_layout_nulldata placeholder in initView.
     */
    @LayoutRes
    public int getNullDataLayout() {
        return 0;
    }
    /**
     * 0 means no sticky layout is inflated.
     */
    @LayoutRes
    public int getStickLayout() {
        return 0;
    }

    /**
     * Needs initView to have run first, because mainView is null until then.
     */
    public void addView(View view) {
        mainView.addView(view);
    }

    public void onMoveEnd(int firstVibleItem, int lastVibleItem) {}
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {}
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {}

    @Override
    public int getLayoutId() {
        return R.layout.comm_layout_base_recyclerview;
    }

    @Override
    public void initView(View baseView) {
        if (isInit) {
            return;
        }
        isInit = true;

        bgView = baseView.findViewById(R.id.act_rootview);
        // The view's context is cast to BaseAct, so the fragment must be hosted by a BaseAct or
        // the cast throws.
        mActivity = (BaseAct) baseView.getContext();
        mainView = findViewById(R.id.mainview);
        int layout1 = getNullDataLayout();
        if (layout1 == 0) {
            layout1 = R.layout.comm_layout_nulldata;
        }
        ViewHelp.initStub(baseView, R.id.stub_head, getHeadLayout());
        // Inflating with mainView as root attaches the placeholder inside it. The sticky layout is
        // added afterwards, so in the FrameLayout it is drawn above the placeholder.
        LayoutInflater.from(mActivity).inflate(layout1, mainView);
        if (getStickLayout() != 0) {
            LayoutInflater.from(mActivity).inflate(getStickLayout(), mainView);
        }

        (helpRecyclerView = new BaseRecyclerViewHelp(
                findViewById(R.id.SwipeRefreshLayout),
                findViewById(R.id.RecyclerView),
                findViewById(R.id.view_load_more)) {
            @Override
            public void loadMore() {
                BaseListView.this.loadMore();
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                BaseListView.this.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                BaseListView.this.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onMoveEnd(int firstVibleItem, int lastVibleItem) {
                BaseListView.this.onMoveEnd(firstVibleItem, lastVibleItem);
            }
        }).setNulldataHelp(new NulldataHelp(mainView));

        // The empty-data placeholder starts hidden until the list reports otherwise.
        helpRecyclerView.showNullData(false);
        helpRecyclerView.initView(mActivity);
        helpRecyclerView.setNullImage(R.mipmap.img_nulldata);
    }


}
