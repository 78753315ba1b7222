/*
 * Loads an image from a URL into an ImageView through the application's shared Universal Image
 * Loader instance, showing one placeholder drawable while loading, for an empty URI and on
 * failure.
 */
package com.velrovik.zjg.widget;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.velrovik.zjg.MyApplication;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

public class ImageLoadHelper {
	
	private static ImageLoader url;
	private static ImageLoader imageLoader;
	private static DisplayImageOptions options;
	/**
	 * New display options are built on every call and kept in a static field along with the
	 * loader. Each image is cached in memory and on disc, scaled exactly, decoded as RGB_565 and
	 * loaded after a 100 ms delay.
	 */
	public static void display(String url, ImageView imageIcon, int defaultImage) {
		 imageLoader = MyApplication.imageloaderAll;

		// DisplayImageOptions创建完毕
		  options = new DisplayImageOptions.Builder()
				.showImageOnLoading(defaultImage)
				.showImageForEmptyUri(defaultImage)
				.showImageOnFail(defaultImage).cacheInMemory(true)
				.cacheOnDisc(true).imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).resetViewBeforeLoading(true)
				.delayBeforeLoading(100).build();
		// 显示图片的配置选项完毕
		imageLoader.displayImage(url, imageIcon, options);
	}

}
