/*
 * Wraps a RecyclerView with an optional pull-to-refresh layout, a footer loading view and an
 * empty-state helper. It sets up layout managers, a delegation adapter, drag reordering, dividers
 * and scroll-triggered paging. initView must run first: it installs the default linear manager,
 * stores the Context used by the divider and grid methods, and adds the scroll listener that calls
 * the overridable loadMore hook at the list's end. setHeadSticky must come before setAdataer,
 * which builds the adapter over the caller's list and shares that list with notifyDataSetChanged
 * and drag sorting. isLoadData, set by showLoadMore and cleared by hideLoad, blocks paging while a
 * load runs.
 */
package com.comm.androidview.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.comm.androidutil.DensityUtil;
import com.comm.androidutil.HandlerUtil;
import com.comm.androidview.NulldataHelp;
import com.comm.androidview.adapter.item.DargSortAction;
import com.comm.androidview.adapter.item.WItemTouchHelperCallback;
import com.comm.androidview.adapter.item.WItemTouchHelperPlus;

import java.util.Collections;
import java.util.List;

public class BaseRecyclerViewHelp {
    public SwipeRefreshLayout swipeRefreshLayout;
    public RecyclerView recyclerView;
    public NulldataHelp nulldataHelp;
    /**
     * True while a load is in progress; while it is set, the scroll listener never calls loadMore.
     */
    public boolean isLoadData = false;
    /**
     * Must be set to true by the caller before the scroll listener will call loadMore; it is false
     * by default, so paging starts off.
     */
    public boolean canLoadMore = false;
    public boolean isLoadMore = false;
    public View viewLoadMore;
    /**
     * Throttle flag set when the scroll listener checks for the end and cleared 250 ms later by
     * loadMoreEndRunnable, so scroll state changes inside that window run no second check.
     */
    private boolean isLoadMoreing = false;
    /**
     * Holds the linear or grid manager; it is null after setStaggeredGridMode, which sends the
     * scroll and visibility code to the staggered branches.
     */
    LinearLayoutManager linearLayoutManager;
    private int lastVisiblePosition;
    /**
     * Set by onScrolled to whether the latest scroll moved content downwards (dy > 0); the
     * staggered paging check needs it.
     */
    boolean isSlidingToLast = false;
    /**
     * Drag helper created by openSwapItem; it stays null until then, so data changes skip
     * notifying it.
     */
    WItemTouchHelperPlus extension;

    private BaseRecyclerAdapter baseAdapter;
    private BaseStickyHelp baseStickyHelp;

    public BaseRecyclerViewHelp(SwipeRefreshLayout swipeRefreshLayout, RecyclerView recyclerView, View viewLoadMore) {
        this.swipeRefreshLayout = swipeRefreshLayout;
        this.recyclerView = recyclerView;
        this.viewLoadMore = viewLoadMore;

    }

    public BaseRecyclerViewHelp() {
    }

    private final Runnable loadMoreEndRunnable = () -> isLoadMoreing = false;

    /**
     * Hook for subclasses, called from the scroll listener when the end of the list is reached; it
     * does nothing here.
     */
    public void loadMore() {

    }

    /**
     * Returns the largest value, for example 7 for {4, 7, 5}; an empty array gives
     * Integer.MIN_VALUE.
     */
    private int getMaxElem(int[] arr) {

        int size = arr.length;
        int maxVal = Integer.MIN_VALUE;

        for (int i = 0; i < size; i++) {
            if (arr[i] > maxVal)
                maxVal = arr[i];
        }

        return maxVal;
    }

    public BaseStickyHelp getBaseStickyHelp() {
        return baseStickyHelp;
    }

    /**
     * Does nothing before setAdataer. It notifies the drag helper before the adapter, then hides
     * the empty-state view when the shared list has items; an empty list leaves that view as it
     * was.
     */
    public void notifyDataSetChanged() {
        if (baseAdapter == null) {
            return;
        }
        if (extension != null) {
            extension.notifyDataSetChanged();
        }
        baseAdapter.notifyDataSetChanged();
        if (dataList.size() > 0) {
            showNullData(false);
        }
    }

