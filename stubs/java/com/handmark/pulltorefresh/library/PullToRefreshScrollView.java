/*
 * Stand-in for the PullToRefresh widget library, which no registry serves: the pull-to-refresh
 * scroll view, a PullToRefreshBase around a plain ScrollView; its XML child ends up inside the
 * ScrollView.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class PullToRefreshScrollView extends PullToRefreshBase<ScrollView> {

	public PullToRefreshScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ScrollView createRefreshableView(Context context) {
		return new ScrollView(context);
	}
}
