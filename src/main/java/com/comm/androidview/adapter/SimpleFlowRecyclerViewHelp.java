/*
 * Sets up a RecyclerView as a wrapping row layout with FlexboxLayoutManager, then fills it through
 * a BaseRecyclerAdapter built from delegates. The constructor configures the view at once.
 * setAdataer must be called afterwards to attach data, and notifyDataSetChanged does nothing until
 * then.
 */
package com.comm.androidview.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.DefaultItemAnimator;

import com.google.android.flexbox.FlexboxLayoutManager;

import java.util.List;

public class SimpleFlowRecyclerViewHelp {

	public RecyclerView recyclerView;
	private Context context;
	private FlexboxLayoutManager flexboxLayoutManager;
	private BaseRecyclerAdapter baseAdapter;
	private List<?> dataList;

	public SimpleFlowRecyclerViewHelp(RecyclerView container) {
		this.recyclerView = container;
		initView();
	}

	/**
	 * Call this on an item view to let it stretch and share leftover row space; views whose layout
	 * params are not Flexbox ones are left unchanged.
	 */
	public static void flexGrow(View view) {
		ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
		if (layoutParams instanceof FlexboxLayoutManager.LayoutParams) {
			((FlexboxLayoutManager.LayoutParams) layoutParams).setFlexGrow(1f);
		}
	}

	public BaseRecyclerAdapter adapter() {
		return baseAdapter;
	}

	public void loadMore() {

	}

	public void initView() {
		// With a null container nothing is configured, and later calls that touch recyclerView
		// will fail.
		if (recyclerView == null) {
			return;
		}
		context = recyclerView.getContext();
		recyclerView.setHasFixedSize(true);
		flexboxLayoutManager = new FlexboxLayoutManager(context);
		// flex direction: row
		flexboxLayoutManager.setFlexDirection(0);
		// flex wrap: wrap
		flexboxLayoutManager.setFlexWrap(1);

		recyclerView.setLayoutManager(flexboxLayoutManager);
		recyclerView.setItemAnimator(new DefaultItemAnimator());
		recyclerView.setFocusable(false);

	}

	public void setAdataer(List<?> dataList, BaseDelegationAdapter... adapters) {
		// Each call builds a fresh adapter, registers the delegates in the given order, and
		// replaces any adapter already attached.
		baseAdapter = new BaseRecyclerAdapter();
		if (adapters != null && adapters.length > 0) {
			for (BaseDelegationAdapter adapter : adapters) {
				baseAdapter.regAdapter(adapter);
			}
		}

		this.dataList = dataList;
		baseAdapter.setDataList(dataList);
		recyclerView.setAdapter(baseAdapter);
	}

	public void notifyDataSetChanged() {
		if (baseAdapter != null) {
			baseAdapter.notifyDataSetChanged();
		}
	}
}
