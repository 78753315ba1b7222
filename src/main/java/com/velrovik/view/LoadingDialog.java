/*
 * Builds the dialog entirely in code, with a default spinner padded by 16dp as its only content.
 */
package com.velrovik.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.ProgressBar;

/** A title-less dialog holding only a spinner. */
public class LoadingDialog extends Dialog {

	public LoadingDialog(Context context) {
		super(context);
		// Window features must be requested before setContentView adds content.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		ProgressBar bar = new ProgressBar(context);
		int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
		bar.setPadding(pad, pad, pad, pad);
		setContentView(bar);
		// Touching outside does not dismiss it.
		setCanceledOnTouchOutside(false);
	}
}
