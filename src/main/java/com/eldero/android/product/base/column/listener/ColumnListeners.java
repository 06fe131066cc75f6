/*
 * Holds the two callbacks of the column lists: a click on a row by position, and a move between
 * positions.
 */
package com.eldero.android.product.base.column.listener;

import android.view.View;

/**
 * Clicks and moves in the column lists.
 */
public class ColumnListeners {

    public interface ColumnClickListener {
        void onItemClick(View view, int position);
    }

    public interface ColumnMoveListener {
        void onItemMove(int fromPosition, int toPosition);
    }
}
