/*
 * Lets callers convert dp to pixels through one shared instance; the work is DensityUtil.dip2px's.
 */
package com.velrovik.zjg.utils;

import android.content.Context;

public class DisplayUtil {

	private static final DisplayUtil instance = new DisplayUtil();

	public static DisplayUtil getInstance() {
		return instance;
	}

	public int dip2px(Context context, float dpValue) {
		return DensityUtil.dip2px(context, dpValue);
	}
}
