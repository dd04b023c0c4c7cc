/*
 * A fixed-width, non-cancelable confirmation dialog whose cancel button closes it and notifies a
 * listener. The Dialog is built on the first show and reused by later calls.
 */
package com.ixtaro.tennis.controls.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtaro.tennis.R;
import com.ixtaro.tennis.listener.OnItemClickListener;
import com.ixtaro.tennis.vp.DensityUtil;

public class ValidationOkDialog {

	private Context context;
	private Dialog mDialog;
	private OnItemClickListener onItemClickListener;

	public ValidationOkDialog(Context context, OnItemClickListener onItemClickListener) {
		this.context = context;
		this.onItemClickListener = onItemClickListener;
	}

	public void show() {
		// The layout is inflated and sized to a 300 dp width only once per instance.
		if (mDialog == null) {
			mDialog = new Dialog(context, R.style.AutocloseDialog);
			View v = LayoutInflater.from(context).inflate(R.layout.ui_dialog_validationok, null);
			mDialog.setContentView(v, new LinearLayout.LayoutParams(DensityUtil.dip2px(300), LinearLayout.LayoutParams.WRAP_CONTENT));
		}
		// The click handler is set again on every show.
		TextView cancelBtn = (TextView) mDialog.findViewById(R.id.cancelBtn);
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialog.dismiss();
				if (onItemClickListener!=null) {
					// Reports position 0 with a null item, and only when a listener was given.
					onItemClickListener.onItemClick(0, null);
				}
			}
		});

		// 禁用返回监听
		mDialog.setCancelable(false);
		// Touching outside the dialog does not close it either.
		mDialog.setCanceledOnTouchOutside(false);
		mDialog.show();
	}


}
