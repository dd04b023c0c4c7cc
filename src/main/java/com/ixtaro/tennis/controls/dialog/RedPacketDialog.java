/*
 * Shows a cancelable dialog offering to send a red packet. The send button closes it and calls the
 * callback, and the cancel icon only closes it.
 */
package com.ixtaro.tennis.controls.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtaro.tennis.R;
import com.ixtaro.tennis.listener.OnItemClickListener;

public class RedPacketDialog {

	private Context context;
	private Dialog mDialog;

	public RedPacketDialog(Context context) {
		this.context = context;
	}

	public void show(final OnItemClickListener<String> callBack) {
		// A new Dialog is built on every show call, and mDialog then points at the newest one.
		mDialog = new Dialog(context, R.style.AutocloseDialog);
		mDialog.setCanceledOnTouchOutside(true);
		mDialog.setCancelable(true);
		mDialog.setContentView(R.layout.ui_dialog_redpacket);
		
		TextView sendRedPacket=(TextView) mDialog.findViewById(R.id.sendRedPacket);
		ImageView cancle=(ImageView) mDialog.findViewById(R.id.cancle);
		cancle.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mDialog.dismiss();
			}
		});
		sendRedPacket.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mDialog.dismiss();
				// The callback always gets position 0 and a null item. Only the fact that send was
				// tapped is reported.
				callBack.onItemClick(0, null);
			}
		});
		mDialog.show();
	}
}
