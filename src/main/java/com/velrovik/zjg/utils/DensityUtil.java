package com.velrovik.zjg.utils;

import android.content.Context;

/**
 * Screen size, dp conversion and play time text.
 */
public class DensityUtil {

	public static float getWidthInPx(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static float getHeightInPx(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	public static int dip2px(Context context, float dpValue) {
		return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * Milliseconds as "mm:ss", or "hh:mm:ss" from one hour up.
	 */
	public static String converLongTimeToStr(long ms) {
		long total = ms / 1000;
		long h = total / 3600, m = total / 60 % 60, s = total % 60;
		return h > 0 ? String.format("%02d:%02d:%02d", h, m, s) : String.format("%02d:%02d", m, s);
	}
}
