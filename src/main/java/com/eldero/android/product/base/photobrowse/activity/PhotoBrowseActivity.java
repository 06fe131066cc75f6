/*
 * Shows a swipeable full-screen photo viewer in one of two modes, chosen by the launch intent.
 * start passes ready image URLs with a fixed title and text, so comment bar, collect and share are
 * hidden and the list goes straight to the pager. startWithInfo passes an InfoEntity, and the
 * presenter is asked for collect state, pictures and comment count, which return through
 * showCollectState, showPictures and showCommentCount. initData sets up the pager and buttons
 * before initFromIntent, so the mode's hiding overrides the AppConfig visibility flags. Tapping a
 * photo toggles the bars; onClick handles the bottom buttons.
 */
package com.eldero.android.product.base.photobrowse.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.fenghj.android.utilslibrary.SDCardUtils;
import com.fenghj.android.utilslibrary.ToastUtils;
import com.eldero.android.platform.base.BaseActivity;
import com.eldero.android.platform.thirdgit.photoview.PhotoViewListeners;
import com.eldero.android.product.R;
import com.eldero.android.product.base.comment.activity.CommentActivity;
import com.eldero.android.product.base.info.model.entity.InfoEntity;
import com.eldero.android.product.base.photobrowse.adapter.PhotoPagerAdapter;
import com.eldero.android.product.base.photobrowse.mvp.PhotoBrowseContract;
import com.eldero.android.product.base.photobrowse.mvp.PhotoBrowsePresenter;
import com.eldero.android.product.base.photobrowse.mvp.PictureDetail;
import com.eldero.android.product.config.AppConfig;
import com.tbruyelle.rxpermissions.RxPermissions;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;

