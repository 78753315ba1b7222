/*
 * Shows a title-less dialog pinned to the bottom edge at full width, built from action_sheet. The
 * clear button dismisses the dialog, then reports index 0 to the caller's listener. The cancel
 * button, a back press or a touch outside cancel it instead, which reaches only the cancel
 * listener.
 */
package com.velrovik.zjg.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface.OnCancelListener;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.velrovik.zjg.R;

/** A dialog at the bottom of the screen: button 0 clears all, the other one cancels. */
public class ActionSheet {

	public interface OnActionSheetSelected {
		void onClick(int whichButton);
	}

	private ActionSheet() {
	}

	public static Dialog showSheet(Context context, final OnActionSheetSelected actionSheetSelected,
			OnCancelListener cancelListener) {
		final Dialog dlg = new Dialog(context);
		dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dlg.setContentView(R.layout.action_sheet);
		dlg.findViewById(R.id.action_sheet_clear).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// dismiss rather than cancel, so the cancel listener does not also fire on a
				// clear.
				dlg.dismiss();
				if (actionSheetSelected != null) {
					actionSheetSelected.onClick(0);
				}
			}
		});
		dlg.findViewById(R.id.action_sheet_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.cancel();
			}
		});
		// A dialog's position and width come from its window attributes, not its layout, so
		// gravity and width are set here.
		Window w = dlg.getWindow();
		WindowManager.LayoutParams lp = w.getAttributes();
		lp.gravity = Gravity.BOTTOM;
		lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
		w.setAttributes(lp);
		dlg.setCanceledOnTouchOutside(true);
		dlg.setOnCancelListener(cancelListener);
		dlg.show();
		return dlg;
	}
}
