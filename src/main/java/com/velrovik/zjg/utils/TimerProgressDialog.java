package com.velrovik.zjg.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

/**
 * A plain title-less dialog for a countdown. show() puts up the message; callers then replace
 * the content with their own layout (timer_progress_custom).
 */
public class TimerProgressDialog extends Dialog {

	public TimerProgressDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	public static TimerProgressDialog show(Context context, CharSequence message, boolean cancelable,
			OnCancelListener cancelListener) {
		TimerProgressDialog dialog = new TimerProgressDialog(context);
		TextView tv = new TextView(context);
		int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
		tv.setPadding(pad, pad, pad, pad);
		tv.setText(message);
		dialog.setContentView(tv);
		dialog.setCancelable(cancelable);
		dialog.setOnCancelListener(cancelListener);
		dialog.show();
		return dialog;
	}
}