    /**
     * Returns null when no holder is laid out for that position, as RecyclerView does; the cast
     * assumes every holder extends BaseRecyclerHolder.
     */
    public BaseRecyclerHolder findHolder(int position){
        return (BaseRecyclerHolder) recyclerView.findViewHolderForAdapterPosition(position);
    }

    /**
     * Requires setAdataer to have run; the drag helper is notified before the adapter removes the
     * row.
     */
    public void dataRemovePos(int pos){
        if (extension != null) {
            extension.notifyDataSetChanged();
        }
        baseAdapter.removeDataByPosition(pos);
    }

    public void dataRemovePos(Object  object){
        if (extension != null) {
            extension.notifyDataSetChanged();
        }
        baseAdapter.removeDataByObj(object);
    }

    public BaseRecyclerAdapter adapter(){
        return baseAdapter;
    }

    public void showNullData(boolean isShow) {
        if (nulldataHelp != null) {
            nulldataHelp.show(isShow);
        }
    }

    public void showNullDataText(String text) {
        if (nulldataHelp != null) {
            nulldataHelp.textView.setText(text);
        }
    }

    /**
     * Setting isLoadData here stops the scroll listener from paging again until hideLoad clears
     * it.
     */
    public void showLoadMore() {
        //显示底部加载中
        isLoadMore = true;
        isLoadData = true;
        if (viewLoadMore != null) {
            viewLoadMore.setVisibility(View.VISIBLE);
        }
    }

    public void setNullImage(@DrawableRes int res) {
        if (nulldataHelp != null) {
            if (nulldataHelp.imageView != null) {
                nulldataHelp.imageView.setImageResource(res);
            }
        }
    }

    /**
     * The helper is hidden at once, so the argument must not be null.
     */
    public void setNulldataHelp(NulldataHelp nulldataHelp) {
        this.nulldataHelp = nulldataHelp;
        nulldataHelp.show(false);
    }

    /**
     * Clears the paging block and hides both the refresh spinner and the footer loading view.
     */
    public void hideLoad() {
        isLoadData = false;
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
        if (viewLoadMore != null) {
            viewLoadMore.setVisibility(View.GONE);
        }
    }

