/*
 * Adapter delegate that accepts any item and shows it as an unbound View of width and height 0, so
 * it takes no visible space in the list.
 */
package com.lanrazo.new_pedicure.activity.base;

import android.view.View;
import android.view.ViewGroup;

import com.comm.androidview.adapter.BaseDelegationAdapter;
import com.comm.androidview.adapter.BaseRecyclerHolder;

public class NullAdapter extends BaseDelegationAdapter<Object> {
    @Override
    public boolean isForViewType(Object item, int position) {
        return true;
    }

    @Override
    public BaseRecyclerHolder<Object> onCreateViewHolder(ViewGroup parent) {
        View view = new View(parent.getContext());
        // The zero layout size keeps each row invisible.
        view.setLayoutParams(new ViewGroup.LayoutParams(0, 0));
        return new BaseRecyclerHolder<Object>(view) {
            @Override
            public void onBindViewHolder(ViewHelp helper, Object item, int position) {
            }
        };
    }
}