public class PhotoBrowseActivity extends BaseActivity<PhotoBrowseContract.Presenter> implements
		PhotoBrowseContract.View, View.OnClickListener {

	/*
	 * 评论总数
	 */
	@ViewInject(R.id.comment_num_txt)
	protected TextView comment_num_txt;
	/*
	 * 图片ViewPager
	 */
	@ViewInject(R.id.picture_viewPager)
	private ViewPager picture_viewPager;
	/*
	 * 图片统计
	 */
	@ViewInject(R.id.picture_count)
	private TextView picture_count;
	@ViewInject(R.id.picture_title)
	private TextView picture_title;
	/*
	 * 图片说明
	 */
	@ViewInject(R.id.picture_text)
	private TextView picture_text;
	/*
	 * 底部栏
	 */
	@ViewInject(R.id.picture_bottom)
	private RelativeLayout picture_bottom;
	/*
	 * 评论栏
	 */
	@ViewInject(R.id.commentr1)
	private RelativeLayout commentr;
	/*
	 * 评论
	 */
	@ViewInject(R.id.picture_comment)
	private Button picture_comment;
	/*
	 * 下载
	 */
	@ViewInject(R.id.picture_down)
	private Button picture_down;
	/*
	 * 收藏
	 */
	@ViewInject(R.id.picture_collect)
	private Button picture_collect;
	/*
	 * 分享
	 */
	@ViewInject(R.id.picture_share)
	private Button picture_share;
	/*
	 * 第几个滑动项
	 */
	private int position = 0;
	/*
	 * 标题列表
	 */
	private List<PictureDetail.PictureItem> titleList = new ArrayList<PictureDetail.PictureItem>();
	/*
	 * 分享平台数据
	 */
	private PictureDetail picture = new PictureDetail();
	/*
	 * PagerAdapter
	 */
	private PhotoPagerAdapter pagerAdapter;
	/*
	 * 是否收藏
	 */
	private boolean isfav;

	/**
	 * Set only in the URL-list mode; in info mode the pager list comes from the presenter instead.
	 */
	private ArrayList<String> urlList;

	private Bundle picBundle;

	private Bundle infoBundle;
	/*
	 * 跳转时传递的参数
	 */
	private InfoEntity info;

	/*
	 * 跳转过来的地址
	 */
	private String from;

	/**
	 * Created in initData and used for each download click to ask for storage write permission.
	 */
	private RxPermissions rxPermissions;

	/**
	 * 跳转到这个界面，需要的参数
	 * 
	 * @param activity
	 * @param title
	 * @param text
	 * @param urlList
	 * @param position
	 */
	public static void start(Activity activity, ArrayList<String> urlList, String title, String text, int position) {
		// The bundle keys, including the spelling "PIC_TTEXT", must match the ones read in
		// initFromIntent, or the viewer opens with null values.
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putStringArrayList("PIC_IMGS", urlList);
		bundle.putString("PIC_TITLE", title);
		bundle.putString("PIC_TTEXT", text);
		bundle.putInt("CUR_POSITION", position);
		intent.putExtra("PIC", bundle);
		intent.setClass(activity, PhotoBrowseActivity.class);
		activity.startActivity(intent);
	}

	/**
	 * 携带信息实体跳转到这个界面
	 * 
	 * @param context
	 * @param info
	 * @param from
	 */
	public static void startWithInfo(Context context, InfoEntity info, String from) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putParcelable("INFO_ENTITY", info);
		intent.putExtra("PIC_INFO", bundle);
		intent.putExtra("FROM", from);
		intent.setClass(context, PhotoBrowseActivity.class);
		// FLAG_ACTIVITY_NEW_TASK lets this start work from a Context that is not an Activity;
		// onBackPressed checks the same "push" value to open the home screen.
		if ("push".equals(from)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		}
		context.startActivity(intent);
	}

	private void initFromIntent() {
		picBundle = this.getIntent().getBundleExtra("PIC");
		infoBundle = this.getIntent().getBundleExtra("PIC_INFO");
		from = this.getIntent().getStringExtra("FROM");
		// Picture mode wins if both bundles are present. Example: position 2 with five URLs shows
		// "3/5" before the pager is even filled.
		if (picBundle != null) {
			urlList = picBundle.getStringArrayList("PIC_IMGS");
			position = picBundle.getInt("CUR_POSITION", 0);
			String title = picBundle.getString("PIC_TITLE");
			String text = picBundle.getString("PIC_TTEXT");
			// These calls run after initData has applied the AppConfig flags, so in this mode
			// share stays hidden even when showWelcome is true.
			commentr.setVisibility(View.GONE);
			picture_collect.setVisibility(View.GONE);
			picture_share.setVisibility(View.GONE);
			picture_count.setText((position + 1) + "/" + urlList.size());
			picture_title.setText(title);
			picture_text.setText(text);
		} else if (infoBundle != null) {
			info = infoBundle.getParcelable("INFO_ENTITY");
		}
	}

	@Override
	public void initView() {
		presenter = new PhotoBrowsePresenter();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.photo_browser_activity;
	}

	@Override
	protected void initData() {
		setStatusBarStyle(false, 0);
		rxPermissions = new RxPermissions(this);
		setSupportActionBar(toolbar);
		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setDisplayShowTitleEnabled(false);
		}
		// The comment button's visibility follows the offlineEnabled flag, not showWelcome; share
		// follows showWelcome.
		if (AppConfig.offlineEnabled) {
			picture_comment.setVisibility(View.VISIBLE);// 底部评论标题
		} else {
			picture_comment.setVisibility(View.GONE);
		}
		if (AppConfig.showWelcome) {
			picture_share.setVisibility(View.VISIBLE);
		} else {
			picture_share.setVisibility(View.GONE);
		}

		// 滚动显示文字
		picture_text.setMovementMethod(ScrollingMovementMethod.getInstance());
		pagerAdapter = new PhotoPagerAdapter();
		picture_viewPager.setAdapter(pagerAdapter);
		// The listener is set before any pictures, so every page view the adapter creates gets it.
		pagerAdapter.setTapListener(new PhotoViewListeners.PhotoTapListener() {

			@Override
			public void onPhotoTap(View view, float x, float y) {
				// Bars are shown or hidden together, and the visibility change comes before the
				// animation so the exit animation plays on a view already marked GONE.
				if (picture_bottom.getVisibility() == View.GONE) {
					picture_bottom.setVisibility(View.VISIBLE);
					toolbar.setVisibility(View.VISIBLE);
					picture_bottom.startAnimation(AnimationUtils.loadAnimation(PhotoBrowseActivity.this,
							R.anim.bootom_view_enter));
					toolbar.startAnimation(AnimationUtils.loadAnimation(PhotoBrowseActivity.this, R.anim.top_view_enter));
				} else {
					picture_bottom.setVisibility(View.GONE);
					toolbar.setVisibility(View.GONE);
					picture_bottom.startAnimation(AnimationUtils.loadAnimation(PhotoBrowseActivity.this,
							R.anim.bootom_view_exit));
					toolbar.startAnimation(AnimationUtils.loadAnimation(PhotoBrowseActivity.this, R.anim.top_view_exit));
				}
			}

			@Override
			public void onOutsideTap() {

			}
		});

		picture_comment.setOnClickListener(this);
		picture_down.setOnClickListener(this);
		picture_collect.setOnClickListener(this);
		picture_share.setOnClickListener(this);
		// Runs last, because it changes visibility of views configured above and must override
		// those settings.
		initFromIntent();
	}

	@Override
	protected void initEvents() {
		// This relies on picBundle, infoBundle, urlList and info, which initFromIntent fills. Only one
		// mode runs; with neither bundle, nothing loads.
		if (picBundle != null) {
			showPictures(null, urlList);
			picture_viewPager.setCurrentItem(position);
		} else if (infoBundle != null) {
			presenter.queryIsCollected(info.getInfoId());
			presenter.requestPictures(info.getInfoId(), info.getResourceId(), 1);
			presenter.requestCommentCount(info.getResourceId(), info.getInfoId());
		}
	}

	/*
	 * PhotoBrowseContract.View
	 * 
	 * @see com.eldero.android.product.base.photobrowse.mvp.PhotoBrowseContract.View
	 * #showPictures(com.eldero.android.product.base.photobrowse.mvp.PictureDetail, java.util.ArrayList)
	 */
	@Override
	public void showPictures(PictureDetail picture, final ArrayList<String> urlList) {
		// In picture mode picture is null, so titleList stays empty and only the counter changes
		// when swiping; the title and text from the bundle stay as they were.
		pagerAdapter.setPictures(urlList);
		this.picture = picture;
		if (picture != null) {
			if (picture.getPics().size() > 0) {
				titleList = picture.getPics();
				// In info mode position is never set from the intent and stays 0, so the first
				// item's title is shown.
				picture_count.setText((position + 1) + "/" + titleList.size());
				picture_title.setText(titleList.get(position).getTitle());
				picture_text.setText(titleList.get(position).getText());
			}
		}
		// A new listener is added on each call, and it keeps the urlList passed in this call for
		// the counter total.
		picture_viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int page) {
				// page is the zero-based page index. titleList is read at the same index, so its
				// items must line up with urlList.
				picture_count.setText((page + 1) + "/" + urlList.size());
				if (titleList != null && titleList.size() > 0) {
					picture_title.setText(titleList.get(page).getTitle());
					picture_text.setText(titleList.get(page).getText());
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	@Override
	public void showCommentCount(String commentcount) {
		comment_num_txt.setText(commentcount);
		comment_num_txt.setVisibility(View.VISIBLE);
	}

	@Override
	public void onLoadFailed(String message) {
		// All four actions are disabled together so no click reaches a presenter call without
		// loaded data.
		picture_comment.setEnabled(false);
		picture_down.setEnabled(false);
		picture_collect.setEnabled(false);
		picture_share.setEnabled(false);
		ToastUtils.show(message);
	}

	@Override
	public void showCollectState(boolean isfav) {
		// Keeps the flag that onClick reads to decide between add and remove.
		this.isfav = isfav;
		if (isfav) {
			picture_collect.setBackgroundResource(R.drawable.photo_collectbtn_press);
		} else {
			picture_collect.setBackgroundResource(R.drawable.photo_collectbtn);
		}
	}

	@Override
	public void showMessage(String message) {
		ToastUtils.show(message);
	}

	@Override
	public void onBackPressed() {
		// A push launch may have no screen beneath this one, so the home activity, named by class
		// string in AppConfig, is started before the normal back handling finishes this one.
		if ("push".equals(from)) {
			Intent intent = new Intent();
			intent.setComponent(new ComponentName(getPackageName(), AppConfig.homeActivityClass));
			startActivity(intent);
		}
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.picture_collect:
			int id;
			// The flag, button image and toast change right away, without waiting for the
			// presenter's result.
			if (isfav) {
				presenter.removeCollection(info.getInfoId());
				isfav = false;
				picture_collect.setBackgroundResource(R.drawable.photo_collectbtn);
				id = R.string.favorite_cancle;
			} else {
				presenter.addCollection(info);
				isfav = true;
				picture_collect.setBackgroundResource(R.drawable.photo_collectbtn_press);
				id = R.string.favorite_success;
			}
			ToastUtils.show(id);
			break;
		case R.id.picture_comment:
			// Uses info, which is only set in info mode; in picture mode the comment bar is
			// hidden.
			CommentActivity.start(this, info.getInfoId(), info.getResourceId(), "1");
			break;
		case R.id.picture_down:
			// Nothing to save until the pictures have come.
			if (pagerAdapter.getPictures().size() == 0) {
				break;
			}
			// Permission is requested on every click; the subscription is composed with
			// bindToLifecycle, and the picture saved is the URL at the pager's current index.
			rxPermissions.request("android.permission.WRITE_EXTERNAL_STORAGE").compose(bindToLifecycle()).subscribe(granted -> {
				if (granted) {
					presenter.downloadImage(pagerAdapter.getPictures().get(picture_viewPager.getCurrentItem()));
				} else {
					ToastUtils.show("您已拒绝授权，将无法正常使用此功能！");
				}
			});
			break;
		case R.id.picture_share:
			// Nothing to share until the pictures have come.
			if (titleList.size() == 0) {
				break;
			}
			// The current pager index picks the title item, which relies on titleList lining up
			// with the pager's URLs.
			PictureDetail.PictureItem pictureinfo = titleList.get(picture_viewPager.getCurrentItem());
			String filePath = SDCardUtils.getPublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/share/";
			// Example: picture id 42 gives the local path ending "/share/42.png"; saveShareImage
			// receives the same id, and the share dialog is given that path as its image.
			String imageurl = filePath + pictureinfo.getPicId() + ".png";
			String titleText = pictureinfo.getTitleText();
			presenter.saveShareImage(pictureinfo.getPicId(), titleText);
			String downurl = picture.getDownurl();
			// Turning null into an empty string keeps concatenation below from appending the text
			// "null".
			if (downurl == null || "".equals(downurl)) {
				downurl = "";
			}

			OnekeyShare oks = new OnekeyShare();

			oks.setTitle(picture.getTitletext());
			oks.setTitleUrl(downurl);
			// 分享文本
			oks.setText(picture.getTitletext() + downurl);
			// 本地图片的路径
			oks.setImagePath(imageurl);
			oks.setUrl(downurl);
			oks.setSilent(false);
			oks.show(PhotoBrowseActivity.this);
			break;
		}
	}

}