    /**
     * 页面显示加载
     */
    public void showLoad() {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(true);
        }
    }
    private Context context;
    /**
     * Must run before the other setup calls, because it stores the Context used by the divider and
     * grid methods and installs the default layout manager; with no RecyclerView it only stores
     * the Context.
     */
    public void initView(Context context) {
        this.context = context;
        if (recyclerView == null) {
            return;
        }
        recyclerView.setHasFixedSize(true);
        linearLayoutManager = getLinearLayoutManager(context);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setFocusable(false);
        if (swipeRefreshLayout != null) {
            // The pull-to-refresh gesture is turned off; showLoad can still display the refresh
            // spinner.
            swipeRefreshLayout.setEnabled(false);
        }
        if (viewLoadMore != null) {
            viewLoadMore.setVisibility(View.GONE);
        }
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                BaseRecyclerViewHelp.this.onScrollStateChanged(recyclerView, newState);
                super.onScrollStateChanged(recyclerView, newState);
                // Runs on every scroll state change, not only when scrolling stops; paging must be
                // enabled, no load may be in progress and no check may have run in the last 250
                // ms.
                if (!isLoadData && canLoadMore && !isLoadMoreing) {
                    isLoadMoreing = true;
                    if (linearLayoutManager != null) {
                        lastVisiblePosition = linearLayoutManager.findLastVisibleItemPosition();
                        if (linearLayoutManager.getChildCount() > 0) {
                            // The end is reached when the last visible item is the final one: with
                            // 20 items, last visible position 19 passes 19 >= 19.
                            if (lastVisiblePosition >= linearLayoutManager.getItemCount() - 1) {
                                //到达底部
                                if (linearLayoutManager.getItemCount() >= linearLayoutManager.getChildCount()) {
                                    loadMore();
                                }
                            }
                        }
                    } else if (recyclerView.getLayoutManager() instanceof StaggeredGridLayoutManager) {
                        StaggeredGridLayoutManager layoutManager = (StaggeredGridLayoutManager) recyclerView.getLayoutManager();
                        int[] positions = new int[layoutManager.getSpanCount()];
                        positions = layoutManager.findLastVisibleItemPositions(positions);
                        int lastVisibleItemPos = getMaxElem(positions);

                        // In a staggered grid, the highest last-visible position across spans must
                        // equal the last index and the latest scroll must have moved downwards, so
                        // reaching the end while scrolling up does not page.
                        if (lastVisibleItemPos == (layoutManager.getItemCount() - 1)) {
                            //在滑动到底部时才能加载更多
                            if (isSlidingToLast) {
                                loadMore();
                            }
                        }
                    }
                    // Posted after every check, whether or not loadMore ran, so isLoadMoreing is
                    // cleared 250 ms later.
                    HandlerUtil.postDelayed(loadMoreEndRunnable, 250);

                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                BaseRecyclerViewHelp.this.onScrolled(recyclerView, dx, dy);
                if (baseStickyHelp != null) {
                    baseStickyHelp.onScrolled(recyclerView, dx, dy);
                }
                // Recorded after the hooks, so the staggered paging check sees the direction of
                // the latest scroll.
                isSlidingToLast = dy > 0;
            }
        });
    }

    /**
     * Overridable factory for the manager that initView installs.
     */
    public LinearLayoutManager getLinearLayoutManager(Context context) {
        return new LinearLayoutManager(context);
    }

    public int getLastVisiblePosition() {
        return lastVisiblePosition;
    }

    /**
     * getVisiblePos reuses this array on every call, so callers get the same array back and must
     * copy any values they keep.
     */
    private final int[] visPos = new int[]{0, 0};

    /**
     * Returns {first, last} visible adapter positions; for a staggered grid each is the maximum
     * across spans. If neither branch applies, the previous values come back unchanged.
     */
    public int[] getVisiblePos() {

        if (linearLayoutManager != null) {
            visPos[0] = linearLayoutManager.findFirstVisibleItemPosition();
            visPos[1] = linearLayoutManager.findLastVisibleItemPosition();
        } else if (recyclerView.getLayoutManager() instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager layoutManager = (StaggeredGridLayoutManager) recyclerView.getLayoutManager();
            int[] lastVisibleItemPoss = new int[layoutManager.getSpanCount()];
            lastVisibleItemPoss = layoutManager.findLastVisibleItemPositions(lastVisibleItemPoss);
            int[] firstVisibleItemPoss = new int[layoutManager.getSpanCount()];
            firstVisibleItemPoss = layoutManager.findFirstVisibleItemPositions(firstVisibleItemPoss);
            int firstVisibleItemPos = getMaxElem(firstVisibleItemPoss);
            int lastVisibleItemPos = getMaxElem(lastVisibleItemPoss);


            visPos[0] = firstVisibleItemPos;
            visPos[1] = lastVisibleItemPos;

        }
        return visPos;
    }

    /**
     * A zero offset pins the item to the top edge; a staggered grid is left unscrolled.
     */
    public void scrollToPos(int position) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            ((LinearLayoutManager) layoutManager).scrollToPositionWithOffset(position, 0);
        }
    }


    /**
     * Overridable hook forwarded from the scroll listener; it runs before the sticky helper and
     * before the direction flag is updated.
     */
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

    }

    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

    }

    /**
     * Hook called when a drag started by openSwapAndSortItem ends.
     */
    public void onMoveEnd(int formPos, int toPos) {

    }

    /**
     * Enables drag reordering that swaps the entries at the two positions in the shared list and
     * tells the adapter about each move, so data and rows keep the same order.
     */
    public void openSwapAndSortItem() {

        openSwapItem(new DargSortAction() {
            @Override
            public void onMove(int fromPosition, int toPosition) {
                Collections.swap(dataList, fromPosition, toPosition);
                baseAdapter.notifyItemMoved(fromPosition, toPosition);
            }

            @Override
            public void onMoveEnd(int fromPosition, int toPosition) {
                BaseRecyclerViewHelp.this.onMoveEnd(fromPosition, toPosition);
            }
        });
    }

    public void openSwapItem() {
        openSwapItem(null);
    }

    /**
     * Each call creates and attaches a new helper and replaces extension.
     */
    private void openSwapItem(DargSortAction dargSortAction) {
        WItemTouchHelperCallback callback = new WItemTouchHelperCallback(dargSortAction);
        extension = new WItemTouchHelperPlus(callback);
        extension.attachToRecyclerView(recyclerView);
    }

    private boolean isSetAdapter  = false;
    private List<?> dataList;

    public void bindAdapter(){
        recyclerView.setAdapter(baseAdapter);
    }

    /**
     * Builds a new adapter on each call. The sticky head adapter, if one is set, is registered
     * before the given delegates, and the list object is kept for notifyDataSetChanged and drag
     * sorting.
     */
    public void setAdataer(List<?> dataList, BaseDelegationAdapter... adapters) {
        baseAdapter = new BaseRecyclerAdapter();
        if (baseStickyHelp != null) {
            baseAdapter.regAdapter(baseStickyHelp.headAdapter);
        }

        if (adapters != null && adapters.length > 0) {
            for (BaseDelegationAdapter adapter : adapters) {
                baseAdapter.regAdapter(adapter);
            }
        }
        this.dataList = dataList;
        // Stable ids are enabled before the adapter is attached to the RecyclerView.
        baseAdapter.setHasStableIds(true);
        baseAdapter.setDataList(this.dataList);
        isSetAdapter = true;
        recyclerView.setAdapter(baseAdapter);
    }

    public LinearLayoutManager getHelpLayoutManager() {
        return linearLayoutManager;
    }

    /**
     * Ignored once setAdataer has run, because the head adapter is only registered while the
     * adapter is being built.
     */
    public void setHeadSticky(BaseStickyHelp stickyHelp) {
        if (isSetAdapter) {
            return;
        }
        this.baseStickyHelp = stickyHelp;
    }

    /**
     * The divider methods use the Context stored by initView and pass sizes through
     * DensityUtil.dip2px; each call adds another decoration.
     */
    public void setDividerSec() {
        recyclerView.addItemDecoration(RecycleViewDivider.getColor(context, "#F9F9F9", DensityUtil.dip2px(context, 1)));
    }

    public void setDividerGrey() {
        recyclerView.addItemDecoration(RecycleViewDivider.getColor(context, "#EFEFEF", DensityUtil.dip2px(context, 1)));
    }

    public void setDivider(@DrawableRes int res) {
        recyclerView.addItemDecoration(RecycleViewDivider.getDrawable(context, res));
    }

    public void setDivider(String col, int size) {
        recyclerView.addItemDecoration(RecycleViewDivider.getColor(context, col, DensityUtil.dip2px(context, size)));
    }

    public void setDivider(int res, int size) {
        recyclerView.addItemDecoration(RecycleViewDivider.getColor(context, res, DensityUtil.dip2px(context, size)));
    }

    /**
     * leftSpace and rightSpace are passed on without going through dip2px.
     */
    public void setDivider(String col, int size, int leftSpace, int rightSpace) {
        recyclerView.addItemDecoration(RecycleViewDivider.getColor(context, col, DensityUtil.dip2px(context, size), leftSpace, rightSpace));
    }

    /**
     * GridLayoutManager extends LinearLayoutManager, so paging, visibility and scrollToPos keep
     * using the linear branches.
     */
    public void setGridMode(int spanCount) {
        linearLayoutManager = new GridLayoutManager(context, spanCount);
        recyclerView.setLayoutManager(linearLayoutManager);
    }

    /**
     * Clearing linearLayoutManager sends the paging and visibility checks to the staggered
     * branches.
     */
    public void setStaggeredGridMode(int spanCount) {
        linearLayoutManager = null;
        StaggeredGridLayoutManager waterfallLayoutManager = new StaggeredGridLayoutManager(spanCount, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(waterfallLayoutManager);
    }
}
