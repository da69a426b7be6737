/*
 * Delegation adapter whose rows inflate R.layout.comm_item_null and bind no data; subclasses
 * choose which items it shows through isForViewType.
 */
package com.comm.androidview.adapter;

import android.view.ViewGroup;

import com.telvivan.pedicurecommutil.R;

public abstract class CommNullAdapter extends BaseDelegationAdapter {
    @Override
    public BaseRecyclerHolder onCreateViewHolder(ViewGroup parent) {
        return new BaseRecyclerHolder(parent, R.layout.comm_item_null) {

            @Override
            public void onBindViewHolder(ViewHelp viewHelp, Object o, int position) {

            }
        };
    }
}
