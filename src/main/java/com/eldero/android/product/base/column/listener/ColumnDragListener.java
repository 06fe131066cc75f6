/*
 * Gives ItemTouchHelper drag-only movement in all four directions while dragEnabled is true. Each
 * step of a drag is reported to DragCallback by adapter positions.
 */
package com.eldero.android.product.base.column.listener;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

/**
 * Drags the rows of the user's columns while dragging is enabled, and hands each move to the list.
 */
public class ColumnDragListener extends ItemTouchHelper.Callback {

    public interface DragCallback {
        boolean onItemMove(int fromPosition, int toPosition);
    }

    private final DragCallback callback;
    private boolean dragEnabled;

    public ColumnDragListener(DragCallback callback) {
        this.callback = callback;
    }

    public void setDragEnabled(boolean dragEnabled) {
        this.dragEnabled = dragEnabled;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        int directions = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        // Zero drag flags stop a drag from starting. The swipe flags are always zero, so rows are
        // never swiped.
        return makeMovementFlags(dragEnabled ? directions : 0, 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // The callback's result tells ItemTouchHelper whether the rows moved, so the callback has
        // to move its data itself.
        return callback.onItemMove(viewHolder.getAdapterPosition(), target.getAdapterPosition());
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @Override
    public boolean isLongPressDragEnabled() {
        // With long-press drag off, a drag begins only when startDrag is called on the helper.
        return false;
    }
}
