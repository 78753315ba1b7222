/*
 * Image view whose measured size follows only the width it is offered: it shrinks that width and
 * derives its height from it, ignoring the offered height.
 */
package com.velrovik.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

public class PosterImage extends ImageView {

	public PosterImage(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public PosterImage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PosterImage(Context context) {
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthSpecSize, heightSpecSize;
		int widthSpecMode, heightSpecMode;

		widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
		widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
		heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);
		heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);

		// 宽度缩小为1.2分之一，高度取宽度的1.5倍
		widthSpecSize = (int) (widthSpecSize / 1.2);
		// Height is 1.5 times the reduced width, with integer math, so an offered width of 720
		// gives 600 by 900. Both sizes keep the modes they came with.
		heightSpecSize = 3 * widthSpecSize / 2;
		Log.d("move", heightSpecSize + "---" + widthSpecSize);
		widthMeasureSpec = MeasureSpec.makeMeasureSpec(widthSpecSize,
				widthSpecMode);
		heightMeasureSpec = MeasureSpec.makeMeasureSpec(heightSpecSize,
				heightSpecMode);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
