/*
 * Shows a cancelable list of FieldSM items, each labelled by area and field name. Tapping a row
 * closes the dialog and returns that row's position and item to the callback. The cancel icon only
 * closes it, and a new dialog is built on each show call.
 */
package com.ixtaro.tennis.controls.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.ixtaro.tennis.R;
import com.ixtaro.tennis.RichEditor.CommonAdapter;
import com.ixtaro.tennis.RichEditor.Holder;
import com.ixtaro.tennis.listener.OnItemClickListener;
import com.ixtaro.tennis.sm.FieldSM;
import com.ixtaro.tennis.view.MyListView;

import java.util.ArrayList;

public class SingleSelectDialog2 {

	private Context context;
	private Dialog mDialog;

	public SingleSelectDialog2(Context context) {
		this.context = context;
	}

	public void show(String title, final ArrayList<FieldSM> beans,final OnItemClickListener<FieldSM> callBack) {
		mDialog = new Dialog(context, R.style.AutocloseDialog);
		mDialog.setCanceledOnTouchOutside(true);
		mDialog.setCancelable(true);
		mDialog.setContentView(R.layout.ui_dialog_single_select2);
		TextView titleTV = (TextView) mDialog.findViewById(R.id.titleTV);
		titleTV.setText(title);
		MyListView mListView = (MyListView) mDialog.findViewById(R.id.mListView);
		CommonAdapter<FieldSM> mAdapter = new CommonAdapter<FieldSM>(context,beans,R.layout.item_singleselect) {

			@Override
			public void convert(int position, Holder holder, FieldSM modle) {
				// The two names are joined with no separator, so areaName "A" and fieldName "1"
				// show as "A1".
				holder.setText(R.id.itemname, modle.areaName+modle.fieldName);
			}

		};
		mListView.setAdapter(mAdapter);
		mDialog.findViewById(R.id.cancleIV).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mDialog.dismiss();
			}
		});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				mDialog.dismiss();
				// Uses the list position directly as an index into beans. This holds only while
				// the rows map one-to-one onto the same list the adapter was given.
				callBack.onItemClick(position, beans.get(position));
			}
		});
		mDialog.show();
	}
}
