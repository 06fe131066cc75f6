/*
 * Lets a row ask its screen to begin a drag for that row's view holder.
 */
package com.eldero.android.product.base.column.listener;

import android.support.v7.widget.RecyclerView;

/**
 * Asks the column management screen to start dragging a row.
 */
public interface ColumnManagerCallback {
    void onStartDrag(RecyclerView.ViewHolder viewHolder);
}
