/*
 * Full-screen image pager for offline pictures whose paths and caption arrive in a Bundle extra
 * named "bundle". readBundle must run before initPager: it fills imageUrls and the caption views,
 * and initPager builds the pager only when imageUrls is non-empty. Swiping updates the
 * "current/total" counter. Tapping a photo shows or hides the bottom caption bar and the toolbar
 * with slide animations.
 */
package com.eldero.android.product.base.offlineDownLoad.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldero.android.platform.base.BaseActivity;
import com.eldero.android.platform.thirdgit.photoview.PhotoViewListeners;
import com.eldero.android.product.R;
import com.eldero.android.product.base.offlineDownLoad.model.entity.OfflinePhotoItem;
import com.eldero.android.product.base.photobrowse.adapter.PhotoPagerAdapter;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;

public class OfflinePhoto extends BaseActivity {
	@ViewInject(R.id.picture_viewPager) private ViewPager viewPager;
	@ViewInject(R.id.picture_count) private TextView countText;
	@ViewInject(R.id.picture_title) private TextView titleText;
	@ViewInject(R.id.picture_text) private TextView descText;
	@ViewInject(R.id.picture_bottom) private RelativeLayout bottomLayout;
	@ViewInject(R.id.picture_back) private RelativeLayout backLayout;
	private PhotoPagerAdapter pagerAdapter;
	private ArrayList<String> picUrls;

	/**
	 * Paths handed to the pager adapter; filled only from the bundle.
	 */
	private ArrayList<String> imageUrls = new ArrayList<String>();
	private ArrayList<OfflinePhotoItem> infoList = new ArrayList<OfflinePhotoItem>();
	private int currentPos = 0;
	private String pictureText = "", pictureTitle = "", pictureUrl = "";
	boolean isFirstLoad = true;
	private void readBundle() {
		try {
			Bundle bundle = this.getIntent().getBundleExtra("bundle");
			picUrls = new ArrayList<String>();
			// curPos is zero-based and defaults to 0; the counter shows it one-based, so curPos 2
			// with five images reads "3/5".
			currentPos = bundle.getInt("curPos", 0);
			pictureText = bundle.getString("picture_text");
			pictureTitle = bundle.getString("picture_title");
			picUrls = bundle.getStringArrayList("pic_imgs");
			// Counter, title and description are set only when at least one path was passed.
			if (picUrls != null && picUrls.size() > 0) {
				imageUrls.clear();
				imageUrls.addAll(picUrls);
				countText.setText((currentPos+1) +"/"+imageUrls.size());
				titleText.setText(pictureTitle);
				descText.setText(pictureText);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void initView() {
		
	}
	@Override protected int getLayoutId() {
		return R.layout.offline_photo_browser;
	}
	@SuppressLint("HandlerLeak") @Override protected void initData() {
		readBundle();
		initPager();
		backLayout.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View view) {
				finish();
			}
		});
	}
	@Override protected void initEvents() {
		
	}

	public void initPager() {
		if (imageUrls.size() > 0) {
			pagerAdapter = new PhotoPagerAdapter();
			viewPager.setAdapter(pagerAdapter);
			pagerAdapter.setPictures(imageUrls);
			// Runs after setPictures so the pager already knows the page count when it jumps to
			// currentPos.
			viewPager.setCurrentItem(currentPos);
			viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				@Override public void onPageSelected(int position) {
					currentPos = position;
					// Keeps the counter one-based, as in readBundle.
					countText.setText((currentPos+1) +"/"+imageUrls.size());
					if (infoList != null && infoList.size() > 0) {
						titleText.setText(infoList.get(position).getTitle());
						descText.setText(infoList.get(position).getDesc());
					}
				}
				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
					
				}
				@Override
				public void onPageScrollStateChanged(int state) {
				
				}
			});
			pagerAdapter.setTapListener(new PhotoViewListeners.PhotoTapListener() {
				@Override
				public void onPhotoTap(View view, float x, float y) {
					// Toggles on the bottom bar's state alone: if it is gone, the bar and the
					// toolbar field (not declared in this class) are shown with enter animations;
					// otherwise both are hidden with exit animations.
					if (bottomLayout.getVisibility() == View.GONE) {
						bottomLayout.setVisibility(View.VISIBLE);
						toolbar.setVisibility(View.VISIBLE);
						bottomLayout.startAnimation(AnimationUtils.loadAnimation(OfflinePhoto.this, R.anim.bootom_view_enter));
						toolbar.startAnimation(AnimationUtils.loadAnimation(OfflinePhoto.this, R.anim.top_view_enter));
					} else {
						bottomLayout.setVisibility(View.GONE);
						toolbar.setVisibility(View.GONE);
						bottomLayout.startAnimation(AnimationUtils.loadAnimation(OfflinePhoto.this, R.anim.bootom_view_exit));
						toolbar.startAnimation(AnimationUtils.loadAnimation(OfflinePhoto.this, R.anim.top_view_exit));
					}
				}
				@Override
				public void onOutsideTap() {
				
				}
			});
		}
	}
}
