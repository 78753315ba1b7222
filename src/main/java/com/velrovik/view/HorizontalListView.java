/*
 * Keeps one child per adapter item, measures the children side by side, and places them shifted
 * left by mOffset, a scroll distance clamped to [0, mMaxOffset]. Adapter changes go through
 * mObserver into fillViews and then a new layout, where onLayout recomputes mMaxOffset from the
 * measured widths. Touches stay taps until the finger passes the touch slop. Drags then change
 * mOffset directly, flings hand it to mScroller, and computeScroll feeds the scroller's position
 * back through setOffset.
 */
package com.velrovik.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

/**
 * A list laid out left to right. It holds a view for every item (the lists here are short),
 * scrolls with a horizontal drag or fling, and reports taps through OnItemClickListener.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	private ListAdapter mAdapter;
	/**
	 * Pixels scrolled from the start; positionChildren subtracts it from every child's x.
	 */
	private int mOffset;
	/**
	 * Total child width minus the inner width, or 0 when everything fits; recomputed in each
	 * onLayout.
	 */
	private int mMaxOffset;
	private final Scroller mScroller;
	private final int mTouchSlop;
	private final int mMinFling;
	private VelocityTracker mVelocityTracker;
	/**
	 * mDownX and mDownY are where the gesture began, for the slop test; mLastX is the previous x
	 * while dragging, so each move scrolls by the difference.
	 */
	private float mDownX, mDownY, mLastX;
	/**
	 * Once true, this view intercepts the gesture and lifting the finger does not report a tap.
	 */
	private boolean mDragging;

	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			// Children are rebuilt before requestLayout so the next measure sees the new items.
			fillViews();
			requestLayout();
			invalidate();
		}

		@Override
		public void onInvalidated() {
			onChanged();
		}
	};

	public HorizontalListView(Context context) {
		this(context, null);
	}

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		ViewConfiguration vc = ViewConfiguration.get(context);
		mTouchSlop = vc.getScaledTouchSlop();
		mMinFling = vc.getScaledMinimumFlingVelocity();
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mObserver);
		}
		// Old children came from the previous adapter, so they are dropped before fillViews can
		// offer them for reuse.
		removeAllViewsInLayout();
		mOffset = 0;
		mObserver.onChanged();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	/** Scrolls so that the item at position starts at the left edge. */
	@Override
	public void setSelection(int position) {
		if (position >= 0 && position < getChildCount()) {
			// A child's left already has mOffset subtracted, so adding it back gives the
			// unscrolled position. With padding 10, mOffset 200 and child left -50, the offset
			// becomes 140, which setOffset then clamps.
			setOffset(getChildAt(position).getLeft() + mOffset - getPaddingLeft());
		}
	}

	/** Asks the adapter for every item, passing the old view at the same place for reuse. */
	private void fillViews() {
		View[] old = new View[getChildCount()];
		for (int i = 0; i < old.length; i++) {
			old[i] = getChildAt(i);
		}
		// Reused views are detached here and re-added by addViewInLayout at their new index.
		removeAllViewsInLayout();
		int count = mAdapter == null ? 0 : mAdapter.getCount();
		// Old views are reused only when there is a single view type, because otherwise the old
		// view at index i could be the wrong kind for item i.
		boolean reuse = mAdapter != null && mAdapter.getViewTypeCount() == 1;
		for (int i = 0; i < count; i++) {
			View child = mAdapter.getView(i, reuse && i < old.length ? old[i] : null, this);
			ViewGroup.LayoutParams lp = child.getLayoutParams();
			if (lp == null) {
				// Without layout params a child wraps its width and fills the height.
				lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.MATCH_PARENT);
			}
			addViewInLayout(child, -1, lp, true);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int vPad = getPaddingTop() + getPaddingBottom();
		int totalWidth = 0, maxHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			ViewGroup.LayoutParams lp = child.getLayoutParams();
			int hSpec = getChildMeasureSpec(heightMeasureSpec, vPad, lp.height);
			// A fixed width is kept exactly. Anything else, including MATCH_PARENT, is measured
			// unbounded so the child takes its natural width.
			int wSpec = lp.width >= 0 ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
					: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			child.measure(wSpec, hSpec);
			totalWidth += child.getMeasuredWidth();
			maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
		}
		int width = resolveSize(totalWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
		int height = resolveSize(maxHeight + vPad, heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		int totalWidth = 0;
		for (int i = 0; i < getChildCount(); i++) {
			totalWidth += getChildAt(i).getMeasuredWidth();
		}
		// Children 3 x 200 = 600 wide in a 400-wide view with 20 padding per side leave an inner
		// width of 360, so mMaxOffset is 240.
		mMaxOffset = Math.max(0, totalWidth - (right - left - getPaddingLeft() - getPaddingRight()));
		// The offset is clamped again because fewer items or a wider view may leave it past the
		// new end.
		mOffset = Math.max(0, Math.min(mOffset, mMaxOffset));
		positionChildren();
	}

	private void positionChildren() {
		int x = getPaddingLeft() - mOffset;
		int y = getPaddingTop();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int w = child.getMeasuredWidth();
			child.layout(x, y, x + w, y + child.getMeasuredHeight());
			x += w;
		}
	}

	/**
	 * Clamps the offset and repositions the children without a new layout pass; it does nothing
	 * when the clamped value is unchanged.
	 */
	private void setOffset(int offset) {
		offset = Math.max(0, Math.min(offset, mMaxOffset));
		if (offset != mOffset) {
			mOffset = offset;
			positionChildren();
			invalidate();
		}
	}

	@Override
	public void computeScroll() {
		// While the fling runs, each frame moves the offset and posts another redraw, so
		// computeScroll is called again.
		if (mScroller.computeScrollOffset()) {
			setOffset(mScroller.getCurrX());
			postInvalidate();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = mLastX = ev.getX();
			mDownY = ev.getY();
			// A touch during a fling stops it and starts a drag.
			mDragging = !mScroller.isFinished();
			mScroller.forceFinished(true);
			break;
		case MotionEvent.ACTION_MOVE:
			startDragIfNeeded(ev);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mDragging = false;
			break;
		}
		return mDragging;
	}

	private void startDragIfNeeded(MotionEvent ev) {
		float dx = Math.abs(ev.getX() - mDownX);
		// A drag starts only when horizontal travel beats both the slop and the vertical travel.
		// The parent is then told not to intercept, so an outer vertical scroller cannot take the
		// gesture.
		if (!mDragging && dx > mTouchSlop && dx > Math.abs(ev.getY() - mDownY)) {
			mDragging = true;
			// mLastX is reset here so the slop distance does not make the content jump.
			mLastX = ev.getX();
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// The tracker is obtained lazily and released on UP or CANCEL.
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(ev);
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = mLastX = ev.getX();
			mDownY = ev.getY();
			mScroller.forceFinished(true);
			break;
		case MotionEvent.ACTION_MOVE:
			startDragIfNeeded(ev);
			if (mDragging) {
				// A finger moving left (x decreasing) raises the offset and reveals the items on
				// the right.
				setOffset(mOffset + (int) (mLastX - ev.getX()));
				mLastX = ev.getX();
			}
			break;
		case MotionEvent.ACTION_UP:
			if (mDragging) {
				// Velocity is in pixels per second and is negated, because a leftward finger
				// (negative vx) must raise the offset; the fling stays within [0, mMaxOffset].
				mVelocityTracker.computeCurrentVelocity(1000);
				int vx = (int) mVelocityTracker.getXVelocity();
				if (Math.abs(vx) > mMinFling) {
					mScroller.fling(mOffset, 0, -vx, 0, 0, mMaxOffset, 0, 0);
					postInvalidate();
				}
			} else {
				// A gesture that never passed the slop counts as a tap.
				clickChildAt((int) ev.getX(), (int) ev.getY());
			}
			// fall through
		case MotionEvent.ACTION_CANCEL:
			// Both UP and CANCEL end the gesture.
			mDragging = false;
			mVelocityTracker.recycle();
			mVelocityTracker = null;
			break;
		}
		return true;
	}

	private void clickChildAt(int x, int y) {
		Rect rect = new Rect();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.getHitRect(rect);
			if (rect.contains(x, y)) {
				// The child index equals the adapter position, because fillViews adds one child
				// per item in order.
				performItemClick(child, i, mAdapter.getItemId(i));
				return;
			}
		}
	}
}
