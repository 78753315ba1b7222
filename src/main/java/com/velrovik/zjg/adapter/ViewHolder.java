/*
 * Holds a BoxAdapter row's child views so that a recycled row needs no repeated lookups.
 */
package com.velrovik.zjg.adapter;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

class ViewHolder {
	public ImageView boxivIcon;
	public FrameLayout fl;
	public TextView boxTitle; // 标题
	public TextView boxInduction;// 是主要信息
	public TextView commentScoreTv;
}
