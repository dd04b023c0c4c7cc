/*
 * Shows one fixed text label in the row layout shared by the bank pickers. The text is set once in
 * the constructor and there is no bind, so showing different text needs a new instance.
 */
package com.ixtaro.tennis.cellview;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ixtaro.tennis.R;

public class InitBankFromItemView  extends FrameLayout {
 	private TextView bankTV;
   
   	
	public InitBankFromItemView(Context context,String bankFrom) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	 	inflater.inflate(R.layout.ui_item_init_bank, this);
	 	// The label comes from the shared ui_item_init_bank layout, the same id that the name and
	 	// province/city rows look up.
	 	bankTV = (TextView) findViewById(R.id.bankTV);
  	    bankTV.setText(bankFrom);
   	}
   
}
