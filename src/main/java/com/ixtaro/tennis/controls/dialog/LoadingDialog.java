/*
 * Wraps a spinner dialog. The constructor builds the dialog and a linear animation once; show
 * starts the animation and opens the dialog, and dismiss stops it and closes the dialog. Both
 * check isShowing first, so a repeated show or dismiss does nothing extra.
 */
package com.ixtaro.tennis.controls.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.ixtaro.tennis.R;

public class LoadingDialog {
	private Context context;
	private Dialog mDialog;

	/**
	 * Instance fields, so each LoadingDialog keeps its own view and animation.
	 */
	private ImageView loadingIV;
	private Animation operatingAnim;

	public LoadingDialog(Context context) {
		this.context = context;
		init(context);
	}

	private void init(Context context) {
		if (mDialog == null) {
			mDialog = new Dialog(context, R.style.app_loading);
			mDialog.setContentView(R.layout.ui_dialog_loading);
			mDialog.setCancelable(true);
			// The back key closes it but touching outside does not; setCancelable can change the
			// back-key behaviour later.
			mDialog.setCanceledOnTouchOutside(false);
			loadingIV = (ImageView) mDialog.findViewById(R.id.loadingIV);
			operatingAnim = AnimationUtils.loadAnimation(context, R.anim.rotate_anim);
			// A LinearInterpolator keeps the loaded animation at constant speed, with no easing at
			// the ends of each cycle.
			LinearInterpolator lIn = new LinearInterpolator();
			operatingAnim.setInterpolator(lIn);
		}
	}

	public void show() {
		if (!isShowing()) {
			if (operatingAnim != null)
				loadingIV.startAnimation(operatingAnim);
			mDialog.show();
		}
	}

	public void dismiss() {
		try {
			if (isShowing()) {
				if (operatingAnim != null)
					loadingIV.clearAnimation();
				mDialog.dismiss();

			}
		} catch (Exception e) {
			// Any exception while dismissing is printed and swallowed, so callers of dismiss never
			// see it fail.
			e.printStackTrace();
		}

	}

	public boolean isShowing() {
		return mDialog != null && mDialog.isShowing();
	}

	public synchronized void setCancelable(boolean cancelable) {
		if (mDialog != null) {
			mDialog.setCancelable(cancelable);
		}
	}
}
