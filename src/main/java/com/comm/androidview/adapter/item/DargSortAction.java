/*
 * Receives adapter positions while a list item is dragged to a new slot.
 */
package com.comm.androidview.adapter.item;

public interface DargSortAction {

    void onMove(int fromPosition, int toPosition);

    void onMoveEnd(int fromPosition, int toPosition);
}
