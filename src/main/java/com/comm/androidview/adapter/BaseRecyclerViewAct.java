/*
 * An activity base for list screens on comm_layout_base_recyclerview. initView finds the frame
 * mainview, fills the title and head stubs, adds the empty-data layout and an optional sticky
 * layout into the frame, then creates a BaseRecyclerViewHelp. That helper forwards load-more,
 * move-end and scroll callbacks to this activity's overridable hooks. Layout-id hooks return 0 for
 * none or the default, and mainView stays null until initView runs.
 */
package com.comm.androidview.adapter;

import android.mywidget.PinyingScollSelectWidget;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.comm.androidview.BaseActHelp;
import com.comm.androidview.NulldataHelp;
import com.comm.androidview.ViewHelp;
import com.telvivan.pedicurecommutil.R;

public abstract  class BaseRecyclerViewAct extends BaseActHelp {
    protected BaseRecyclerViewHelp helpRecyclerView;
    /**
     * Set in initView; addView and getMainView need that to have run.
     */
    private  FrameLayout mainView;
    protected PinyingScollSelectWidget pinyingScollSelectWidget;

    public void addView(View view) {
        mainView.addView(view);
    }

    public int getHeadLayout() {
        return 0;
    }

    @Override
    public int getLayoutId() {
        return R.layout.comm_layout_base_recyclerview;
    }

    /**
     * @return 有提供空布局
     */
    public int getNullDataLayout() {
        return 0;
    }

    public int getStickLayout() {
        return 0;
    }

    public int getTitleLayout(){
        return 0;
    }

    @Override
    public void initView() {
        pinyingScollSelectWidget = (PinyingScollSelectWidget) findViewById(R.id.PinyingScollSelectWidget);
        mainView = (FrameLayout) findViewById(R.id.mainview);
        // The title stub is filled only when noTitle is false and the id is non-zero.
        if(!noTitle()) {
            if (getTitleLayout() != 0) {
                ViewHelp.initStub(mActivity, R.id.stub_title, getTitleLayout());
            }
        }
        // A 0 from getNullDataLayout selects the shared comm_layout_nulldata layout.
        int nullLayoutId=getNullDataLayout();
        if(nullLayoutId==0){
            nullLayoutId=R.layout.comm_layout_nulldata;
        }
        // The head stub always gets getHeadLayout(), even when it returns 0.
        ViewHelp.initStub(mActivity, R.id.stub_head, getHeadLayout());
        // The empty-data layout goes into mainView before the sticky layout, so the sticky layout
        // is drawn above it.
        LayoutInflater.from(mActivity).inflate(nullLayoutId, mainView);
        if(getStickLayout()!=0){
            LayoutInflater.from(mActivity).inflate(getStickLayout(), mainView);
        }
        //会展空布局
       helpRecyclerView = new BaseRecyclerViewHelp((SwipeRefreshLayout)findViewById(R.id.SwipeRefreshLayout),(RecyclerView)findViewById(R.id.RecyclerView),findViewById(R.id.view_load_more)) {
            // Each override forwards to this activity's hook of the same name; the scroll
            // callbacks call super first so the helper's own handling still runs.
            @Override
            public void loadMore() {
                BaseRecyclerViewAct.this.loadMore();
            }

            @Override
            public void onMoveEnd(int moveDeta, int viewIndex) {
                BaseRecyclerViewAct.this.onMoveEnd(moveDeta, viewIndex);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                BaseRecyclerViewAct.this.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView view, int x, int y) {
                super.onScrolled(view, x, y);
                BaseRecyclerViewAct.this.onScrolled(view, x, y);
            }
        };
        // A NulldataHelp is attached and hidden only for the default empty-data layout; a custom
        // one is inflated into mainView but not handed to the helper here.
        if(getNullDataLayout()==0){
            helpRecyclerView.setNulldataHelp(new NulldataHelp(mActivity));
            helpRecyclerView.showNullData(false);
        }
        // The helper is initialised last, after its callbacks and any empty-data helper are set.
        helpRecyclerView.initView(mActivity);
    }

    public void loadMore() {

    }

    public boolean noTitle(){
        return false;
    }

    public void onMoveEnd(int moveDeta, int viewIndex) {

    }

    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
    }

    public void onScrolled(RecyclerView view, int x, int y){

    }

    /**
     * Colours the act_rootview view of the layout, not the window.
     */
    public void setBackgroupColor(int color){
        findViewById(R.id.act_rootview).setBackgroundColor(color);
    }


    public FrameLayout getMainView() {
        return mainView;
    }
}
