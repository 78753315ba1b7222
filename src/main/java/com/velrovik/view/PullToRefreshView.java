package com.velrovik.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A vertical layout around scrolling content. Pulling up once the content is at its bottom
 * uncovers a footer; letting go far enough calls the OnFooterRefreshListener, and the footer
 * stays until onFooterRefreshComplete().
 */
public class PullToRefreshView extends LinearLayout {

	public interface OnFooterRefreshListener {
		void onFooterRefresh(PullToRefreshView view);
	}

	private OnFooterRefreshListener mOnFooterRefreshListener;
	private TextView mFooterView;
	private final int mFooterHeight;
	private final int mTouchSlop;
	private float mDownY, mPullStartY;
	private boolean mPulling;
	private boolean mRefreshing;

	public PullToRefreshView(Context context) {
		this(context, null);
	}

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mFooterHeight = (int) (50 * context.getResources().getDisplayMetrics().density);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mFooterView = new TextView(getContext());
		mFooterView.setGravity(Gravity.CENTER);
		mFooterView.setVisibility(View.GONE);
		addView(mFooterView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mFooterHeight));
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
		mOnFooterRefreshListener = listener;
	}

	/** Hides the footer after the listener's load has finished. */
	public void onFooterRefreshComplete() {
		mRefreshing = false;
		mPulling = false;
		scrollTo(0, 0);
		if (mFooterView != null) {
			mFooterView.setVisibility(View.GONE);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			mDownY = ev.getY();
			return false;
		}
		return ev.getActionMasked() == MotionEvent.ACTION_MOVE && startPull(ev);
	}

	/** Starts a pull when the finger has moved up and the content can scroll no further. */
	private boolean startPull(MotionEvent ev) {
		if (mRefreshing || mFooterView == null || ev.getY() - mDownY >= -mTouchSlop) {
			return false;
		}
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child != mFooterView && canScrollDown(child)) {
				return false;
			}
		}
		mPulling = true;
		mPullStartY = ev.getY();
		mFooterView.setText("上拉加载更多");
		mFooterView.setVisibility(View.VISIBLE);
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!mPulling) {
			switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mDownY = ev.getY();
				return !mRefreshing;
			case MotionEvent.ACTION_MOVE:
				startPull(ev);
				return true;
			default:
				return false;
			}
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			// Half the finger's travel, kept between 0 and twice the footer.
			int pull = (int) Math.max(0, Math.min((mPullStartY - ev.getY()) / 2, 2 * mFooterHeight));
			scrollTo(0, pull);
			mFooterView.setText(pull >= mFooterHeight ? "松开加载" : "上拉加载更多");
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mPulling = false;
			if (getScrollY() >= mFooterHeight && ev.getActionMasked() == MotionEvent.ACTION_UP) {
				mRefreshing = true;
				scrollTo(0, mFooterHeight);
				mFooterView.setText("加载中...");
				if (mOnFooterRefreshListener != null) {
					mOnFooterRefreshListener.onFooterRefresh(this);
				}
			} else {
				onFooterRefreshComplete();
			}
			break;
		}
		return true;
	}

	/** True if the view or a visible descendant can still scroll its content up. */
	private static boolean canScrollDown(View v) {
		if (v == null || v.getVisibility() != View.VISIBLE) {
			return false;
		}
		if (v.canScrollVertically(1)) {
			return true;
		}
		if (v instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) v;
			for (int i = 0; i < group.getChildCount(); i++) {
				if (canScrollDown(group.getChildAt(i))) {
					return true;
				}
			}
		}
		return false;
	}
}
