/*
 * A CommonAdapter built from the ViewGroup it fills: it takes the context from that parent and
 * keeps the parent in parentView for subclasses.
 */
package com.comm.androidview;

import android.view.ViewGroup;

import java.util.List;

/**
 * 给流式布局等 ViewGroup 提供子视图的适配器，行视图按 layoutId 创建并由 convert 填充
 */
public abstract class CacheViewAdapter<T> extends CommonAdapter<T> {
	protected final ViewGroup parentView;

	public CacheViewAdapter(List<T> datas, ViewGroup parentView, int itemLayoutId) {
		super(parentView.getContext(), datas, itemLayoutId);
		this.parentView = parentView;
	}
}
