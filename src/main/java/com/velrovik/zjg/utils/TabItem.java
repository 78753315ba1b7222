package com.velrovik.zjg.utils;

import android.content.Context;
import android.support.v4.app.Fragment;

/**
 * One bottom tab: its tag and the class of the fragment it shows (made on first selection).
 */
public class TabItem {
	final Context context;
	final String tag;
	final String fragmentClassName;
	Fragment fragment;

	public TabItem(Context context, String tag, String fragmentClassName) {
		this.context = context;
		this.tag = tag;
		this.fragmentClassName = fragmentClassName;
	}
}
