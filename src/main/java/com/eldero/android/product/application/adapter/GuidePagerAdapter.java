/*
 * Supplies the guide pages: one ImageView per entry of a fixed four-drawable array, inflated on
 * demand and removed when the pager discards it. getGuideImages exposes the array so
 * HelpGuideActivity can work out the last page index.
 */
package com.eldero.android.product.application.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.eldero.android.product.R;

/**
 * 首次启动时引导的适配器
 */
public class GuidePagerAdapter extends PagerAdapter {

    private Context context;
    /**
     * The order here is the page order. getCount and the last-page check in HelpGuideActivity both
     * follow its length, so adding an image extends the guide.
     */
    private int[] guideImages = new int[]{R.drawable.help_guide_0, R.drawable.help_guide_1, R.drawable.help_guide_2, R.drawable.help_guide_3};

    public GuidePagerAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return guideImages.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the view itself as the page object, so an identity comparison is
        // enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = (ImageView) LayoutInflater.from(context).inflate(R.layout.general_imageview, container, false);
        imageView.setImageResource(guideImages[position]);
        // The view is added to the container before it is returned, as PagerAdapter requires.
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    public int[] getGuideImages() {
        return guideImages;
    }

}
