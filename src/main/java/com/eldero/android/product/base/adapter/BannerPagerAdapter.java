/*
 * Shows InfoEntity images as ViewPager pages that wrap around: with more than one item the page
 * count is effectively unbounded, and each position maps back to an item by modulo. setItems swaps
 * the list and notifies the pager; because every page reports POSITION_NONE, the pager then
 * rebuilds its pages through instantiateItem and destroyItem. Tapping a page routes to its item
 * unless ClickUtils reports a fast click.
 */
package com.eldero.android.product.base.adapter;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.fenghj.android.utilslibrary.ClickUtils;
import com.fenghj.android.utilslibrary.PreferenceUtils;
import com.eldero.android.platform.util.ImageLoader;
import com.eldero.android.product.R;
import com.eldero.android.product.base.InfoRouter;
import com.eldero.android.product.base.info.model.entity.InfoEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * banner页adapter
 */
public class BannerPagerAdapter extends PagerAdapter {
    private List<InfoEntity> items;
    private Activity activity;
    private Boolean isflowsaveopen;

    public BannerPagerAdapter(Activity activity) {
        super();
        items = new ArrayList<>();
        this.activity = activity;
    }

    @Override
    public int getCount() {
        // Example: 3 items give Integer.MAX_VALUE pages, 1 item gives exactly 1 page so nothing
        // scrolls, and a null or empty list gives 0.
        if (items != null && items.size() > 1) {
            // 无限轮播
            return Integer.MAX_VALUE;
        } else if (items != null && items.size() == 1) {
            // 只有一张图片时不轮播
            return 1;
        } else {
            return 0;
        }
    }

    @Override
    public int getItemPosition(Object object) {
        // Every existing page counts as gone after notifyDataSetChanged, so new items replace
        // stale pages.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        isflowsaveopen = PreferenceUtils.getInstance().getBoolean("issetting_saveflowopen", false);
        // Example: with 3 items, position 7 maps to 7 % 3 = 1, the second item.
        final InfoEntity info = items.get(position % items.size());
        ImageView imageView = (ImageView) LayoutInflater.from(activity).inflate(R.layout.general_imageview, container, false);
        String url = info.getImageurl();
        // Only the first comma-separated URL is used, and "_middle" becomes "_big"; for example
        // "a_middle.jpg,b.jpg" gives "a_big.jpg". The image URL must be non-null here.
        if (url.contains(",")) {
            url = url.split(",")[0];
        }
        url = url.replaceAll("_middle", "_big");
        if (isflowsaveopen == false) {
            new ImageLoader.Builder().into(imageView)
                    .load(url).placeholder(R.drawable.general_default_imagebg16_9)
                    .error(R.drawable.general_default_imagebg16_9).crossFade(false).display();
        } else {
            // When the preference is true, no network load is made and the placeholder is shown
            // instead.
            imageView.setImageResource(R.drawable.general_default_imagebg16_9);
        }
        // 图片展示控件的点击事件
        imageView.setOnClickListener(v -> {
            if (ClickUtils.isFastClick()) {
                return;
            }
            InfoRouter.route(activity, info, "");

        });
        // The ImageView itself is the page key, which both isViewFromObject and destroyItem rely
        // on.
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    public void setItems(List<InfoEntity> items) {
        this.items = items;
        notifyDataSetChanged();
    }
}
