/*
 * Adapts a list of ColumnInfo to grid cells, each showing the column name and its image. getView
 * sizes every cell from the screen width so that four fit in a row, then loads the image through
 * xUtils with a fallback drawable for failures.
 */
package com.eldero.android.product.base.infolist.adapter;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenghj.android.utilslibrary.PreferenceUtils;
import com.eldero.android.platform.util.ViewFinder;
import com.eldero.android.product.R;
import com.eldero.android.product.base.column.model.ColumnModel.ColumnInfo;
import com.eldero.android.product.view.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.image.ImageOptions;
import org.xutils.x;

public class CategoryGridAdapter extends BaseAdapter {
    private List<ColumnInfo> items = new ArrayList<>();
    private final Activity activity;
    private Boolean saveFlowOpen;

    public CategoryGridAdapter(Activity activity) {
        this.activity = activity;
    }

    private void loadImage(final ImageView image, String imgUrl) {
        ImageOptions imageOptions = new ImageOptions.Builder()
                .setFailureDrawableId(R.drawable.general_default_imagebg3_2)
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                .build();
        x.image().bind(image, imgUrl, imageOptions, new Callback.CommonCallback<Drawable>() {
            @Override
            public void onSuccess(Drawable result) {

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                // Runs after success, failure or cancellation, and clears any background the image
                // view had, so only the loaded or failure image shows.
                image.setBackground(null);
            }
        });
    }

    public void setItems(List<ColumnInfo> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null or empty list counts as zero cells.
        if (items != null && items.size() > 0) {
            return items.size();
        } else {
            return 0;
        }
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
        saveFlowOpen = PreferenceUtils.getInstance().getBoolean("issetting_saveflowopen", false);
        ColumnInfo columnInfo = new ColumnInfo();
        columnInfo = items.get(position);
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.yxh_homebanner_grid_item, null);
        }
        //自定义栏目大小
        int width = (ScreenUtils.getScreenWidth(activity) - 3) / 4;
        // Four cells share the row with 3 px left over, and the height is three quarters of the
        // width. A 1080 px screen gives (1080 - 3) / 4 = 269 px wide and 269 * 3 / 4 = 201 px
        // tall, using integer division.
        int hight = width * 3 / 4;
        AbsListView.LayoutParams param = new AbsListView.LayoutParams(width, hight);
        // The size is set again on recycled views too, so every cell gets the same dimensions.
        convertView.setLayoutParams(param);

        ImageView image = ViewFinder.getView(convertView, R.id.image_item);
        TextView name = ViewFinder.getView(convertView, R.id.tv);

        String urlPic = columnInfo.getCateimgUrl();
        name.setText(columnInfo.getResourceName());
        loadImage(image, urlPic);

        return convertView;
    }
}
