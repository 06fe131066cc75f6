/*
 * Shows keywords in the platform's one-line text row. Each row view is inflated once and then
 * reused, and its text is the entry's name. refresh swaps in a new list and redraws. The adapter
 * keeps the list itself rather than a copy, and the list must not be null.
 */
package com.eldero.android.product.base.search.adapter;

import android.app.Activity;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.eldero.android.product.base.search.entity.HotSearchEntity;

import java.util.List;

/**
 * The keywords searched before, one a row; a tap fills the search box (SearchInfoActivity's listener).
 */
public class SearchHistoryAdapter extends BaseAdapter {

    private Activity activity;
    private List<HotSearchEntity> items;

    public SearchHistoryAdapter(Activity activity, Handler handler, List<HotSearchEntity> items) {
        this.activity = activity;
        this.items = items;
    }

    public void refresh(List<HotSearchEntity> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // The list view calls this, so items must not be null here.
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids do not stay fixed to an entry across a refresh.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The root of simple_list_item_1 is a TextView, which makes the cast to TextView below
            // valid.
            convertView = LayoutInflater.from(activity).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        ((TextView) convertView).setText(items.get(position).getName());
        return convertView;
    }
}
