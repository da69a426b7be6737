package com.comm.androidview.adapter.item;

import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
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

	/**
	 * A row left open keeps its finished swipe in the helper, which would take a touch on the row
	 * back as a swipe. So a touch on an open row's action area (right of its slid ItemView) first lets
	 * go of that swipe, and the tap reaches the action; the row stays open.
	 */
	@Override
	public void attachToRecyclerView(@Nullable RecyclerView recyclerView) {
		if (recyclerView != null) {
			recyclerView.addOnItemTouchListener(new RecyclerView.SimpleOnItemTouchListener() {
				@Override
				public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
					View child = e.getActionMasked() == MotionEvent.ACTION_DOWN ? rv.findChildViewUnder(e.getX(), e.getY()) : null;
					RecyclerView.ViewHolder holder = child == null ? null : rv.getChildViewHolder(child);
					View item = holder instanceof SlideSwapAction ? ((SlideSwapAction) holder).ItemView() : null;
					if (item != null && item.getTranslationX() < 0) {
						int[] at = new int[2];
						item.getLocationOnScreen(at);
						if (e.getRawX() >= at[0] + item.getWidth()) {
							onChildViewDetachedFromWindow(child);
						}
					}
					return false;
				}
			});
		}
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
