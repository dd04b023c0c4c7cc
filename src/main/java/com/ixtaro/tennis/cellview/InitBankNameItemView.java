/*
 * List row that shows an InitBankNameSM's netname in the row layout shared by the bank pickers.
 * The constructor inflates the layout and finds the label. Each bind call stores the model in a
 * field and replaces the label text, so one instance can be reused across items.
 */
package com.ixtaro.tennis.cellview;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ixtaro.tennis.R;
import com.ixtaro.tennis.sm.InitBankNameSM;

public class InitBankNameItemView  extends FrameLayout {
 	private TextView bankTV;
   	private InitBankNameSM model;
	public InitBankNameItemView(Context context) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	 	inflater.inflate(R.layout.ui_item_init_bank, this);
	 	bankTV = (TextView) findViewById(R.id.bankTV);
  	}
	public void bind(Object data) {
		model = (InitBankNameSM) data;
		 bankTV.setText(model.netname);
	}
}
