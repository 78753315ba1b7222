package com.velrovik.zjg.utils;

import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Turns a view about the vertical axis through (centerX, centerY) from fromDegrees to toDegrees,
 * pushing it depthZ away: growing with time when reverse, shrinking otherwise. The perspective is
 * that of android.graphics.Camera (eye 576 px in front), computed directly on the matrix.
 */
public class Rotate3d extends Animation {

	private static final float EYE = 576f;

	private final float mFromDegrees;
	private final float mToDegrees;
	private final float mCenterX;
	private final float mCenterY;
	private final float mDepthZ;
	private final boolean mReverse;

	public Rotate3d(float fromDegrees, float toDegrees, float centerX, float centerY, float depthZ,
			boolean reverse) {
		mFromDegrees = fromDegrees;
		mToDegrees = toDegrees;
		mCenterX = centerX;
		mCenterY = centerY;
		mDepthZ = depthZ;
		mReverse = reverse;
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		double rad = Math.toRadians(mFromDegrees + (mToDegrees - mFromDegrees) * interpolatedTime);
		float z = mReverse ? mDepthZ * interpolatedTime : mDepthZ * (1.0f - interpolatedTime);
		Matrix matrix = t.getMatrix();
		// x' = x cos(a), y' = y, w = 1 + (z - x sin(a)) / EYE
		matrix.setValues(new float[] { (float) Math.cos(rad), 0, 0, 0, 1, 0,
				(float) -Math.sin(rad) / EYE, 0, 1 + z / EYE });
		matrix.preTranslate(-mCenterX, -mCenterY);
		matrix.postTranslate(mCenterX, mCenterY);
	}
}
