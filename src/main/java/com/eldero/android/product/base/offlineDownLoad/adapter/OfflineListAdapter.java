/*
 * Shows each download choice as a row with its resource name and an on or off marker taken from
 * its selected state. getView inflates a fresh row and looks up its views on every call, so
 * convertView is never reused and the holder lives only for that one call.
 */
package com.eldero.android.product.base.offlineDownLoad.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldero.android.product.R;
import com.eldero.android.product.base.offlineDownLoad.model.entity.DownloadItem;

import java.util.ArrayList;

public class OfflineListAdapter extends BaseAdapter {

    /**
     * This field is overwritten with the row being bound on each getView call, so between calls it
     * holds the last bound item, not a chosen one.
     */
    private DownloadItem currentItem;

    private class ViewHolder {
        private RelativeLayout background;
        private TextView title;
        private ImageView choice;
    }

    private Activity activity;
    private ArrayList<DownloadItem> items;

    public OfflineListAdapter(ArrayList<DownloadItem> items, Activity activity) {
        this.activity = activity;
        this.items = items;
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
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        currentItem = items.get(position);

        ViewHolder viewHolder = new ViewHolder();
        convertView = LayoutInflater.from(activity).inflate(R.layout.offline_list_item, null);

        viewHolder.background = (RelativeLayout) convertView
                .findViewById(R.id.offline_item_bg);
        viewHolder.title = (TextView) convertView
                .findViewById(R.id.offline_item_resname);
        viewHolder.choice = (ImageView) convertView
                .findViewById(R.id.offline_item_choice);

        viewHolder.title.setText(currentItem.getResourceName());
        // Only the exact string "1" counts as selected; null or any other value shows the off
        // marker.
        if ("1".equals(currentItem.getSelectedState())) {
            viewHolder.choice.setBackgroundResource(R.drawable.offline_on);
        } else {
            viewHolder.choice.setBackgroundResource(R.drawable.offline_off);
        }
        return convertView;
    }
}
