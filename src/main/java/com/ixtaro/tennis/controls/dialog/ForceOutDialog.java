/*
 * Shows a message dialog that cannot be dismissed by back key or outside touch. Its one button
 * closes it and then calls the listener's reLogin. A new Dialog is created on every call, so
 * nothing from an earlier call is reused.
 */
package com.ixtaro.tennis.controls.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixtaro.tennis.R;
import com.ixtaro.tennis.controls.listener.ForceOutListener;

/**
 * 被顶号
 */
public class ForceOutDialog {
	private Context context;
	private Dialog mDialog;

	public ForceOutDialog(Context context) {
		this.context = context;
	}

	public void show(String errormsg,final ForceOutListener listener) {
		mDialog = new Dialog(context, R.style.AutocloseDialog);
		mDialog.setCancelable(false);
		mDialog.setCanceledOnTouchOutside(false);
		mDialog.setContentView(R.layout.ui_dialog_force_out);
		TextView forceOutTV = (TextView) mDialog.findViewById(R.id.forceOutTV);
		Button reLoginBtn = (Button) mDialog.findViewById(R.id.reLoginBtn);
		forceOutTV.setText(errormsg);
		reLoginBtn.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				mDialog.dismiss();
				// Dismiss happens before reLogin, so the callback runs with this dialog already
				// closed.
				listener.reLogin();
			}
		});
		mDialog.show();
	}

}
