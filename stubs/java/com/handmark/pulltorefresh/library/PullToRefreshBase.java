/*
 * Stand-in for the PullToRefresh widget library, which no registry serves: the base widget. A
 * vertical LinearLayout holding a header line and the refreshable view; children declared inside
 * it in XML go into the refreshable view. A pull is started with setRefreshing(): the header shows
 * the refreshing label and the listener is called (mode PULL_FROM_START: onRefresh or
 * onPullDownToRefresh) until onRefreshComplete(). There is no drag gesture.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public enum Mode {
		PULL_FROM_START
	}

	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	/** The header texts; only the refreshing label is shown, as there is no drag to label. */
	public class LoadingLayoutProxy {
		public void setRefreshingLabel(CharSequence label) {
			mHeader.setText(label);
		}

		public void setPullLabel(CharSequence label) {
		}

		public void setReleaseLabel(CharSequence label) {
		}
	}

	private final TextView mHeader;
	private final T mRefreshableView;
	private final LoadingLayoutProxy mProxy = new LoadingLayoutProxy();
	private OnRefreshListener<T> mListener;
	private OnRefreshListener2<T> mListener2;
	private boolean mRefreshing;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mHeader = new TextView(context);
		mHeader.setText("...");
		mHeader.setGravity(Gravity.CENTER);
		int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
		mHeader.setPadding(pad, pad, pad, pad);
		mHeader.setVisibility(GONE);
		super.addView(mHeader, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		mRefreshableView = createRefreshableView(context);
		super.addView(mRefreshableView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
	}

	protected abstract T createRefreshableView(Context context);

	/** Children from XML (after the two own views) go into the refreshable view. */
	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		if (mRefreshableView == null || child == mHeader || child == mRefreshableView) {
			super.addView(child, index, params);
		} else {
			((ViewGroup) mRefreshableView).addView(child, index, params);
		}
	}

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	public final LoadingLayoutProxy getLoadingLayoutProxy() {
		return mProxy;
	}

	public final void setMode(Mode mode) {
		// PULL_FROM_START is the only mode.
	}

	public final void setOnRefreshListener(OnRefreshListener<T> listener) {
		mListener = listener;
		mListener2 = null;
	}

	public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mListener2 = listener;
		mListener = null;
	}

	/** Does what a pull from the start does: shows the header and calls the listener. */
	public final void setRefreshing() {
		if (mRefreshing)
			return;
		mRefreshing = true;
		mHeader.setVisibility(VISIBLE);
		if (mListener != null)
			mListener.onRefresh(this);
		if (mListener2 != null)
			mListener2.onPullDownToRefresh(this);
	}

	public final void onRefreshComplete() {
		mRefreshing = false;
		mHeader.setVisibility(GONE);
	}
}
