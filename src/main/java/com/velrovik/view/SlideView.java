/*
 * Slides the whole row by scrolling itself horizontally between 0 and the holder's width.
 * onRequireTouchEvent settles the gesture on the first move past the touch slop: either the row
 * owns it or the list does. A horizontal drag follows the finger, and on release the row snaps
 * open or closed with mScroller, driven frame by frame through computeScroll. The listener hears
 * when a drag starts and which way the row snapped.
 */
package com.velrovik.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.velrovik.zjg.R;

/**
 * A list row whose content slides left to uncover a delete area (R.id.holder) on its right.
 * The list (ListViewCompat) hands it the touches through onRequireTouchEvent.
 */
public class SlideView extends LinearLayout {

	/**
	 * Status values passed to OnSlideListener.onSlide.
	 */
	public static final int SLIDE_STATUS_OFF = 0;
	public static final int SLIDE_STATUS_START_SCROLL = 1;
	public static final int SLIDE_STATUS_ON = 2;

	public interface OnSlideListener {
		void onSlide(View view, int status);
	}

	private final FrameLayout mViewContent;
	private final View mHolder;
	private final Scroller mScroller;
	private final int mTouchSlop;
	private OnSlideListener mOnSlideListener;
	private float mDownX, mDownY, mLastX;
	// 0 undecided, 1 sliding horizontally, -1 the gesture belongs to the list
	private int mDragState;

	public SlideView(Context context) {
		this(context, null);
	}

	public SlideView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		inflate(context, R.layout.slide_view_merge, this);
		mViewContent = (FrameLayout) findViewById(R.id.slide_view_content);
		mHolder = findViewById(R.id.holder);
		mScroller = new Scroller(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	/**
	 * Replaces any earlier content; the new view fills the width and wraps its height.
	 */
	public void setContentView(View view) {
		mViewContent.removeAllViews();
		mViewContent.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	public void setOnSlideListener(OnSlideListener onSlideListener) {
		mOnSlideListener = onSlideListener;
	}

	/** Closes the row. */
	public void shrink() {
		// Also runs while a snap is still animating, so a row that is only partly open still
		// closes.
		if (getScrollX() != 0 || !mScroller.isFinished()) {
			smoothScrollTo(0);
		}
	}

	/** Returns true while this row is sliding horizontally and so owns the gesture. */
	public boolean onRequireTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = mLastX = x;
			mDownY = y;
			// Each gesture starts undecided.
			mDragState = 0;
			return false;
		case MotionEvent.ACTION_MOVE:
			if (mDragState == 0) {
				float dx = Math.abs(x - mDownX);
				float dy = Math.abs(y - mDownY);
				// Horizontal travel wins only when it passes the slop and beats the vertical
				// travel. Vertical travel past the slop gives the rest of the gesture to the list.
				if (dx > mTouchSlop && dx > dy) {
					mDragState = 1;
					mLastX = x;
					if (!mScroller.isFinished()) {
						// Stopping a running snap lets the finger take over from the row's current
						// position.
						mScroller.abortAnimation();
					}
					notifySlide(SLIDE_STATUS_START_SCROLL);
				} else if (dy > mTouchSlop) {
					mDragState = -1;
				}
			}
			if (mDragState == 1) {
				// A finger moving left raises scrollX, which is clamped to the holder's width.
				// With a holder of 120, scrollX 100 and a 40-pixel move left, 140 clamps to 120.
				int newX = (int) (getScrollX() + mLastX - x);
				scrollTo(Math.max(0, Math.min(newX, mHolder.getWidth())), 0);
				mLastX = x;
				return true;
			}
			return false;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mDragState == 1) {
				mDragState = 0;
				// Past half the holder the row snaps open. With a 120 holder, scrollX 61 opens and
				// 60 closes.
				boolean open = getScrollX() > mHolder.getWidth() / 2;
				smoothScrollTo(open ? mHolder.getWidth() : 0);
				notifySlide(open ? SLIDE_STATUS_ON : SLIDE_STATUS_OFF);
				return true;
			}
			mDragState = 0;
			return false;
		default:
			// Other actions, such as extra pointers, stay with the row only while it is dragging.
			return mDragState == 1;
		}
	}

	private void notifySlide(int status) {
		if (mOnSlideListener != null) {
			mOnSlideListener.onSlide(this, status);
		}
	}

	private void smoothScrollTo(int destX) {
		if (!mScroller.isFinished()) {
			mScroller.abortAnimation();
		}
		int scrollX = getScrollX();
		// Duration is 3 ms per pixel, so closing a 120-pixel holder takes 360 ms.
		mScroller.startScroll(scrollX, 0, destX - scrollX, 0, Math.abs(destX - scrollX) * 3);
		invalidate();
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			// Each frame applies the scroller's position and posts a redraw, so the animation
			// keeps running until it finishes.
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			postInvalidate();
		}
	}
}
