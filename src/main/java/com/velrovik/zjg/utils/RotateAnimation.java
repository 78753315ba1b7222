package com.velrovik.zjg.utils;

import android.view.animation.Animation;
import android.view.animation.Transformation;

/** An animation that reports its progress to an InterpolatedTimeListener; callers use the listener type. */
public class RotateAnimation extends Animation {

	public interface InterpolatedTimeListener {
		void interpolatedTime(float interpolatedTime);
	}

	private InterpolatedTimeListener listener;

	public void setInterpolatedTimeListener(InterpolatedTimeListener listener) {
		this.listener = listener;
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		if (listener != null) {
			listener.interpolatedTime(interpolatedTime);
		}
	}
}
