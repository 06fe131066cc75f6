/*
 * Backs the category ListView in SubscribeListActivity. It holds the category list and the index
 * of the highlighted entry, and draws each row's class name, in top_bg_color for the selected row
 * and grey for the rest. Both setItems and setSelectedPosition redraw the whole list through
 * notifyDataSetChanged.
 */
package com.eldero.android.product.base.subscribe.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.eldero.android.platform.util.ViewFinder;
import com.eldero.android.product.R;
import com.eldero.android.product.base.subscribe.mvp.SubscribeClassify;

import java.util.ArrayList;
import java.util.List;

/**
 * 类别列表adapter
 *
 */
public class ClassifyAdapter extends BaseAdapter {
    private Context context;
    /**
     * Starts empty, so getCount is 0 and the activity's size checks work before the first
     * setItems. getItems returns this live list, which callers index into.
     */
    private List<SubscribeClassify.Classify> items = new ArrayList<>();
    private int selectedPosition;

    public ClassifyAdapter(Context context) {
        this.context = context;
    }

    public List<SubscribeClassify.Classify> getItems() {
        return items;
    }

    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
        notifyDataSetChanged();
    }

    public void setItems(List<SubscribeClassify.Classify> items, int position) {
        // Keeps the caller's list itself rather than a copy; a null list would make getCount
        // throw.
        this.items = items;
        selectedPosition = position;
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
        // The id is only the position, so it changes whenever the list is replaced.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SubscribeClassify.Classify data = items.get(position);
        // Recycled rows come back through convertView. That is why the colour is set in both
        // branches: otherwise a reused row could keep the highlight.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.subscribe_classify_item, parent, false);
        }
        TextView classifyTitleTv = ViewFinder.getView(convertView, R.id.classify_item_title);
        classifyTitleTv.setText(data.getClassname());
        if (selectedPosition == position) {
            classifyTitleTv.setTextColor(ContextCompat.getColor(context,R.color.top_bg_color));
        } else {
            classifyTitleTv.setTextColor(Color.parseColor("#999999"));
        }
        return convertView;
    }
}
