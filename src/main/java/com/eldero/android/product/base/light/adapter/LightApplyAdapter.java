/*
 * Fills a grid with one cell per column entry, each cell showing the entry's name and an icon
 * loaded from its image URL. The cell's container is hidden when the entry has no name. The grade
 * views built in LightGradeBuilder use it for their grid of apps.
 */
package com.eldero.android.product.base.light.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldero.android.platform.util.ImageUtils;
import com.eldero.android.product.R;
import com.eldero.android.product.base.column.model.ColumnModel;

import java.util.ArrayList;

public class LightApplyAdapter extends BaseAdapter {

    private ArrayList<ColumnModel.ColumnInfo> items = new ArrayList<>();
    private Activity activity;

    /**
     * The list is stored as given, not copied, so getCount, getItem and getView all read the
     * caller's list.
     */
    public LightApplyAdapter(ArrayList<ColumnModel.ColumnInfo> items, Activity activity) {
        this.items = items;
        this.activity = activity;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ColumnModel.ColumnInfo item = items.get(position);
        // A recycled cell is reused as is, so only the first request for a position inflates the
        // layout; the null parent means the inflated root gets no layout params from the grid.
        if(convertView == null){
            convertView = LayoutInflater.from(activity).inflate(R.layout.lightcolumn_grid_adapter,null);
        }

        ImageView iconImg = convertView.findViewById(R.id.lightapply_img);
        TextView titleText = convertView.findViewById(R.id.lightapply_txt);
        RelativeLayout applyView = convertView.findViewById(R.id.lightapply);

        titleText.setText(item.getResourceName());
        // INVISIBLE rather than GONE keeps the empty cell's space, so the grid's columns stay
        // aligned when an entry has no name.
        applyView.setVisibility(TextUtils.isEmpty(item.getResourceName())?View.INVISIBLE:View.VISIBLE);
        // With an empty URL, ImageUtils.display is skipped and the icon view is left as it was.
        if(!TextUtils.isEmpty(item.getCateimgUrl())){
            ImageUtils.display(item.getCateimgUrl(),iconImg);
        }

        return convertView;
    }
}
