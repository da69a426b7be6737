package com.comm.androidview.adapter.item;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * ItemTouchHelper that also slides back the rows left open by a swipe when the list data changes.
 */
public class WItemTouchHelperPlus extends ItemTouchHelper {

	public abstract static class Callback extends ItemTouchHelper.Callback {
	}

	private RecyclerView recyclerView;

	public WItemTouchHelperPlus(Callback callback) {
		super(callback);
	}

	@Override
	public void attachToRecyclerView(@Nullable RecyclerView recyclerView) {
		super.attachToRecyclerView(recyclerView);
		this.recyclerView = recyclerView;
	}

	public void notifyDataSetChanged() {
		if (recyclerView == null) {
			return;
		}
		for (int i = 0; i < recyclerView.getChildCount(); i++) {
			RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(recyclerView.getChildAt(i));
			if (holder instanceof SlideSwapAction) {
				View view = ((SlideSwapAction) holder).ItemView();
				if (view != null) {
					view.setTranslationX(0);
				}
			}
		}
	}
}
