package com.comm.androidview.adapter;

import android.view.View;
import android.view.ViewGroup;

/**
 * One row type of a BaseRecyclerAdapter: claims the items it shows and creates their holders.
 */
public abstract class BaseDelegationAdapter<T> {
	private int itemType;

	public void setItemType(int itemType) {
		this.itemType = itemType;
	}

	public int getItemType() {
		return itemType;
	}

	public abstract boolean isForViewType(Object item, int position);

	public abstract BaseRecyclerHolder onCreateViewHolder(ViewGroup parent);

	public View ItemView() {
		return null;
	}
}
