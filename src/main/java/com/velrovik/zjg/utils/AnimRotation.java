/*
 * Plays 3D rotation animations on the NoScrollViewPager passed to the constructor. applyRotation
 * turns the whole pager between two angles about its center and attaches a DisplayNextView
 * listener that carries the caller's tag. showView hides one LinearLayout, shows the other and
 * plays a shorter, decelerating rotation on the same pager. SwapViews maps a tag to the layout
 * that showView reveals.
 */
package com.velrovik.zjg.utils;

import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;

import com.velrovik.view.NoScrollViewPager;

public class AnimRotation {

	private NoScrollViewPager containerView;

	public AnimRotation(NoScrollViewPager mPager) {
		containerView = mPager;
	}

	public void applyRotation(int tag,float start, float end) {
		// Find the center of the current container view
		final float centerX = containerView.getWidth() / 2.0f;
		final float centerY = containerView.getHeight() / 2.0f;

		// Create a new 3D rotation
		// 旋转角度
		final Rotate3d rotation = new Rotate3d(start, end, centerX, centerY,
				310.0f, true);
		rotation.setDuration(600);
		rotation.setInterpolator(new AccelerateInterpolator());
		rotation.setAnimationListener(new DisplayNextView(tag));

		// Start the animation
		containerView.startAnimation(rotation);
	}

	private void showView(int tag, LinearLayout showView, LinearLayout hiddenView, int start_jd,
			int end_jd) {

		float centerX = showView.getWidth() / 2.0f;
		float centerY = showView.getHeight() / 2.0f;

		// A view not yet laid out reports a size of 0. measure(0, 0) passes unspecified specs, so
		// the view reports its natural size instead.
		if (centerX == 0 || centerY == 0) {
			showView.measure(0, 0);

			centerX = showView.getMeasuredWidth() / 2.0f;
			centerY = showView.getMeasuredHeight() / 2.0f;
		}

		hiddenView.setVisibility(View.GONE);
		showView.setVisibility(View.VISIBLE);

		final Rotate3d rotation = new Rotate3d(start_jd, end_jd, centerX,
				centerY, 310.0f, false);
		rotation.setDuration(300);
		rotation.setInterpolator(new DecelerateInterpolator());
		containerView.startAnimation(rotation);
	}

	private final class DisplayNextView implements Animation.AnimationListener {

		private final int tag;
		private LinearLayout yunView, boxView;

		private DisplayNextView(int tag) {
			this.tag = tag;

			this.yunView = yunView;
			this.boxView = boxView;
		}


		public void onAnimationStart(Animation animation) {
		}

		public void onAnimationEnd(Animation animation) {
		}

		public void onAnimationRepeat(Animation animation) {
		}
	}

	private final class SwapViews implements Runnable {
		private final int tag;
		private LinearLayout yunView, boxView;

		public SwapViews(int position, LinearLayout yunView, LinearLayout boxView) {
			this.tag = position;
			this.yunView = yunView;
			this.boxView = boxView;
		}

		public void run() {
			// Tag 0 reveals yunView turning from 90 to 0 degrees, and tag 1 reveals boxView
			// turning from -90 to 0. Any other tag does nothing.
			if (tag == 0) {
				showView(tag, yunView, boxView, 90, 0); // 翻转效果
			} else if (tag == 1) {
				showView(tag, boxView, yunView, -90, 0); // 翻转效果
			}

		}
	}
}
