/*
 * Builds a list inside a view from comm_layout_base_recyclerview, which holds a swipe-refresh
 * RecyclerView and a frame called mainview. Subclasses pick optional title, head, empty-data and
 * sticky layouts through the layout-id hooks, where 0 means none or the default. initView fills
 * the stubs, adds layouts into mainView and then creates a BaseRecyclerViewHelp. That helper
 * forwards load-more, move-end and scroll callbacks to this view's overridable hooks. addView and
 * getMainView depend on initView having run, since mainView is null before it.
 */
package com.comm.androidview.adapter;

import android.mywidget.PinyingScollSelectWidget;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.comm.androidview.BaseAct;
import com.comm.androidview.BaseView;
import com.comm.androidview.NulldataHelp;
import com.comm.androidview.ViewHelp;
import com.telvivan.pedicurecommutil.R;

public abstract  class BaseRecyclerActView extends BaseView {

    /**
     * Created in initView and null before it; drives refresh, load-more and the empty-data
     * display.
     */
    protected BaseRecyclerViewHelp helpRecyclerView;
    private FrameLayout mainView;
    /**
     * inflate with a non-null parent returns the parent, so this holds mainView with the
     * empty-data layout added inside it.
     */
    private View nullLayout;
    protected PinyingScollSelectWidget pinyingScollSelectWidget;


    public BaseRecyclerActView(final BaseAct mActivity) {
        super(mActivity);
    }

    /**
     * Adds a child on top of whatever initView already put into the frame.
     */
    public void addView(View view) {
        mainView.addView(view);
    }

    public int getHeadLayout() {
        return 0;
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
    public View getView() {
        return getInflaterView(R.layout.comm_layout_base_recyclerview);
    }

    public boolean noTitle(){
        return false;
    }


    public FrameLayout getMainView() {
        return mainView;
    }

    @Override
    public void initView(View view) {
        pinyingScollSelectWidget = (PinyingScollSelectWidget) findViewById(R.id.PinyingScollSelectWidget);
        mainView = (FrameLayout) findViewById(R.id.mainview);
        // The title stub is filled only when a title is wanted and a layout id is given.
        if(!noTitle()) {
            if (getTitleLayout() != 0) {
                ViewHelp.initStub(view, R.id.stub_title, getTitleLayout());
            }
        }
        // A 0 from getNullDataLayout selects the shared comm_layout_nulldata layout.
        int nullLayoutId=getNullDataLayout();
        if(nullLayoutId==0){
            nullLayoutId=R.layout.comm_layout_nulldata;
        }
        ViewHelp.initStub(view, R.id.stub_head, getHeadLayout());
        // The guard keeps a second initView call from adding another empty-data layout to
        // mainView.
        if(nullLayout==null) {
            nullLayout = LayoutInflater.from(mActivity).inflate(nullLayoutId, mainView);
        }
        // The sticky layout is added after the empty-data layout, so it is drawn above it in the
        // frame.
        if(getStickLayout()!=0){
            LayoutInflater.from(mActivity).inflate(getStickLayout(), mainView);
        }
        //会展空布局
        (helpRecyclerView = new BaseRecyclerViewHelp((SwipeRefreshLayout) findViewById(R.id.SwipeRefreshLayout), (RecyclerView) findViewById(R.id.RecyclerView), findViewById(R.id.view_load_more)) {
            // Each override forwards to the hook of the same name here; the scroll callbacks call
            // super first so the helper's own handling still runs.
            @Override
            public void loadMore() {
                BaseRecyclerActView.this.loadMore();
            }

            @Override
            public void onMoveEnd(int moveDeta, int viewIndex) {
                BaseRecyclerActView.this.onMoveEnd(moveDeta, viewIndex);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                BaseRecyclerActView.this.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView view, int x, int y) {
                super.onScrolled(view, x, y);
                BaseRecyclerActView.this.onScrolled(view, x, y);
            }
        }).setNulldataHelp(new NulldataHelp(nullLayout));
        // The empty-data view starts hidden, and the helper is initialised only after its
        // empty-data helper is attached.
        helpRecyclerView.showNullData(false);
        helpRecyclerView.initView(mActivity);
    }

    /**
     * Called through the helper when more items are wanted; does nothing unless overridden.
     */
    public void loadMore() {

    }

    public void onMoveEnd(int moveDeta, int viewIndex) {

    }

    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
    }

    public void onScrolled(RecyclerView view, int x, int y){

    }


}
