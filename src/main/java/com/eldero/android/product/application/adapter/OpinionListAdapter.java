/*
 * Backs the feedback list with FeedbackItem rows showing a title, a formatted time and indented
 * content. setItems replaces the list after a refresh, and addItems appends a page of history;
 * both call notifyDataSetChanged. OpinionActivity reads getItems to take the time of the last row
 * as its paging cursor.
 */
package com.eldero.android.product.application.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenghj.android.utilslibrary.DateUtils;
import com.eldero.android.platform.util.ViewFinder;
import com.eldero.android.product.R;
import com.eldero.android.product.application.mvp.FeedbackItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 意见反馈列表
 */
public class OpinionListAdapter extends BaseAdapter {

    private Activity activity;
    private List<FeedbackItem> items;

    public OpinionListAdapter(Activity activity) {
        this.items = new ArrayList<>();
        this.activity = activity;
    }

    public List<FeedbackItem> getItems() {
        return items;
    }

    public void setItems(List<FeedbackItem> items) {
        // Keeps the caller's list object itself, so a later addItems appends into that same list.
        this.items = items;
        notifyDataSetChanged();
    }

    public void addItems(List<FeedbackItem> items) {
        this.items.addAll(items);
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
        // The position serves as the id, so ids are not stable across a refresh.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row is inflated only when no recycled view is given. ViewFinder then finds the child
        // views on either a new or a reused row.
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.product_opinion_list_item, parent, false);
        }
        TextView itemtitle = ViewFinder.getView(convertView, R.id.opinionlist_item_title);
        TextView itemtime = ViewFinder.getView(convertView, R.id.opinionlist_item_time);
        TextView itemcontent = ViewFinder.getView(convertView, R.id.opinionlist_item_content);

        FeedbackItem item = items.get(position);
        String title = item.getTitle();
        // A null title becomes an empty string.
        if (title == null || "".equals(title)) {
            title = "";
        }
        String time = item.getTime();
        // A non-empty time must hold a whole number, because Long.parseLong throws
        // NumberFormatException on anything else. Empty or null shows no time.
        if (time == null || "".equals(time)) {
            time = "";
        } else {
            time = DateUtils.formatDate(Long.parseLong(time));
        }

        itemtitle.setText(title);
        itemtime.setText(time);
        // Two full-width spaces are put before the content as a first-line indent.
        itemcontent.setText("　　" + item.getContent());
        return convertView;
    }

}
