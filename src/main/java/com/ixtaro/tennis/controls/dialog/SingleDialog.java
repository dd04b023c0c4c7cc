/*
 * Shows a simple cancelable message dialog with a title and body text. The dialog is built once
 * and reused, and each show call only replaces the two texts.
 */
package com.ixtaro.tennis.controls.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtaro.tennis.R;

public class SingleDialog {

	private Context context;
	private Dialog mDialog;

	public SingleDialog(Context context) {
		this.context = context;
	}

	public void show(String title, String content) {

		// Inflated only on the first show, and later calls reuse the same views.
		if (null == mDialog) {
			mDialog = new Dialog(context, R.style.AutocloseDialog);
			View v = LayoutInflater.from(context).inflate(
					R.layout.ui_dialog_single, null);
			// The width is fixed at 300 density-independent pixels turned into pixels, for example
			// 600 px at density 2.0. The height wraps the content.
			mDialog.setContentView(v, new LinearLayout.LayoutParams(
					(int) (300 * getDensity()), ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		TextView dialogTitleTV = (TextView) mDialog
				.findViewById(R.id.dialogTitleTV);
		TextView contentTV = (TextView) mDialog.findViewById(R.id.contentTV);
		dialogTitleTV.setText(title);
		contentTV.setText(content);

		mDialog.setCancelable(true);
		mDialog.setCanceledOnTouchOutside(true);
		mDialog.show();

	}

	private float getDensity() {
		Resources resources = context.getResources();
		DisplayMetrics dm = resources.getDisplayMetrics();
		return dm.density;
	}
}
