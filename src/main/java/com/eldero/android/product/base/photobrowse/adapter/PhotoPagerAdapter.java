/*
 * Pager adapter that makes one zoomable PhotoView per URL, loading it through xUtils and using the
 * view itself as the page key. The URL list is shared by reference with the activity through
 * setPictures and getPictures.
 */
package com.eldero.android.product.base.photobrowse.adapter;

import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.eldero.android.platform.thirdgit.photoview.PhotoView;
import com.eldero.android.platform.thirdgit.photoview.PhotoViewListeners;

import java.util.ArrayList;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class PhotoPagerAdapter extends PagerAdapter {

	/**
	 * Starts empty so getCount is 0 before setPictures runs.
	 */
	private ArrayList<String> pictures = new ArrayList<String>();
	private PhotoViewListeners.PhotoTapListener tapListener;

	public PhotoPagerAdapter() {
	}

	private void loadImage(String imageUrl, ImageView view) {
		ImageOptions options = new ImageOptions.Builder().setFadeIn(true).setIgnoreGif(false).setImageScaleType(
				ImageView.ScaleType.FIT_CENTER).setConfig(Bitmap.Config.RGB_565).build();
		// xUtils binds the image to the view and loads it in the background; RGB_565 takes 2 bytes
		// per pixel instead of 4 for ARGB_8888.
		x.image().bind(view, imageUrl, options);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		return createPhotoView(container, position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		View view = (View) object;
		// The object is the PhotoView returned by createPhotoView, so removing it frees the page.
		container.removeView(view);
	}

	public void setTapListener(PhotoViewListeners.PhotoTapListener tapListener) {
		this.tapListener = tapListener;
	}

	public void setPictures(ArrayList<String> pictures) {
		this.pictures = pictures;
		// Makes the ViewPager ask getCount again and rebuild its pages.
		notifyDataSetChanged();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Identity check works because instantiateItem returns the page view itself.
		return view.equals(object);
	}

	@Override
	public int getCount() {
		return pictures.size();
	}

	public View createPhotoView(ViewGroup viewGroup, int index) {
		PhotoView photoView = new PhotoView(viewGroup.getContext());
		loadImage(pictures.get(index), photoView);
		// The view fills the page in width and height. It must be added here
		// because the returned object is the page key checked in isViewFromObject.
		viewGroup.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		// Only views created after setTapListener get the listener.
		if (tapListener != null) {
			photoView.setOnPhotoTapListener(tapListener);
		}
		return photoView;
	}

	public ArrayList<String> getPictures() {
		return pictures;
	}

}
