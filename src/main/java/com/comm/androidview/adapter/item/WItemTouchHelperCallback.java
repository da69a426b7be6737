/*
 * Drives RecyclerView item gestures. Long-press drag in the given directions is reported step by
 * step to a DargSortAction, and only a START swipe is allowed. A null action disables dragging
 * entirely: long-press drag is off and every move is refused. The dragged row is dimmed when
 * selected and made opaque again in clearView. In a swipe, holders that implement SlideSwapAction
 * have their view translated, never beyond their action width, in place of the default swipe
 * drawing.
 */
package com.comm.androidview.adapter.item;

import android.graphics.Canvas;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

public class WItemTouchHelperCallback extends WItemTouchHelperPlus.Callback {

    /**
     * Masks to pass as dragFlags; the vertical one is the default.
     */
    public static final int DRAG_FLAGS_ALL = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;

    public static final int DRAG_FLAGS_HORIZONTAL = ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;

    public static final int DRAG_FLAGS_VERTICAL = ItemTouchHelper.UP | ItemTouchHelper.DOWN;

    /**
     * Drag half of the movement flags; any combination of ItemTouchHelper directions is accepted.
     */
    private final int mDragFlags;

    /**
     * Nullable; its presence alone decides whether dragging is possible.
     */
    private final DargSortAction mActionCallback;


    public WItemTouchHelperCallback() {
        this(DRAG_FLAGS_VERTICAL, null);
    }

    public WItemTouchHelperCallback(int dragFlags, final DargSortAction action) {
        mDragFlags = dragFlags;
        mActionCallback = action;
    }

    public WItemTouchHelperCallback(final DargSortAction action) {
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
            // Reports current adapter positions of the dragged and target holders, then accepts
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
            // Receives the from and to positions given to onMoved, called only after the
            // superclass step.
            mActionCallback.onMoveEnd(fromPos,toPos);
        }
    }

    /**
     * Nothing happens on a completed swipe; the row is only translated while drawing.
     */
    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

    }

    //拖拽时改变Item的透明度
    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);
        // Checked for null because selection changes can come without a holder.
        if (actionState == ItemTouchHelper.ACTION_STATE_DRAG && viewHolder != null) {
            viewHolder.itemView.setAlpha(0.7f);
        }
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        // Restores full opacity after the 0.7 used while dragging.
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
                    // Lower bound is minus the action width. With a width of 120, a dX of -180
                    // gives -120 and a dX of -30 gives -30.
                    x = (dX < x ? x : dX);
                    tviewHolder.ItemView().setTranslationX(x);

                }
            }
        }else {
            // Everything that is not a swipe falls back to the superclass drawing.
            super.onChildDraw(c,recyclerView,viewHolder,dX,dY,actionState,isCurrentlyActive);
        }
    }
}
