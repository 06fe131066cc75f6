package com.eldero.android.platform.util;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import org.xutils.common.Callback;
import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * Describe : 图片加载帮助类
 */
public class ImageUtils {


	/*init data */
	public static ImageOptions options = new ImageOptions.Builder()
			.setRadius(DensityUtil.dip2px(0)) //圆角矩形
			.setIgnoreGif(false)
			.setImageScaleType(ImageView.ScaleType.CENTER_CROP)
			.setConfig(Bitmap.Config.RGB_565)
			.build();

	/**
	 * 通用加载方式
	 *
	 * @param url
	 * @param img
	 */
	public static void display(String url, ImageView img) {
		// All calls share one static options object, so changing it affects every later load.
		x.image().bind(img, url, options);
	}


	/**
	 * 通用加载方式
	 *
	 * @param url
	 * @param img
	 */
	public static void display(String url, ImageView img,Callback.CommonCallback<Drawable> callBack) {
		x.image().bind(img, url, options,callBack);
	}

	/**
	 * 清除图片缓存
	 */
	public static void clearCache(){
        // Clears cached files; clearMemCache clears only the in-memory cache.
        x.image().clearCacheFiles();
	}

	/**
	 * 清除图片内存缓存
	 */
	public static void clearMemCache(){
		x.image().clearMemCache();
	}
}
