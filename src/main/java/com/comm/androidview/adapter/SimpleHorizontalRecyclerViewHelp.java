/*
 * Sets up a RecyclerView as a left-to-right horizontal list and fills it through a
 * BaseRecyclerAdapter built from delegates. The constructor configures the layout manager; the
 * setDivider variants then add RecycleViewDivider decorations, and setAdataer attaches data. All
 * of these rely on recyclerView and context, which stay null if the container was null.
 */
package com.comm.androidview.adapter;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.DefaultItemAnimator;

import com.comm.androidutil.DensityUtil;

import java.util.List;

public class SimpleHorizontalRecyclerViewHelp {

	public RecyclerView recyclerView;
	private Context context;
	LinearLayoutManager linearLayoutManager;
	private BaseRecyclerAdapter baseAdapter;
	private List<?> dataList;

	public SimpleHorizontalRecyclerViewHelp(RecyclerView container) {
		this.recyclerView = container;
		initView();
	}

	public BaseRecyclerAdapter adapter() {
		return baseAdapter;
	}

	public void loadMore() {

	}

	public void initView() {
		if (recyclerView == null) {
			return;
		}
		context = recyclerView.getContext();
		recyclerView.setHasFixedSize(true);
		linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
		recyclerView.setLayoutManager(linearLayoutManager);
		recyclerView.setItemAnimator(new DefaultItemAnimator());
		recyclerView.setFocusable(false);

	}

	/**
	 * heightDp goes through DensityUtil.dip2px before reaching the divider, which treats it as
	 * pixels. Every divider here is a HORIZONTAL RecycleViewDivider, so it reserves space and
	 * draws below each item rather than between neighbours. Each call adds another decoration on
	 * top of earlier ones.
	 */
	public void setDivider(int color, int heightDp) {
		recyclerView.addItemDecoration(RecycleViewDivider.getColor(context, color, DensityUtil.dip2px(context, heightDp)));
	}

	public void setDivider(String color, int heightDp) {
		recyclerView.addItemDecoration(RecycleViewDivider.getColor(context, color, DensityUtil.dip2px(context, heightDp)));
	}

	/**
	 * The drawable argument is a resource id; the thickness comes from the drawable's intrinsic
	 * height.
	 */
	public void setDivider(int drawable) {
		recyclerView.addItemDecoration(RecycleViewDivider.getDrawable(context, drawable));
	}

	/**
	 * left and right are passed on in dp unconverted, because the divider constructor converts
	 * them itself.
	 */
	public void setDivider(String color, int heightDp, int left, int right) {
		recyclerView.addItemDecoration(RecycleViewDivider.getColor(context, color, DensityUtil.dip2px(context, heightDp), left, right));
	}

	public void setDividerSec() {
		recyclerView.addItemDecoration(RecycleViewDivider.getColor(context, "#F9F9F9", DensityUtil.dip2px(context, 1.0F)));
	}

	public void setDividerGrey() {
		recyclerView.addItemDecoration(RecycleViewDivider.getColor(context, "#EFEFEF", DensityUtil.dip2px(context, 1.0F)));
	}

	public void setAdataer(List<?> dataList, BaseDelegationAdapter... adapters) {
		// Builds a new adapter on each call, registers the delegates in order, and replaces the
		// attached one.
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

	/**
	 * Offset 0 puts item nPos at the list's start edge; the instanceof check skips scrolling if
	 * another layout manager was set.
	 */
	public void scrollToPos(int nPos) {
		RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
		if (layoutManager instanceof LinearLayoutManager) {
			((LinearLayoutManager) layoutManager).scrollToPositionWithOffset(nPos, 0);
		}
	}
}
