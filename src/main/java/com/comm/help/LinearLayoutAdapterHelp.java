/*
 * Makes a LinearLayout show an Adapter's items: setAdapter() registers a data-set observer whose
 * change and invalidation callbacks both rebuild the layout by removing every child and adding one
 * view per adapter position. Views from getView are cached by position in a SparseArray and handed
 * back as convertView on the next rebuild. onDestroy() unregisters the observer from the current
 * adapter.
 */
package com.comm.help;

import android.database.DataSetObserver;
import android.util.SparseArray;
import android.view.View;
import android.widget.Adapter;
import android.widget.LinearLayout;

/**
 * 线性布局通用功能助手
 */
public class LinearLayoutAdapterHelp {
    private final LinearLayout linearLayout;
    private Adapter mAdapter;
    private final DataSetObserver dataSetObserver;
    private final SparseArray<View> mViewHolders;

    public LinearLayoutAdapterHelp(LinearLayout linearLayout) {
        this.linearLayout = linearLayout;
        mViewHolders = new SparseArray<>();
        dataSetObserver = new DataSetObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onInvalidated() {
                notifyDataSetChanged();
            }
        };
    }

    private void notifyDataSetChanged() {
        linearLayout.removeAllViews();
        if (mAdapter != null) {
            int i, len;
            for (i = 0, len = mAdapter.getCount(); i < len; ++i) {
                // get(i, null) gives null the first time a position is seen, so the adapter must
                // create a new view; the parent argument is always null here.
                View view = mAdapter.getView(i, mViewHolders.get(i, null), null);
                mViewHolders.put(i, view);
                linearLayout.addView(view);
            }
        }
    }

    public void onDestroy() {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(dataSetObserver);
        }
    }

    public void setAdapter(Adapter adapter) {
        // The previous adapter is unregistered and its cached views dropped before switching.
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(dataSetObserver);
        }
        mViewHolders.clear();
        this.mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(dataSetObserver);
        }
        notifyDataSetChanged();
    }
}
