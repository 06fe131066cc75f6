/*
 * Backs the column customization screen. Mode 0 shows the user's own columns with drag and delete.
 * Any other mode shows the remaining columns as plain tappable names. In mine mode, edit mode
 * shows delete icons and allows dragging for positions at or after AppConfig.defaultTabIndex, and
 * it disables normal name taps. A ColumnDragListener drives dragging: touches enable or disable it
 * and start the drag through the callback. The listener then calls onItemMove, which reorders the
 * list and tells the move listener. addItem and removeItem change the shared list and send
 * matching notifications.
 */
package com.eldero.android.product.base.column.adapter;

import android.support.v4.view.MotionEventCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldero.android.product.R;
import com.eldero.android.product.base.column.listener.ColumnDragListener;
import com.eldero.android.product.base.column.listener.ColumnManagerCallback;
import com.eldero.android.product.base.column.listener.ColumnListeners;
import com.eldero.android.product.base.column.model.ColumnModel;
import com.eldero.android.product.config.AppConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 栏目定制适配器
 * <p/>
 * <p>
 */
public class ColumnManagerAdapter extends RecyclerView.Adapter implements ColumnDragListener.DragCallback {

    /**
     * 0 gives every row the mine layout; any other value gives every row the more layout.
     */
    private int mode;

    /**
     * Replaced by the constructor's list, so the caller and getItems share one list.
     */
    private List<ColumnModel.ColumnInfo> items = new ArrayList<>();

    private boolean editMode = false;

    private ColumnDragListener dragListener;

    private ColumnListeners.ColumnClickListener clickListener;

    private ColumnListeners.ColumnMoveListener moveListener;

    private final ColumnManagerCallback callback;

    /**
     * Both view types are constant fields, which lets onBindViewHolder use them as switch cases.
     */
    private final int viewTypeMine = 0;

    private final int viewTypeMore = 1;

    private static class MineViewHolder extends RecyclerView.ViewHolder {
        private TextView nameView;
        private ImageView deleteIcon;

        MineViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.item_name_tv);
            deleteIcon = (ImageView) itemView.findViewById(R.id.item_delete_iv);
        }
    }

    private static class MoreViewHolder extends RecyclerView.ViewHolder {
        private TextView nameView;

        MoreViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.item_more_tv);
        }
    }


    public ColumnManagerAdapter(List<ColumnModel.ColumnInfo> items, int mode, ColumnManagerCallback callback) {
        this.items = items;
        this.mode = mode;
        this.callback = callback;
    }

    /**
     * Takes effect only if setDragListener was called before holders were created. On each touch,
     * dragging is enabled only in edit mode and only for rows at or after defaultTabIndex. With
     * defaultTabIndex 2, for example, rows 0 and 1 can never be dragged. Returning false lets the
     * touch still reach the click listener.
     */
    private void bindDragListener(final MineViewHolder holder) {
        if (dragListener != null) {
            holder.nameView.setOnTouchListener((v, e) -> {
                if (isEditMode() && holder.getAdapterPosition() >= AppConfig.defaultTabIndex) {
                    // 编辑模式和常用栏目之后的才能拖拽
                    dragListener.setDragEnabled(true);
                    if (MotionEventCompat.getActionMasked(e) == MotionEvent.ACTION_DOWN) {
                        callback.onStartDrag(holder);
                    }
                } else {
                    dragListener.setDragEnabled(false);
                }
                return false;
            });
        }
    }

    /**
     * Outside edit mode a name tap reports its position; in edit mode name taps are ignored.
     */
    private void bindMineClickListener(final MineViewHolder holder) {
        if (clickListener != null) {
            holder.nameView.setOnClickListener(v -> {
                if (!editMode) {
                    clickListener.onItemClick(v, holder.getAdapterPosition());
                }
            });
        }
    }

    private void bindDeleteClickListener(final MineViewHolder holder) {
        if (clickListener != null) {
            // The delete icon uses the same listener as name taps, so the listener tells the two
            // apart by the view it receives.
            holder.deleteIcon.setOnClickListener(v -> clickListener.onItemClick(v, holder.getAdapterPosition()));
        }
    }

    private void bindMoreClickListener(final MoreViewHolder holder) {
        if (clickListener != null) {
            holder.itemView.setOnClickListener(v -> clickListener.onItemClick(v, holder.getAdapterPosition()));
        }
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Every row has the same type, chosen by mode rather than by position.
     */
    @Override
    public int getItemViewType(int position) {
        if (mode == 0) {
            return viewTypeMine;
        } else {
            return viewTypeMore;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == viewTypeMine) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View view = inflater.inflate(R.layout.column_manager_mine_item, parent, false);
            MineViewHolder holder = new MineViewHolder(view);
            bindDragListener(holder);
            bindMineClickListener(holder);
            bindDeleteClickListener(holder);
            return holder;
        } else if (viewType == viewTypeMore) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View view = inflater.inflate(R.layout.column_manager_more_item, parent, false);
            MoreViewHolder holder = new MoreViewHolder(view);
            bindMoreClickListener(holder);
            return holder;
        }
        // Reached only for a view type that getItemViewType never returns.
        return null;
    }

    /**
     * Inserts into the shared list and animates only that row; a position equal to the size
     * appends.
     */
    public void addItem(int position, ColumnModel.ColumnInfo item) {
        items.add(position, item);
        notifyItemInserted(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ColumnModel.ColumnInfo item = items.get(position);
        int viewType = holder.getItemViewType();
        switch (viewType) {
            case viewTypeMine:
                MineViewHolder mineViewHolder = (MineViewHolder) holder;
                mineViewHolder.nameView.setText(item.getResourceName());
                // Delete icons show only in edit mode and only past the fixed leading columns.
                // setEditMode rebinds every row, so the icons update as soon as the mode changes.
                mineViewHolder.deleteIcon.setVisibility(editMode && position >= AppConfig.defaultTabIndex ? View.VISIBLE : View.GONE);
                break;
            case viewTypeMore:
                MoreViewHolder moreViewHolder = (MoreViewHolder) holder;
                moreViewHolder.nameView.setText(item.getResourceName());
                break;
            default:
                break;
        }
    }

    public void setDragListener(ColumnDragListener listener) {
        this.dragListener = listener;
    }

    public void setClickListener(ColumnListeners.ColumnClickListener listener) {
        this.clickListener = listener;
    }


    public void setMoveListener(ColumnListeners.ColumnMoveListener listener) {
        this.moveListener = listener;
    }


    /**
     * Rebinds all rows so delete icons and tap handling change together.
     */
    public void setEditMode(boolean isEdit) {
        this.editMode = isEdit;
        notifyDataSetChanged();
    }

    /**
     * Called by the drag listener at each step of a drag. The move is refused with false when the
     * target is inside the fixed leading range. Adjacent moves swap the two items. Longer moves
     * insert the item at the target and then remove the original. Moving 5 to 2 inserts at 2,
     * which shifts the original to 6, and remove(6) drops it. Moving 2 to 5 inserts at 6, and
     * removing index 2 leaves the item at 5.
     */
    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        if (toPosition < AppConfig.defaultTabIndex) {
            // 不能拖拽到 常用栏目之前的位置
            return false;
        }
        // 交换本地数据
        notifyItemMoved(fromPosition, toPosition);
        // Read before the list changes, so it is the item at the old index.
        ColumnModel.ColumnInfo item = items.get(fromPosition);
        int distance = fromPosition - toPosition;
        if (Math.abs(distance) == 1) {
            // 只相差一个 交换即可
            Collections.swap(items, fromPosition, toPosition);
        } else if (distance > 0) {
            // 后面的拖到前面 插到前面一个，移除当前这个
            items.add(toPosition, item);
            items.remove(fromPosition + 1);
        } else {
            // 前面的拖到后面 插到后面一个，移除当前这个
            items.add(toPosition + 1, item);
            items.remove(fromPosition);
        }
        // The move listener gets the same positions; ColumnPagerAdapter.swapItems applies the same
        // reorder rule to such a pair.
        if (moveListener != null) {
            moveListener.onItemMove(fromPosition, toPosition);
        }
        return true;
    }

    public boolean isEditMode() {
        return editMode;
    }

    /**
     * Returns the live list, not a copy; changes made through it send no notifications.
     */
    public List<ColumnModel.ColumnInfo> getItems() {
        return items;
    }

    /**
     * Removes the item and animates only that row; an out-of-range position throws from the list.
     */
    public void removeItem(int position) {
        items.remove(position);
        notifyItemRemoved(position);
    }
}
