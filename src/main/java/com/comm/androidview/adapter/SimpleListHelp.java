/*
 * Binds a ListView to a CommonAdapter over dataList, sending row binding to the subclass's convert
 * and row clicks to onItemClick. The helper keeps the dataList it passed to the adapter and reads
 * clicked items from it by position.
 */
package com.comm.androidview.adapter;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.comm.androidview.CommViewHolder;
import com.comm.androidview.CommonAdapter;

import java.util.ArrayList;

public abstract class SimpleListHelp<T> {

	public final ArrayList<T> dataList;
	public final ListView listView;
	public final CommonAdapter<T> adapter;

	public abstract void convert(CommViewHolder viewholder, T t, int position);

	public SimpleListHelp(Context mContext, ListView listView, final ArrayList<T> dataList, int layoutId) {
		this.listView = listView;
		this.dataList = dataList;
		adapter = new CommonAdapter<T>(mContext, dataList, layoutId) {
			@Override
			public void convert(CommViewHolder holder, T t, int position) {
				SimpleListHelp.this.convert(holder, t, position);
			}

		};
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// The click position indexes dataList directly, so the list must hold an item for
				// every clickable row.
				SimpleListHelp.this.onItemClick(dataList.get(position), position);
			}
		});
	}

	/**
	 * Does nothing by default; subclasses override it to react to clicks.
	 */
	public void onItemClick(T t, int position) {

	}

	public void notifyDataSetChanged() {
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}
}
