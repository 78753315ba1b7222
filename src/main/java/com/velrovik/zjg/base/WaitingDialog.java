/*
 * Inflates waiting_dialog without a title bar and keeps its hint TextView, so callers can change
 * the message while the dialog is shown.
 */
package com.velrovik.zjg.base;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import com.velrovik.zjg.R;

/** A spinner with a hint line (layout waiting_dialog). */
public class WaitingDialog extends Dialog {

	private final TextView mHintTv;

	public WaitingDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.waiting_dialog);
		// Touching outside does not dismiss it.
		setCanceledOnTouchOutside(false);
		mHintTv = (TextView) findViewById(R.id.waiting_dialog_hint);
	}

	public void setProHintStr(String str) {
		mHintTv.setText(str);
	}
}
