/*
 * A LinearLayout subclass that adds no behaviour of its own, since initView has an empty body.
 */
package com.velrovik.zjg.detail;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class DetailDiscuss extends LinearLayout {

	public DetailDiscuss(Context context) {
		super(context);
	}

	/**
	 * This constructor is needed for inflation from XML layouts, which pass the attributes.
	 */
	public DetailDiscuss(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 初始化
	 */
	public void initView() {

	}


}
