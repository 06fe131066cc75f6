/*
 * Shows a list of columns in a RecyclerView. Each row shows the column name and an image loaded
 * from its category image URL. The item list is the constructor's list, held by reference. A click
 * listener, set before rows are created, reports the tapped adapter position.
 */
package com.eldero.android.product.base.column.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldero.android.platform.util.ImageUtils;
import com.eldero.android.product.R;
import com.eldero.android.product.base.column.listener.ColumnListeners;
import com.eldero.android.product.base.column.model.ColumnModel;

import java.util.List;

/**
 * 栏目层级适配器
 * <p>
 */
public class ColumnLevelAdapter extends RecyclerView.Adapter {

    /**
     * Shared with the caller, so changes the caller makes appear only after it notifies the
     * adapter.
     */
    private List<ColumnModel.ColumnInfo> items;

    private ColumnListeners.ColumnClickListener listener;

    private static class LevelViewHolder extends RecyclerView.ViewHolder {
        private TextView nameView;
        private ImageView iconView;

        LevelViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.item_level_tv);
            iconView = (ImageView) itemView.findViewById(R.id.item_level_iv);
        }
    }

    public ColumnLevelAdapter(List<ColumnModel.ColumnInfo> items) {
        this.items = items;
    }

    /**
     * The listener is bound once, when the holder is created, so a listener set after rows exist
     * never reaches them. getAdapterPosition is read at click time, so it follows later inserts
     * and moves.
     */
    private void bindClickListener(final LevelViewHolder holder) {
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
        View view = inflater.inflate(R.layout.column_level_item, parent, false);
        LevelViewHolder holder = new LevelViewHolder(view);
        bindClickListener(holder);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ColumnModel.ColumnInfo item = items.get(position);
        LevelViewHolder hier = (LevelViewHolder) holder;
        // The name and image are set on every bind, because a recycled holder still shows the
        // previous row's data.
        hier.nameView.setText(item.getResourceName());
        //在栏目旁边显示图片的
        ImageUtils.display(item.getCateimgUrl(), hier.iconView);

    }

    /**
     * Must be called before the RecyclerView creates its view holders, or clicks are not reported.
     */
    public void setOnItemClickListener(ColumnListeners.ColumnClickListener listener) {
        this.listener = listener;
    }
}
