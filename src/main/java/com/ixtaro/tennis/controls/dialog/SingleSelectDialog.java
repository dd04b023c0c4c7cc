/*
 * Shows a cancelable list where one string is chosen. The entry equal to initValue starts
 * selected, and OK hands the selected text to the callback. Cancel only closes the dialog, and a
 * new dialog is built on each show call.
 */
package com.ixtaro.tennis.controls.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixtaro.tennis.R;
import com.ixtaro.tennis.controls.SingleSelectListView;
import com.ixtaro.tennis.controls.listener.SingleSelectDialogCallback;

public class SingleSelectDialog {

	private Context context;
	private Dialog mDialog;

	public SingleSelectDialog(Context context) {
		this.context = context;
	}

	public void show(String title, String[] values, String initValue,
			final SingleSelectDialogCallback callBack) {
		mDialog = new Dialog(context, R.style.AutocloseDialog);
		mDialog.setCanceledOnTouchOutside(true);
		mDialog.setCancelable(true);
		mDialog.setContentView(R.layout.ui_dialog_single_select);
		TextView titleTV = (TextView) mDialog.findViewById(R.id.titleTV);
		titleTV.setText(title);
		final SingleSelectListView abilityListView = (SingleSelectListView) mDialog
				.findViewById(R.id.abilityListView);
		abilityListView.setValuesArray(values);
		Button selectCancelBtn = (Button) mDialog
				.findViewById(R.id.selectCancelBtn);
		Button selectOkBtn = (Button) mDialog.findViewById(R.id.selectOkBtn);
		// Defaults to the first entry. If several entries equal initValue, the last one wins, and
		// a null or missing initValue leaves position 0. Each element of values must be non-null,
		// because equals is called on it.
		int position = 0;
		for (int i = 0; i < values.length; i++) {
			if (values[i].equals(initValue)) {
				position = i;
			}
		}
		abilityListView.setSelection(position);
		selectCancelBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mDialog.dismiss();
			}
		});
		selectOkBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mDialog.dismiss();
				// Closes first, then passes whatever getSelectItemText returns at the moment OK is
				// tapped.
				callBack.selectText(abilityListView.getSelectItemText());
			}
		});
		mDialog.show();
	}
}
