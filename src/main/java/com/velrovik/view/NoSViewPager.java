package com.velrovik.view;

import android.content.Context;
import android.util.AttributeSet;

/** Same as NoScrollViewPager, under the name some layouts use. */
public class NoSViewPager extends NoScrollViewPager {

	public NoSViewPager(Context context) {
		super(context);
	}

	public NoSViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
