/*
 * Feeds a list widget with one view per InfoEntity. Each view shows the title and, when available,
 * the first image, sized to half the screen width at the image's own aspect ratio. setItems
 * replaces the list and addItems appends to it, and both refresh the widget. getView reads that
 * same list and re-reads the preference on each call to decide whether any image is loaded.
 * Tapping a row routes to its item.
 */
package com.eldero.android.product.base.adapter;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenghj.android.utilslibrary.ClickUtils;
import com.fenghj.android.utilslibrary.DensityUtils;
import com.fenghj.android.utilslibrary.PreferenceUtils;
import com.fenghj.android.utilslibrary.ScreenUtils;
import com.eldero.android.platform.util.ImageUtils;
import com.eldero.android.platform.util.ViewFinder;
import com.eldero.android.product.R;
import com.eldero.android.product.base.InfoRouter;
import com.eldero.android.product.base.info.model.entity.InfoEntity;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;

/**
 * 外部定制列表展示内容adapter
 */
public class StaggeredAdapter extends BaseAdapter {

    // 列表数据
    private List<InfoEntity> items;
    // 使用的activity
    private Activity activity;
    // 是否已经开启流量模式
    private Boolean isflowsaveopen;

    /**
     * 构造方法初始化
     * @param activity 使用的activity
     */
    public StaggeredAdapter(Activity activity) {
        super();
        items = new ArrayList<>();
        this.activity = activity;
    }

    /**
     * 获取items数据
     * @return items数据
     */
    public List<InfoEntity> getItems() {
        return items;
    }

    /**
     * 设置items数据
     * @param items 要设置的数据
     */
    public void setItems(List<InfoEntity> items) {
        this.items = items;
        this.notifyDataSetChanged();
    }

    /**
     * 添加数据集合
     * @param infolist 要添加的数据
     */
    public void addItems(List<InfoEntity> infolist) {
        // Appends into whatever list setItems last stored, so that list has to be mutable.
        this.items.addAll(infolist);
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        isflowsaveopen = PreferenceUtils.getInstance().getBoolean("issetting_saveflowopen", false);
        final InfoEntity info = items.get(i);
        String newstitle = info.getInfotitle();
        String url = info.getImageurl();
        // A true preference, a null URL or an empty URL all end as "", which hides the picture
        // below; otherwise only the text before the first comma is kept.
        if (isflowsaveopen || url == null || "".equals(url)) {
            url = "";
        } else if (url.contains(",")) {
            url = url.split(",")[0];
        }
        // A recycled view is reused as is, so everything below, including the title, the click
        // listener and the picture's visibility, is reset for the current item.
        if (view == null) {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.infolist_staggered_item, null);
        }
        final ImageView picImageView = ViewFinder.getView(view, R.id.news_pic);
        TextView titleView = ViewFinder.getView(view, R.id.news_title);
        titleView.setText(newstitle);
        // 设置点击事件
        view.setOnClickListener(v -> {
            if (ClickUtils.isFastClick()) {
                return;
            }
            InfoRouter.route(viewGroup.getContext(), info, "");
        });
        // Both branches set the visibility, so a view recycled from an item without a picture is
        // shown again when this item has one.
        if (!"".equals(url)) {
            picImageView.setVisibility(View.VISIBLE);
            ImageUtils.display(url, picImageView, new Callback.CommonCallback<Drawable>() {
                @Override
                public void onSuccess(Drawable result) {
                    // 按图片宽高比设置控件尺寸
                    int width = (ScreenUtils.getScreenWidth() - DensityUtils.dp2px(30.0F)) / 2;
                    // Example: a screen of 1080 px at density 3 gives a width of (1080 - 90) / 2 =
                    // 495. A 400x300 drawable then gives a height of 495 * 300 / 400 = 371 after
                    // integer division.
                    int height = width * result.getIntrinsicHeight() / result.getIntrinsicWidth();
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
                    picImageView.setLayoutParams(params);
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {

                }

                @Override
                public void onCancelled(CancelledException cex) {

                }

                @Override
                public void onFinished() {

                }
            });
        } else {
            picImageView.setVisibility(View.GONE);
        }
        return view;
    }
}
