/*
 * Shows a share sheet pinned to the bottom of the screen with two targets, each of which closes
 * the sheet and reports a numeric target to the listener. The dialog and its content view are
 * built once and reused. The window layout and both click listeners are applied again on every
 * show, so each call uses the listener passed in that time.
 */
package com.ixtaro.tennis.controls.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.ixtaro.tennis.R;
import com.garrotor.api.listener.ShareListener;

public class ShareDialog {

	private Context context;
	private Dialog mDialog;

	public ShareDialog(Context context) {
		this.context = context;
	}

	public void show(final ShareListener listener) {
		
		// Created only on the first show; later calls reuse the same dialog and views.
		if (null == mDialog) {
			mDialog = new Dialog(context, R.style.AutocloseDialog);
			View v = LayoutInflater.from(context).inflate(R.layout.ui_dialog_share_to, null);
			mDialog.setContentView(v, new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		// Bottom gravity, zero decor padding and MATCH_PARENT width make the sheet span the full
		// screen width at the bottom edge.
		Window win = mDialog.getWindow();
		win.setGravity(Gravity.BOTTOM);
		win.getDecorView().setPadding(0, 0, 0, 0);
		WindowManager.LayoutParams lp = win.getAttributes();
		lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
		lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		win.setAttributes(lp);
		
		LinearLayout share_weixinLayout = (LinearLayout) mDialog
				.findViewById(R.id.share_weixinLayout);
		LinearLayout share_weixinCircleLayout = (LinearLayout) mDialog
				.findViewById(R.id.share_weixinCircleLayout);

		share_weixinLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mDialog.dismiss();
				// The weixinLayout row reports 2 and the weixinCircleLayout row reports 3. The
				// listener's implementation must use the same numbers.
				listener.shareTo(2);
			}
		});

		share_weixinCircleLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mDialog.dismiss();
				listener.shareTo(3);
			}
		});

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
