package io.rong.imkit.base.adapter;

import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * Helpers for adapters that wrap another adapter, so grid and staggered layouts keep their span
 * behaviour through the wrapper.
 */
public class WrapperUtils {

    /**
     * Call this method inside the {@link RecyclerView.Adapter#onAttachedToRecyclerView(RecyclerView)}
     *
     * @param adapter    the WrapperAdapter
     * @param recyclerView the RecyclerView
     * @param callback   the SpanSizeCallback
     */
    public static void onAttachedToRecyclerView(final RecyclerView.Adapter adapter, final RecyclerView recyclerView, final SpanSizeCallback callback) {
        // Forward the attach to the wrapped adapter before changing the layout manager's lookup.
        adapter.onAttachedToRecyclerView(recyclerView);
        final RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
        // Only a GridLayoutManager gets a new lookup; any other layout manager is left as it is.
        if (lm instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) lm;
            // Keep the current lookup so the callback can fall back to it for items it does not
            // size itself.
            final GridLayoutManager.SpanSizeLookup originLookup = gridLayoutManager.getSpanSizeLookup();
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return callback.getSpanSize(gridLayoutManager, originLookup, position);
                }
            });
            gridLayoutManager.setSpanCount(gridLayoutManager.getSpanCount());
        }
    }

    /**
     * 瀑布流布局全屏显示  setFullSpan(holder);
     */
    public static void setFullSpan(RecyclerView.ViewHolder holder) {
        ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
        // A holder with no layout params is left unchanged.
        if (lp == null) return;
        // Only staggered-grid params carry a full-span flag; other params are ignored.
        if (lp instanceof StaggeredGridLayoutManager.LayoutParams) {
            StaggeredGridLayoutManager.LayoutParams staggeredGridLayoutManager = (StaggeredGridLayoutManager.LayoutParams) lp;
            staggeredGridLayoutManager.setFullSpan(true);
        }
    }

    /**
     * Callback deciding the span size of an item in a GridLayoutManager.
     */
    public interface SpanSizeCallback {
        /**
         * @param layoutManager GridLayoutManager
         * @param oldLookup     your original SpanSizeLookup
         * @param position      the position of the item within the adapter's data set
         * @return int
         */
        int getSpanSize(GridLayoutManager layoutManager, GridLayoutManager.SpanSizeLookup oldLookup, int position);
    }
}
