/*
 * Delegate for lists with one item layout: isForViewType accepts every item, and each holder built
 * with itemLayoutid forwards its bind call to the subclass's convert.
 */
package com.comm.androidview.adapter;

import android.view.View;
import android.view.ViewGroup;

public abstract class SimpleDelegationAdapter<T> extends BaseDelegationAdapter {

	private final int itemLayoutid;

	public SimpleDelegationAdapter(int itemLayoutid) {
		super();
		this.itemLayoutid = itemLayoutid;
	}

	@Override
	public boolean isForViewType(Object item, int position) {
		return true;
	}

	@Override
	public BaseRecyclerHolder onCreateViewHolder(ViewGroup parent) {
		return new BaseRecyclerHolder<T>(parent, itemLayoutid) {
			@Override
			public void onBindViewHolder(BaseRecyclerHolder.ViewHelp helper, T item, int position) {
				SimpleDelegationAdapter.this.convert(helper, item, position);
			}
		};
	}

	@Override
	public View ItemView() {
		return null;
	}

	public abstract void convert(BaseRecyclerHolder.ViewHelp helper, T item, int position);
}
