/*
 * RecyclerView adapter for the resources of the selected category, each row showing a name, an
 * icon and a subscribe or cancel button. Tapping the subscribe area swaps the button for a spinner
 * and reports the resource id, an action and the row's adapter position to OnSubscribeListener.
 * The action is 1 or 2, chosen from isSubscribed. The activity later calls updateSubscription or
 * updateSubscriptionReversed with the same position and action, and both rebind the row, which
 * restores the button.
 */
package com.eldero.android.product.base.subscribe.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldero.android.platform.util.ImageUtils;
import com.eldero.android.product.R;
import com.eldero.android.product.base.subscribe.mvp.ClassifyResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * 内容列表adapter
 *
 */
public class InfoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * setItems replaces this reference with the caller's list, and the update methods change flags
     * on its elements in place.
     */
    private List<ClassifyResponse.SubscribeInfo> items = new ArrayList<>();
    private OnSubscribeListener listener;

    @Override
    public int getItemCount() {

        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.subscribe_infolist_item, parent, false);
        return new InfoViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // The click handler below uses this item as it was when the row was bound, and reads
        // isSubscribed again at click time.
        ClassifyResponse.SubscribeInfo data = items.get(position);
        InfoViewHolder infoViewHolder = (InfoViewHolder) holder;
        infoViewHolder.titleView.setText(data.getResourcename());
        ImageUtils.display(data.getCateimgurl(),infoViewHolder.iconView);
        if(data.isSubscribed()) {
            infoViewHolder.addButton.setBackgroundResource(R.drawable.subscribe_cancel);
        } else {
            infoViewHolder.addButton.setBackgroundResource(R.drawable.subscribe_addbtn_selector);
        }
        // Reset on every bind because holders are reused and a previous click may have hidden the
        // button. This is also how a row leaves its loading state after notifyItemChanged.
        infoViewHolder.addButton.setVisibility(View.VISIBLE);
        infoViewHolder.progressBar.setVisibility(View.GONE);
        infoViewHolder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                // getAdapterPosition is read at click time, so it follows moves after binding. It
                // is RecyclerView.NO_POSITION (-1) while the row has no current position.
                listener.onItemClick(v, holder.getAdapterPosition());
            }
        });
        infoViewHolder.subscribeLayout.setOnClickListener(v -> {
            infoViewHolder.addButton.setVisibility(View.GONE);
            infoViewHolder.progressBar.setVisibility(View.VISIBLE);
            if (listener != null) {
                // Example: a row that is already subscribed sends 2, and updateSubscription then
                // clears its flag.
                int action = 0;
                if(data.isSubscribed()) {
                    action = 2;
                } else {
                    action = 1;
                }
                listener.onSubscribeClick(data.getResourceid(), action, holder.getAdapterPosition());
            }
        });
    }

    private static class InfoViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        ImageView addButton;
        ImageView iconView;
        ProgressBar progressBar;
        RelativeLayout subscribeLayout;

        InfoViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.subscribe_title);
            addButton = itemView.findViewById(R.id.subscribe_add);
            iconView = itemView.findViewById(R.id.subscribe_icon);
            progressBar = itemView.findViewById(R.id.subscribe_progressbar);
            subscribeLayout = itemView.findViewById(R.id.subscribe_rl);
        }
    }

    public void setListener(OnSubscribeListener listener) {
        this.listener = listener;
    }

    public void setItems(List<ClassifyResponse.SubscribeInfo> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * Applies a finished action: 1 marks the row subscribed and 2 unsubscribed. Any other code
     * leaves the flag alone but still redraws the row.
     */
    public void updateSubscription(int position, int action) {
        if (action == 1) {
            items.get(position).setSubscribed(true);
        } else if (action == 2) {
            items.get(position).setSubscribed(false);
        }
        notifyItemChanged(position);
    }

    /**
     * Used when a request fails: action 1 sets the flag false and 2 sets it true, putting it back
     * to its state before the click. Any other code only redraws the row.
     */
    public void updateSubscriptionReversed(int position, int action) {
        if (action == 1) {
            items.get(position).setSubscribed(false);
        } else if (action == 2) {
            items.get(position).setSubscribed(true);
        }
        notifyItemChanged(position);
    }

    /**
     * SubscribeListActivity leaves onItemClick empty and forwards onSubscribeClick to the
     * presenter.
     */
    public interface OnSubscribeListener {

        /**
         * item点击事件回调
         *
         * @param view  点击view
         * @param position 点击position
         */
        void onItemClick(View view, int position);

        /**
         * 订阅、取消订阅事件回调
         *
         * @param resourceid resourceid
         * @param action action
         * @param position position
         */
        void onSubscribeClick(String resourceid, int action, int position);
    }
}
