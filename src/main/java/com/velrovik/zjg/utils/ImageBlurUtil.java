/*
 * Keeps blurred bitmaps in memory keyed by image path and fills the cache on background
 * AsyncTasks. On a miss, an ImageBlurThread loads the image synchronously with the shared
 * ImageLoader, passes it with 50 to ImageBlurUtils.fastblur and stores the result. On a hit,
 * showBlurByAsynctack sets the cached bitmap as the layout's background at once.
 */
package com.velrovik.zjg.utils;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.support.v4.util.LruCache;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;

public class ImageBlurUtil {
	private LruCache<String, Bitmap> lruCache;

	public ImageBlurUtil() {
		int maxMemory = (int) Runtime.getRuntime().maxMemory();
		// The budget is a quarter of the heap limit in bytes, which matches sizeOf returning each
		// bitmap's byte count. A 256 MB limit gives 64 MB.
		int maxSize = maxMemory / 4;
		lruCache = new LruCache<String, Bitmap>(maxSize) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				return value.getByteCount();
			}
		};
	}

	public void addVideoBlurToCache(String path, Bitmap bitmap) {
		if (getVideoBlurToCache(path) == null) {
			// Null keys and values are skipped because LruCache rejects them. An existing entry
			// for the path is kept, not replaced.
			if (path != null && bitmap != null) {
				lruCache.put(path, bitmap);
			}
		}
	}

	public Bitmap getVideoBlurToCache(String path) {
		return lruCache.get(path);
	}

	/**
	 * 使用AsyncTask 获取图片
	 */
	public void showBlurByAsynctack(String path, LinearLayout rootView) {

		if (getVideoBlurToCache(path) == null) {
			new ImageBlurThread(rootView, path).execute(path);
		} else {
			Bitmap bitmap = getVideoBlurToCache(path);
			Drawable drawable = new BitmapDrawable(bitmap);
			rootView.setBackgroundDrawable(drawable);
		}
	}
	
	/**
	 * Only fills the cache for a path. It never touches rootView.
	 */
	public void showBlurNextByAsynctack(String path, LinearLayout rootView) {
		if (getVideoBlurToCache(path) == null) {
			new ImageBlurThread(rootView ,path).execute(path);
		} 
	}

	public class ImageBlurThread extends AsyncTask<String, Void, Bitmap> {
		private LinearLayout rootView;
		private String path;

		public ImageBlurThread(LinearLayout rootView,String path) {
			this.rootView = rootView;
			this.path = path;
		}

		@Override
		protected Bitmap doInBackground(String... params) {

			Bitmap bitmapBlur = ImageBlurUtils.fastblur(
					ImageLoader.getInstance().loadImageSync(path), 50);
			if(getVideoBlurToCache(params[0]) == null){
				addVideoBlurToCache(path, bitmapBlur);	
			}
			return bitmapBlur;
		}

		@Override
		protected void onPostExecute(Bitmap result) {

		}
	}

}
