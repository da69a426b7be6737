/*
 * Configures item touch handling for a RecyclerView: long-press drag in the directions chosen at
 * construction, plus a swipe toward START that slides a row aside instead of removing it. Drag
 * steps go to a DargSortAction as adapter positions. When an action is present, long-press drag is
 * on. When it is null, long-press drag is off and onMove rejects every move. While a row is
 * dragged, onSelectedChanged dims it and clearView restores it. During a swipe, onChildDraw shifts
 * the row of a SlideSwapAction holder, limited to its action width, instead of using the default
 * drawing.
 */
package com.comm.androidview.adapter.item;

import android.graphics.Canvas;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

public class MyItemTouchHelperCallback extends WItemTouchHelperPlus.Callback {

    /**
     * Ready-made direction masks to pass as dragFlags; the shorter constructors use the vertical
     * one.
     */
    public static final int DRAG_FLAGS_ALL = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;

    public static final int DRAG_FLAGS_HORIZONTAL = ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;

    public static final int DRAG_FLAGS_VERTICAL = ItemTouchHelper.UP | ItemTouchHelper.DOWN;

    /**
     * Becomes the drag half of makeMovementFlags, so any mix of ItemTouchHelper direction bits can
     * be given.
     */
    private final int mDragFlags;

    /**
     * May be null; null turns off long-press drag and makes onMove refuse moves.
     */
    private final DargSortAction mActionCallback;


    public MyItemTouchHelperCallback() {
        this(DRAG_FLAGS_VERTICAL, null);
    }

    public MyItemTouchHelperCallback(int dragFlags, final DargSortAction action) {
        mDragFlags = dragFlags;
        mActionCallback = action;
    }

    public MyItemTouchHelperCallback(final DargSortAction action) {
        this(DRAG_FLAGS_VERTICAL,action);
    }

    @Override
    public boolean isLongPressDragEnabled() {
        //有回调时才启用长按拖拽
        return mActionCallback != null;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        //拖拽方向由mDragFlags决定，滑动只监听START方向
        return makeMovementFlags(mDragFlags, ItemTouchHelper.START);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        if (mActionCallback != null) {
            // The action gets both holders' current adapter positions, and returning true accepts
            // the move.
            mActionCallback.onMove(viewHolder.getAdapterPosition(), target.getAdapterPosition());
            return true;
        }
        return false;
    }

    @Override
    public void onMoved(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, int fromPos, RecyclerView.ViewHolder target, int toPos, int x, int y) {
        super.onMoved(recyclerView, viewHolder, fromPos, target, toPos, x, y);
        if (mActionCallback != null){
            // onMoveEnd is given the positions passed to onMoved, after the base class has handled
            // them.
            mActionCallback.onMoveEnd(fromPos,toPos);
        }
    }

    /**
     * Left empty, so a finished swipe changes no data here.
     */
    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

    }

    //拖拽时改变Item的透明度
    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);
        // The null check covers calls where no holder is selected.
        if (actionState == ItemTouchHelper.ACTION_STATE_DRAG && viewHolder != null) {
            viewHolder.itemView.setAlpha(0.7f);
        }
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        // Resets the 0.7 alpha set in onSelectedChanged once the interaction ends.
        viewHolder.itemView.setAlpha(1f);
    }


    //自定义滑动效果 根据实际需要重写
    public void onChildDraw(Canvas c, RecyclerView recyclerView,
                            RecyclerView.ViewHolder viewHolder,
                            float dX, float dY,
                            int actionState, boolean isCurrentlyActive){
        //滑动时改变Item的的样式
        //判断当前Item的状态
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
                if (viewHolder instanceof SlideSwapAction){
                    SlideSwapAction tviewHolder = (SlideSwapAction) viewHolder;
                    if (tviewHolder.ItemView() != null){
                        //平移不超过操作区域的宽度
                        float x = -tviewHolder.getActionWidth();
                        // Keeps the larger of dX and the negative action width. With a width of
                        // 200, a dX of -300 becomes -200 and a dX of -50 stays -50, so the row
                        // never slides past the action area.
                        x = (dX < x ? x : dX);
                        tviewHolder.ItemView().setTranslationX(x);

                    }
                }
        }else {
            // Drags and other states use the base drawing.
            super.onChildDraw(c,recyclerView,viewHolder,dX,dY,actionState,isCurrentlyActive);
        }
    }

    /**
     * Returns the id of the sliding view from a SlideSwapAction holder, and android.R.id.content
     * for any other holder.
     */
    public int getItemViewId(RecyclerView.ViewHolder viewHolder) {
        if (viewHolder instanceof SlideSwapAction ) {
            SlideSwapAction tviewHolder = (SlideSwapAction) viewHolder;
            return tviewHolder.ItemView().getId();
        }
        return android.R.id.content;
    }
}
