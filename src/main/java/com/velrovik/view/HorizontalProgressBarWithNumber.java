/*
 * Lets the superclass draw the bar, then paints the whole-number percent on top with a 10sp
 * anti-aliased paint set up once in the constructor.
 */
package com.velrovik.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ProgressBar;

/** A horizontal progress bar with its percentage drawn in the middle. */
public class HorizontalProgressBarWithNumber extends ProgressBar {

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public HorizontalProgressBarWithNumber(Context context) {
		this(context, null);
	}

	public HorizontalProgressBarWithNumber(Context context, AttributeSet attrs) {
		// Passing the horizontal style attribute makes the platform draw a bar rather than a
		// spinner.
		super(context, attrs, android.R.attr.progressBarStyleHorizontal);
		mPaint.setColor(Color.DKGRAY);
		mPaint.setTextAlign(Paint.Align.CENTER);
		mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10,
				context.getResources().getDisplayMetrics()));
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Integer division truncates, so progress 37 of max 120 gives 3700 / 120 = 30%. A max of 0
		// shows 0% instead of dividing by zero.
		int percent = getMax() > 0 ? getProgress() * 100 / getMax() : 0;
		// Ascent is negative, so subtracting half of descent plus ascent moves the baseline down
		// and centers the text vertically.
		float y = getHeight() / 2f - (mPaint.descent() + mPaint.ascent()) / 2f;
		canvas.drawText(percent + "%", getWidth() / 2f, y, mPaint);
	}
}
