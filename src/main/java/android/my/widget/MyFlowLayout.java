/*
 * Rebuilds a FlowLayout's children from a CacheViewAdapter. setChildIml stores the adapter and
 * calls notifyDataSetChanged, which offers each existing child at the same index to getView for
 * reuse.
 */
package android.my.widget;

import android.content.Context;
import android.mywidget.FlowLayout;
import android.util.AttributeSet;
import android.view.View;

import com.comm.androidview.CacheViewAdapter;

/**
 * Flow layout whose children come from a CacheViewAdapter: one child per item, made or refilled
 * by the adapter each time notifyDataSetChanged is called.
 */
public class MyFlowLayout extends FlowLayout {
    private CacheViewAdapter adapter;

    public MyFlowLayout(Context context) {
        super(context);
    }

    public MyFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setChildIml(CacheViewAdapter adapter) {
        this.adapter = adapter;
        notifyDataSetChanged();
    }

    public CacheViewAdapter getAdapter() {
        return adapter;
    }

    public void notifyDataSetChanged() {
        // A null adapter gives a count of 0, so the loop is skipped and the while below removes
        // every child.
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            View old = i < getChildCount() ? getChildAt(i) : null;
            View child = adapter.getView(i, old, this);
            // Only a different view replaces the old one at index i. For example, with 3 children
            // and 2 items, slots 0 and 1 are refilled and then child 2 is dropped.
            if (child != old) {
                if (old != null) {
                    removeViewAt(i);
                }
                addView(child, i);
            }
        }
        while (getChildCount() > count) {
            removeViewAt(getChildCount() - 1);
        }
    }
}
