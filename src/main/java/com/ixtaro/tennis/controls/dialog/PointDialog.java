/*
 * Shows a short text message in a small cancelable dialog that is built on the first show and
 * reused; later calls only replace the text.
 */
package com.ixtaro.tennis.controls.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.ixtaro.tennis.R;

public class PointDialog {
	private Context context;
	private Dialog mDialog;

	/**
	 * This constructor leaves context unset, so show needs an instance created with a Context.
	 */
	public PointDialog() {
	}

	public PointDialog(Context context) {
		this.context = context;
	}

	public void show(String content) {
		if (mDialog == null) {
			mDialog = new Dialog(context, R.style.point_dialog_style);
			mDialog.setContentView(R.layout.ui_controls_toast);
			mDialog.setCancelable(true);
			mDialog.setCanceledOnTouchOutside(true);
		}
		TextView dialogContentTV = (TextView) mDialog
				.findViewById(R.id.dialogContentTV);
		dialogContentTV.setText(content);
		mDialog.show();
	}
}
