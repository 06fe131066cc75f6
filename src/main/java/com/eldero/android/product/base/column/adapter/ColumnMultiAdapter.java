/*
 * Shows root-level column names in a RecyclerView and reports taps by adapter position. The item
 * list starts empty, and setItems replaces it entirely and rebinds every row. A null list is
 * stored as empty, so the adapter never reads a null list.
 */
package com.eldero.android.product.base.column.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.eldero.android.product.R;
import com.eldero.android.product.base.column.listener.ColumnListeners;
import com.eldero.android.product.base.column.model.ColumnModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 多栏目根目录适配器
 *
 */
public class ColumnMultiAdapter extends RecyclerView.Adapter {

    private List<ColumnModel.ColumnInfo> items = new ArrayList<>();

    private ColumnListeners.ColumnClickListener listener;

    private static class MultiViewHolder extends RecyclerView.ViewHolder {
        private TextView nameView;

        MultiViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.item_mult_tv);
        }
    }

    /**
     * Bound when the holder is created, so setOnItemClickListener must be called before rows
     * exist.
     */
    private void bindClickListener(final MultiViewHolder holder) {
        if (listener != null) {
            holder.itemView.setOnClickListener(v -> listener.onItemClick(v, holder.getAdapterPosition()));
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.column_mulit_item, parent, false);
        MultiViewHolder holder = new MultiViewHolder(view);
        bindClickListener(holder);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only the name is bound; the row has no other state to reset on recycling.
        ColumnModel.ColumnInfo item = items.get(position);
        MultiViewHolder mulH = (MultiViewHolder) holder;
        mulH.nameView.setText(item.getResourceName());

    }

    public void setOnItemClickListener(ColumnListeners.ColumnClickListener listener) {
        this.listener = listener;
    }


    /**
     * Keeps the caller's list by reference, and refreshes every row because the whole list may
     * differ.
     */
    public void setItems(List<ColumnModel.ColumnInfo> items) {
        this.items = items == null ? new ArrayList<>() : items;
        notifyDataSetChanged();
    }

    /**
     * Gives the same count as getItemCount. The null branch cannot run, because the field starts
     * non-null and setItems never stores null.
     */
    public int size() {
        if (items != null) {
            return items.size();
        }
        return 0;
    }
}
