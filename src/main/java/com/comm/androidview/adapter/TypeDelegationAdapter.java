/*
 * Delegate for one item type among several: each holder it creates uses itemLayoutid and forwards
 * binding to convert. It does not override isForViewType, so choosing which items belong to it is
 * left to subclasses or the base class.
 */
package com.comm.androidview.adapter;

import android.view.View;
import android.view.ViewGroup;

/**
 * viewtype 对应的adapter 适合adapter 中有多种类型
 *
 */
public abstract class TypeDelegationAdapter<T> extends BaseDelegationAdapter {

	private final int itemLayoutid;

	public TypeDelegationAdapter(int itemLayoutid) {
		super();
		this.itemLayoutid = itemLayoutid;
	}

	@Override
	public BaseRecyclerHolder onCreateViewHolder(ViewGroup parent) {
		return new BaseRecyclerHolder<T>(parent, itemLayoutid) {
			@Override
			public void onBindViewHolder(BaseRecyclerHolder.ViewHelp helper, T item, int position) {
				TypeDelegationAdapter.this.convert(helper, item, position);
			}
		};
	}

	@Override
	public View ItemView() {
		return null;
	}

	public abstract void convert(BaseRecyclerHolder.ViewHelp helper, T item, int position);
}
