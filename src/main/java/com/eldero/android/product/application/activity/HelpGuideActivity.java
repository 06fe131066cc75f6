/*
 * Shows the first-launch guide as a ViewPager of GuidePagerAdapter images and closes when the user
 * swipes past the last page. onPageScrolled records whether a drag moved the page, and
 * onPageScrollStateChanged reads that record when scrolling stops. The isFirst preference decides
 * whether the home screen opens afterwards.
 */
package com.eldero.android.product.application.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.fenghj.android.utilslibrary.PreferenceUtils;
import com.eldero.android.platform.base.BaseActivity;
import com.eldero.android.product.R;
import com.eldero.android.product.application.adapter.GuidePagerAdapter;
import com.eldero.android.product.base.indexFrame.activity.HomeSlideActivity;

import org.xutils.view.annotation.ViewInject;

/**
 * 首次启动时引导的页面
 */
public class HelpGuideActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

    @ViewInject(R.id.guidePages)
    private ViewPager guidePager;

    private GuidePagerAdapter guideAdapter;
    /**
     * The first nonzero scroll offset since the last idle state. A swipe on the last page cannot
     * move it, so it stays 0, and that is how an attempt to go past the end is detected.
     */
    private int scrollOffsetPixels = 0;

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, HelpGuideActivity.class);
        activity.startActivity(intent);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // 滑动停止
        if (state == 0) {
            //最后一页
            if (scrollOffsetPixels == 0 && guidePager.getCurrentItem() == guideAdapter.getGuideImages().length - 1) {
                // Only a first launch goes on to HomeSlideActivity; otherwise the guide only
                // finishes. isFirst is then set to false in both cases.
                if (PreferenceUtils.getInstance().getBoolean("isFirst", true)) {
                    // 可跳转至应用首页
                    startActivity(new Intent(HelpGuideActivity.this, HomeSlideActivity.class));
                }
                //记录已经打开过APP
                PreferenceUtils.getInstance().put("isFirst", false);
                finish();
            }
            // Reset at every idle state so the next drag is measured from scratch.
            scrollOffsetPixels = 0;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Once a nonzero offset is seen, it is kept until idle. For example, offsets 0, 35, 12
        // leave 35.
        if (scrollOffsetPixels == 0) {
            scrollOffsetPixels = Math.max(scrollOffsetPixels, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void initView() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.product_guide_activity;
    }

    @Override
    protected void initData() {
        // Hides the base status bar view and sets a white status bar style for the guide.
        statusBarView.setVisibility(View.GONE);
        setStatusBarStyle(false, Color.WHITE);
        guideAdapter = new GuidePagerAdapter(this);
        guidePager.setAdapter(guideAdapter);
        guidePager.addOnPageChangeListener(this);
    }

    @Override
    protected void initEvents() {

    }

}
