/*
 * Keeps a pinned header view in step with the section-head rows of a linearly laid out list. The
 * constructor wraps the pinned view in a holder, binds it to the first stick item and, when
 * getHeadItemLayout returns a positive layout, builds a delegation adapter whose in-list head rows
 * are drawn through the same setStickView. BaseRecyclerViewHelp registers that adapter and
 * forwards scroll events to onScrolled, which rebinds the pinned header and pushes it upward as
 * the next head row arrives.
 */
package com.comm.androidview.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public abstract class BaseStickyHelp<T> {

    /**
     * Stick items in list order; this order decides which header comes back when scrolling up.
     */
    List<?> stickList;
    /**
     * Read with positions taken from the layout manager, so its indexes must match adapter
     * positions.
     */
    List<?> dataList;
    BaseRecyclerHolder headHolder;
    BaseDelegationAdapter headAdapter;

    /**
     * @param stick 要固定的数据
     * @param data  常规数据
     */
    public BaseStickyHelp(List<?> stick, List<?> data, View viewLayout) {
        // Binding the pinned holder goes through setStickView.
        headHolder = new BaseRecyclerHolder<T>(viewLayout) {
            @Override
            public void onBindViewHolder(ViewHelp viewHelp, T o, int position) {
                setStickView(viewHelp, o);
            }
        };

        if (stick.size() > 0) {
            headHolder.onBindViewHolder(stick.get(0), 0);
        }
        // Called during superclass construction, so an implementation runs before subclass field
        // initializers; a value <= 0 leaves headAdapter null, which disables both in-list head
        // rows and scroll tracking.
        int headItemViewLayout = getHeadItemLayout();
        this.stickList = stick;
        this.dataList = data;
        if (headHolder == null || headItemViewLayout <= 0) {
            return;
        }
        headAdapter = new BaseDelegationAdapter() {
            @Override
            public boolean isForViewType(Object item, int position) {
                return isHeadType(item, position);
            }

            @Override
            public BaseRecyclerHolder onCreateViewHolder(ViewGroup parent) {
                return new BaseRecyclerHolder<T>(parent, headItemViewLayout) {
                    @Override
                    public void onBindViewHolder(ViewHelp viewHelp, T o, int position) {
                        // In-list head rows reuse the pinned holder's binding, so both render
                        // through setStickView.
                        headHolder.onBindViewHolder(viewHelp, o, position);
                    }
                };
            }

        };
    }

    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

        if (headAdapter == null || headHolder == null) {
            return;
        }
        if (stickList == null || dataList == null) {
            return;
        }
        // Needs at least three data items and two stick items, because it reads positions first
        // and first + 1.
        if (dataList.size() <= 2 || stickList.size() <= 1) {
            return;
        }
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            int firstPos = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
            Object firstObject = dataList.get(firstPos);
            Object secondObject = dataList.get(firstPos + 1);
            boolean firstIsHead = headAdapter.isForViewType(firstObject, firstPos);
            boolean secondIsHead = headAdapter.isForViewType(secondObject, firstPos + 1);
            // When the top row is a head, the pinned view shows it at its normal position.
            if (firstIsHead) {
                headHolder.onBindViewHolder(firstObject, 0);
                ViewGroup.MarginLayoutParams headLayoutParams = (ViewGroup.MarginLayoutParams) headHolder.itemView.getLayoutParams();
                headLayoutParams.topMargin = 0;
                headHolder.itemView.setLayoutParams(headLayoutParams);
            }
            if (secondIsHead) {
                View header = recyclerView.getChildAt(1);

                if (header != null) {
                    int lastHeight = headHolder.itemView.getHeight();
                    int top = header.getTop();
                    ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) headHolder.itemView.getLayoutParams();
                    // Shifts the pinned view up by the overlap: height 60 and a next-head top of
                    // 20 give topMargin -40, so the incoming head pushes it out.
                    if (top <= lastHeight) {
                        float newTop = -(lastHeight - top);
                        layoutParams.topMargin = (int) newTop;
                        headHolder.itemView.setLayoutParams(layoutParams);
                    }
                    // When scrolling back up, the pinned view shows the stick item before the
                    // approaching head; if that head is the first stick item or is not in
                    // stickList (index -1), item 0 is used.
                    if (dy < 0) {
                        Object pageStickItem;
                        int stickIdx = stickList.indexOf(secondObject);
                        if (stickIdx > 0) {
                            pageStickItem = stickList.get(stickIdx - 1);
                        } else {
                            pageStickItem = stickList.get(0);
                        }
                        // References are compared, and nothing is rebound while the holder has no
                        // data.
                        if (headHolder.getBindData() != null && headHolder.getBindData() != pageStickItem) {
                            headHolder.onBindViewHolder(pageStickItem, 0);
                        }
                    }
                }
            }

            // With no head among the top two rows, any leftover upward shift is cleared.
            if (!firstIsHead && !secondIsHead) {
                ViewGroup.MarginLayoutParams headLayoutParams = (ViewGroup.MarginLayoutParams) headHolder.itemView.getLayoutParams();
                if (headLayoutParams.topMargin != 0) {
                    headLayoutParams.topMargin = 0;
                    headHolder.itemView.setLayoutParams(headLayoutParams);
                }
            }
        }
    }

    /**
     * Binds the pinned view directly; does nothing when no holder exists.
     */
    public void setHeadData(T object) {
        if (headHolder != null) {
            headHolder.onBindViewHolder(object, 0);
        }
    }

    /**
     * Layout for head rows inside the list.
     */
    public abstract int getHeadItemLayout();

    /**
     * Decides which rows are heads, both for adapter dispatch and for scroll tracking.
     */
    public abstract boolean isHeadType(Object item, int position);

    /**
     * Fills a head's views for the pinned view and the in-list rows alike.
     */
    public abstract void setStickView(BaseRecyclerHolder.ViewHelp viewHelp, T baseRecyvlerViewData);
}
