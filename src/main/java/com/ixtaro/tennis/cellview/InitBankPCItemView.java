/*
 * List row that shows a ProviceCitySM's name in the row layout shared by the bank pickers. It is
 * built once, and each bind call replaces the label text and stores the model, so a recycled row
 * always shows its latest item.
 */
package com.ixtaro.tennis.cellview;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ixtaro.tennis.R;
import com.ixtaro.tennis.sm.ProviceCitySM;

public class InitBankPCItemView  extends FrameLayout {
 	private TextView bankTV;
   	private ProviceCitySM model;
	public InitBankPCItemView(Context context) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	 	inflater.inflate(R.layout.ui_item_init_bank, this);
	 	bankTV = (TextView) findViewById(R.id.bankTV);
  	}
	public void bind(Object data) {
		model = (ProviceCitySM) data;
		 bankTV.setText(model.name);
	}
}
