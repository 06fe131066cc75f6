/*
 * ListView adapter for the user's subscribed resources, showing each row's name and icon plus a
 * pinned marker when topid is non-zero. SubscribeMyListActivity reads getItems() and changes it
 * directly, removing unsubscribed rows, then calls notifyDataSetChanged itself.
 */
package com.eldero.android.product.base.subscribe.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldero.android.platform.util.ImageUtils;
import com.eldero.android.platform.util.ViewFinder;
import com.eldero.android.product.R;
import com.eldero.android.product.base.subscribe.mvp.ClassifyResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的订阅列表adapter
 *
 */
public class MySubscribeAdapter extends BaseAdapter {
    private Context context;
    /**
     * Starts empty so showEmptyView can check the size before the first load.
     */
    private List<ClassifyResponse.SubscribeInfo> items = new ArrayList<>();

    public MySubscribeAdapter(Context context) {
        this.context = context;
    }

    public List<ClassifyResponse.SubscribeInfo> getItems() {
        return items;
    }

    /**
     * Keeps the caller's list, so rows the activity removes from getItems() disappear from this
     * adapter on the next redraw.
     */
    public void setItems(List<ClassifyResponse.SubscribeInfo> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, and it shifts once a row is removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ClassifyResponse.SubscribeInfo data = items.get(position);
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.subscribe_my_infolist_item, parent, false);
        }
        TextView topView = ViewFinder.getView(convertView, R.id.my_subscribe_top);
        TextView titleView = ViewFinder.getView(convertView, R.id.my_subscribe_title);
        ImageView iconView = ViewFinder.getView(convertView, R.id.my_subscribe_icon);
        // Visibility is set in both directions because rows are reused through convertView, so a
        // stale pinned marker would otherwise remain.
        topView.setVisibility(data.getTopid() == 0 ? View.GONE : View.VISIBLE);
        titleView.setText(data.getResourcename());
        ImageUtils.display(data.getCateimgurl(),iconView);
        return convertView;
    }
}
