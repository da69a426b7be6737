/*
 * BaseAdapter in which each row comes from CommViewHolder.get, which receives the recycled
 * convertView, and is then filled by the subclass's convert with that position's item. setDataList
 * only swaps the list reference and does not call notifyDataSetChanged itself.
 */
package com.comm.androidview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 列表适配器：每行用 layoutId 布局，由 convert 填充
 */
public abstract class CommonAdapter<T> extends BaseAdapter {
	protected final Context mContext;
	protected List<T> mDatas;
	protected final int mItemLayoutId;

	public CommonAdapter(Context context, List<T> datas, int itemLayoutId) {
		this.mContext = context;
		this.mDatas = datas;
		this.mItemLayoutId = itemLayoutId;
	}

	public void setDataList(List<T> datas) {
		this.mDatas = datas;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows.
		return mDatas == null ? 0 : mDatas.size();
	}

	@Override
	public T getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are the positions, so an id does not follow its item when the list order changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CommViewHolder holder = CommViewHolder.get(mContext, convertView, parent, mItemLayoutId, position);
		convert(holder, getItem(position), position);
		return holder.getConvertView();
	}

	public abstract void convert(CommViewHolder holder, T item, int position);
}
