/*
 * Same dialog as TimerProgressDialog under a second class name; it adds nothing.
 */
package com.velrovik.zjg.utils;

import android.content.Context;

/** Older name of TimerProgressDialog. */
public class LoadingProgressDialog extends TimerProgressDialog {

	public LoadingProgressDialog(Context context) {
		super(context);
	}
}
